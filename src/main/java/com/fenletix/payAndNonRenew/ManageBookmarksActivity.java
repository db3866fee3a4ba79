/*
 * Reloads all bookmarks each time the screen starts, sorts them and shows them through
 * BookmarkAdapter, which holds the same list instance this class refills. A click maps the row
 * position into that sorted list, looks up the content item by the bookmark's file name and opens
 * it; the back button closes the screen.
 */
package com.fenletix.payAndNonRenew;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.BookmarksManager;
import com.fenletix.payAndNonRenew.model.ContentNote;
import com.fenletix.payAndNonRenew.model.ScreenDescriptor;
import com.fenletix.payAndNonRenew.views.BookmarkAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Lists the saved bookmarks sorted by title and opens the selected one.
 */

public class ManageBookmarksActivity extends BaseActivity {

    /**
     * Created in the constructor, before onCreate binds the adapter, so the adapter and onStart
     * share one list.
     */
    private ArrayList<ContentNote> bookmarks;
    private BookmarkAdapter bookmarksAdapter;

    public ManageBookmarksActivity() {
        super();

        this.bookmarks = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_bookmarks);

        // Custom title
        TextView titleText = (TextView)findViewById(R.id.myTitle);
        Resources res = getResources();
        String bottomBarText = res.getString(R.string.bookmark_ManageBookmarksTitle);
        titleText.setText(bottomBarText);

        findViewById(R.id.btnBack).setOnClickListener(new ManageBookmarksClickListener(this));

        ListView listView = (ListView)findViewById(R.id.bookmarksList);
        bookmarksAdapter = new BookmarkAdapter(this, bookmarks);
        listView.setAdapter(bookmarksAdapter);
        listView.setOnItemClickListener(new ManageBookmarksItemClickListener(this));
    }

    final void onBackClick(View button) {
        this.finish();
    }

    final void onBookmarkClick(AdapterView adapterView, View itemView, int position, long id) {
        // Position indexes the sorted list the adapter shows, so rows and bookmarks line up.
        ContentNote bookmark = bookmarks.get(position);
        ScreenDescriptor screen = dataStore.getItemByFilename(bookmark.localFileName);
        Intent intent = new ScreenIntent(this, screen);
        startActivity(intent);
    }

    static final int compareByTitle(ContentNote lhs, ContentNote rhs) {
        // Case-insensitive, so "apple" sorts before "Banana".
        return lhs.title.compareToIgnoreCase(rhs.title);
    }

    @Override
    public void onStart() {
        super.onStart();

        // setupList
        BookmarksManager bookmarkStore = BookmarksManager.getInstance(this);
        Collection<ContentNote> allBookmarks = bookmarkStore.getBookmarks();
        int size = allBookmarks.size();
        // The empty-state caption is visible only when there are no bookmarks.
        if (size > 0)
            findViewById(R.id.bookmarksCaption).setVisibility(View.INVISIBLE);
        else
            findViewById(R.id.bookmarksCaption).setVisibility(View.VISIBLE);

        // Refilling in place keeps the adapter's reference valid; the sort must come before
        // notifyDataSetChanged so displayed rows and click positions agree.
        bookmarks.clear();
        bookmarks.addAll(allBookmarks);
        Collections.sort(bookmarks, BookmarkComparator.instance);
        bookmarksAdapter.notifyDataSetChanged();
    }
}
