/*
 * Checks search over the installed content: the ranking of SearchIndex suggestions, and how
 * SearchActivity responds to typing, to an empty field and to search and view intents. Results are
 * read as suggestion cursors, either straight from SearchIndex or from item 0 of the list adapter,
 * and are reduced to their titles by the titles helper. Pages chosen from the results are checked
 * through the intent the activity starts.
 */
package com.fenletix.payAndNonRenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.SearchIndex;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTestSupport {

    @Before
    public void content() throws Exception {
        installContent();
        start(HomeActivity.class);
        nextStarted();
    }

    /**
     * Starts at the first row whatever the cursor's position, and gives an empty list for an empty
     * cursor; a null cursor would throw, so null results are checked directly.
     */
    private static List<String> titles(Cursor cursor) {
        List<String> titles = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            titles.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        return titles;
    }

    @Test
    public void suggestionsListTitleThenSubjectThenBodyMatches() {
        SearchIndex index = new SearchIndex(app);
        // "dos" matches the title Dosing before Overview, whose match lies further down the order
        // of title, subject and body.
        assertEquals(List.of("Dosing", "Overview"), titles(index.searchSuggestions("dos")));
        // No title starts with "creat", so both results come from the later match kinds,
        // Calculators ranked ahead of Abbreviations.
        assertEquals(List.of("Calculators", "Abbreviations"), titles(index.searchSuggestions("creat")));
        assertEquals(List.of("Dosing"), titles(index.searchSuggestions("dolutegravir")));
        // A query with no match gives null, not an empty cursor.
        assertNull(index.searchSuggestions("zzz"));
    }

    @Test
    public void typingSearchesAndEmptyFieldShowsRecentPages() {
        // Opening help.html first places it among the recent pages, which the empty search field
        // then lists.
        start(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("com.fenletix.payAndNonRenew.fileName", "help.html"));
        SearchActivity search = start(SearchActivity.class);
        ListView list = search.findViewById(R.id.myList);
        // The adapter's single item is the whole result cursor, not one row of it.
        assertEquals(List.of("Help"), titles((Cursor) list.getAdapter().getItem(0)));

        EditText field = search.findViewById(R.id.mySearchBar);
        // Setting the text runs the search with no further call, so the list changes at once.
        field.setText("renal");
        assertEquals("Dosing", titles((Cursor) list.getAdapter().getItem(0)).get(0));
        shadowOf(list).performItemClick(0);
        Intent page = nextStarted();
        assertEquals("dosing.html", page.getStringExtra("com.fenletix.payAndNonRenew.fileName"));
        // The query typed is passed on as the highlight of the page that opens.
        assertEquals("renal", page.getStringExtra("com.fenletix.payAndNonRenew.highlight"));

        field.setText("");
        assertEquals(List.of("Help"), titles((Cursor) list.getAdapter().getItem(0)));
    }

    @Test
    public void searchAndViewIntentsAreHandled() {
        SearchActivity search = start(SearchActivity.class, new Intent(Intent.ACTION_SEARCH)
                .setClass(app, SearchActivity.class).putExtra(SearchManager.QUERY, "help"));
        assertEquals("help", ((EditText) search.findViewById(R.id.mySearchBar)).getText().toString());
        ListView list = search.findViewById(R.id.myList);
        assertEquals("Help", titles((Cursor) list.getAdapter().getItem(0)).get(0));

        // A view intent names the page by the last path segment of its content URI; the activity
        // opens abbreviations.html directly, with no highlight.
        start(SearchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("content://search/abbreviations"))
                .setClass(app, SearchActivity.class));
        Intent page = nextStarted();
        assertSame(null, page.getStringExtra("com.fenletix.payAndNonRenew.highlight"));
        assertEquals("abbreviations.html", page.getStringExtra("com.fenletix.payAndNonRenew.fileName"));
    }
}
