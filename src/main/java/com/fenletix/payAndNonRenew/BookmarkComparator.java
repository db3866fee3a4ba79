package com.fenletix.payAndNonRenew;

import com.fenletix.payAndNonRenew.model.ContentNote;

import java.util.Comparator;

/**
 * Orders ContentNote items with ManageBookmarksActivity.compareByTitle. Any other element type
 * throws ClassCastException. One stateless instance is shared.
 */
final class BookmarkComparator implements Comparator {
    static final Comparator instance = new BookmarkComparator();

    private BookmarkComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return ManageBookmarksActivity.compareByTitle(
                (ContentNote) lhs,
                (ContentNote) rhs);
    }
}
