/*
 * Lets bookmark lists be sorted through the standard Comparator interface, so the shared instance
 * can be passed to any sort or sorted collection of ContentNote.
 */
package com.fenletix.payAndNonRenew;

import com.fenletix.payAndNonRenew.model.ContentNote;

import java.util.Comparator;

/**
 * Orders ContentNote items with ManageBookmarksActivity.compareByTitle. One stateless instance is
 * shared.
 */
final class BookmarkComparator implements Comparator<ContentNote> {
    static final Comparator<ContentNote> instance = new BookmarkComparator();

    private BookmarkComparator() {
    }

    @Override
    public int compare(ContentNote lhs, ContentNote rhs) {
        return ManageBookmarksActivity.compareByTitle(lhs, rhs);
    }
}
