package com.fenletix.payAndNonRenew;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.RecentItems;
import com.fenletix.payAndNonRenew.content.SearchIndex;
import com.fenletix.payAndNonRenew.model.ScreenDescriptor;

/**
 * Shows recently viewed pages while the query is empty and search suggestions otherwise. Picking a
 * row opens the matching screen.
 */
public class SearchActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
    private EditText searchBar;

    private InputMethodManager inputMethodManager;
    private SimpleCursorAdapter searchResultsAdapter;
    private SimpleCursorAdapter historyAdapter;
    private ListView listView;
    private SearchIndex searchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Instantiate search database helper object
        searchHelper = new SearchIndex(this);

        setupListView();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        searchBar = (EditText) findViewById(R.id.mySearchBar);
        searchBar.addTextChangedListener(this);

        // Opens with the keyboard visible so the user can type straight away.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Attempt to process the incoming intent
        handleIntent(getIntent());
    }

    @Override
    public void onStart() {
        // The history cursor is queried again on every start, so pages viewed since the last visit
        // appear. changeCursor closes the previous cursor.
        super.onStart();
        // Query the RecentItems database for the recently-viewed items
        Cursor cursor = RecentItems.getInstance(this).getCursor();

        // Set this cursor on the SimpleCursorAdapter
        historyAdapter.changeCursor(cursor);
    }

    @Override
    public void onDestroy() {
        // Close the search results and history cursors
        if(searchResultsAdapter != null && searchResultsAdapter.getCursor() != null)
            searchResultsAdapter.getCursor().close();
        if(historyAdapter != null && historyAdapter.getCursor() != null)
            historyAdapter.getCursor().close();


        super.onDestroy();
    }

    /*
     * TextWatcher callback
     *
     * Called when the query text has changed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field switches back to history without running a query. Every other change
        // runs the search again.
        if (TextUtils.isEmpty(s)) {
            showHistory();
        } else {
            search(s.toString());
        }
    }

    /*
     * User tapped on the back button
     */
    public void onClickBack(View v) {
        finish();
    }

    /*
     * User tapped on the toggle keyboard button
     */
    public void onClickToggleKbd(View v) {
        // Toggle the showing of the keyboard depending on its state
        inputMethodManager.toggleSoftInput(0, 0);
    }

    /**
     * Prepare the list view and its adapters.
     */
    private void setupListView() {
        listView = (ListView) findViewById(R.id.myList);
        listView.setOnItemClickListener(this);

        // Column to retrieve from the cursor
        String[] from = new String[]{
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2};

        // ...and the columns to display them in (field ids come from listview)
        int[] to = new int[]{
                android.R.id.text1,
                android.R.id.text2};

        // Create the SimpleCursorAdapter as a shared object
        searchResultsAdapter = new SimpleCursorAdapter(
                this, R.layout.list_item_suggestion, null, from, to, 0);

        // Create a separate SimpleCursorAdapter for displaying recently-viewed notes
        historyAdapter = new SimpleCursorAdapter(
                this, R.layout.list_item_history, null, from, to, 0);

        // Use the historyAdapter for now
        listView.setAdapter(historyAdapter);
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Don't care
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Don't care
    }

    /*
     * User tapped on an item in the list
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // Get the cursor, positioned to the corresponding row in the result set
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);

        /**
         Get the URI from the cursor's intent data column. Its last path segment is the
         file name without the ".html" extension.
         **/
        String uri = cursor.getString(
                cursor.getColumnIndex(
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA
                ));

        Uri uriObject = Uri.parse(uri);
        String filename = uriObject.getLastPathSegment();
        // The data URI's last segment lacks the extension, so ".html" is appended to match the
        // data store. For example, ".../dosing" gives "dosing.html".
        filename += ".html";

        ScreenDescriptor dest = dataStore.getItemByFilename(filename);

        // Launch the ScreenActivity
        Intent i = new ScreenIntent(this, dest);

        // Get the current search string
        String query = searchBar.getText().toString();

        // For the sake of the highlighter, rule out queries less than four
        // characters
        if (query.length() > 3)
            i.putExtra("com.fenletix.payAndNonRenew.highlight", query);

        // Start the activity
        startActivity(i);
    }

    /*
     * search
     *
     * Given the current query string, populate the ListView with
     * the results of the query.
     */
    public void search(String query) {
        Cursor result = searchHelper.searchSuggestions(query);

        searchResultsAdapter.changeCursor(result);
        // The search adapter replaces the history adapter on every search, and showHistory swaps
        // it back.
        listView.setAdapter(searchResultsAdapter);
    }


    /*
     * showHistory
     *
     * Populates the listView with a list of most-recently-viewed pages
	 */
    private void showHistory() {
        listView.setAdapter(historyAdapter);
    }


    /*
    * Handle a search intent or a view intent.
    */
    public void handleIntent(Intent startingIntent) {
        if (Intent.ACTION_SEARCH.equals(startingIntent.getAction())) {
            String intentQuery = startingIntent.getStringExtra(SearchManager.QUERY);
            Log.d("SearchActivity", "Got intent to querying for \"" + intentQuery + "\"");

            // Set the search string
            searchBar.setText(intentQuery);

            // Perform the search
            search(intentQuery);
        } else if (Intent.ACTION_VIEW.equals(startingIntent.getAction())) {
            // This is a "recent" intent. We need to open the selected page

            Uri uriObject = startingIntent.getData();

            // The last segment of this is the file name without its extension
            String filename = uriObject.getLastPathSegment();
            // Same filename rule as onItemClick: ".html" is appended to the last path segment.
            filename += ".html";

            Log.d("SearchActivity", "Got intent to view " + filename);

            // Get the ScreenDescriptor matching this filename
            ScreenDescriptor dest = dataStore.getItemByFilename(filename);

            // Launch the ScreenActivity
            Intent i = new ScreenIntent(this, dest);
            startActivity(i);
        }
    }
}
