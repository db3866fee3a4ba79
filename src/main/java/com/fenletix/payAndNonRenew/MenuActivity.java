/*
 * Shows one menu screen. It turns an item id, taken from the launching intent or from saved state,
 * into a ScreenDescriptor, shows that descriptor's title and lists its children, and tapping a
 * child starts a ScreenIntent for it. The id stays in itemId and is written back in
 * onSaveInstanceState under the key that onCreate reads, so a recreated activity finds the same
 * menu. An options button opens an ActionView with the feedback, home and search actions, and adds
 * help and abbreviations when resource flags allow.
 */
package com.fenletix.payAndNonRenew;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.model.ActionItem;
import com.fenletix.payAndNonRenew.model.ScreenDescriptor;
import com.fenletix.payAndNonRenew.views.ActionView;
import com.fenletix.payAndNonRenew.views.SummaryAdapter;

import java.util.ArrayList;

public class MenuActivity extends BaseActivity {
    private String itemId;
    private final static String TAG = "MenuActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // The intent extra wins over saved state, so recreating the activity from the same intent
        // keeps the intent's id.
        if(getIntent().hasExtra("com.fenletix.payAndNonRenew.itemId")) {
            itemId = getIntent().getStringExtra("com.fenletix.payAndNonRenew.itemId");
            Log.d(TAG, "ID from intent: " + itemId);
        }
        else {
            // Reached only when the intent has no id, so it relies on a non-null bundle written by
            // onSaveInstanceState.
            itemId = savedInstanceState.getString("com.fenletix.payAndNonRenew.itemId");
            Log.d(TAG, "ID from saved state: " + itemId);
        }

        // dataStore is inherited from BaseActivity; an unknown or null id gives null here.
        ScreenDescriptor menu = dataStore.getItemById(itemId);

        if(menu == null) {
            // Returning right after finish keeps the view setup below from running with no
            // descriptor.
            finish();
            return;
        }

        /* Populate title */
        TextView title = (TextView) findViewById(R.id.myTitle);
        title.setText(menu.navBarTitle);

        /* Back Button */
        findViewById(R.id.btnBack).setOnClickListener(this::onBackClick);

        /* Action Bar */
        setupActionItems();

        /* Populate Items */
        final ArrayList<ScreenDescriptor> summaryList = menu.children;
        ListView myList = (ListView) findViewById(R.id.myList);
        // The adapter gets the same children list that summaryList holds, so a row position
        // indexes that list directly.
        myList.setAdapter(new SummaryAdapter(this, R.layout.list_item_menu, menu.children));
        myList.setOnItemClickListener((parent, view, position, id) ->
                onContentItemClick(summaryList, parent, view, position, id));
    }

    /*****
        These are the actual methods which receive the click events
     ******/
    final void onBackClick(View v) {
        finish();
    }

    final void onContentItemClick(
            ArrayList<ScreenDescriptor> summaryList, AdapterView<?> parent,
            View view, int position, long id) {

        /* Get the screen the user clicked on */
        ScreenDescriptor screen = summaryList.get(position);

        // Each tap opens the child descriptor in a new ScreenIntent and leaves this menu on the
        // back stack.
        startActivity(new ScreenIntent(this, screen));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "Saving state. ID: " + itemId);
        // The key must match the one onCreate reads, or a recreated menu would look up a null id
        // and finish.
        outState.putString("com.fenletix.payAndNonRenew.itemId", itemId);
    }

    private void setupActionItems() {

        /** Add Action Items to the ActionBar */

        // Create the actions
        ActionItem feedback = new ActionItem(
                3,
                getString(R.string.actionbar_item_feedback_caption),
                loadDrawable(R.drawable.ic_action_chat));
        // The numbers passed first (3, 4, 8, 9, 11) tell the items apart and must not repeat.
        ActionItem help = new ActionItem(
                4,
                getString(R.string.actionbar_item_help_caption),
                loadDrawable(R.drawable.ic_action_help));
        ActionItem home = new ActionItem(
                8,
                getString(R.string.actionbar_item_home_caption),
                loadDrawable(R.drawable.home));
        ActionItem search = new ActionItem(
                9,
                getString(R.string.actionbar_item_search_caption),
                loadDrawable(R.drawable.ic_action_search));
        ActionItem abbrevs = new ActionItem(
                11,
                getString(R.string.actionbar_item_abbrev_caption),
                loadDrawable(R.drawable.abbreviations));

        // Only the search item is marked sticky.
        search.setSticky(true);

        ActionView mActionMenu = new ActionView(this);
        mActionMenu.addItem(feedback);
        // Help and abbreviations are added only when their boolean resources are true, so the menu
        // holds three, four or five items.
        if (getResources().getBoolean(R.bool.content_helpInMenu))
            mActionMenu.addItem(help);
        mActionMenu.addItem(home);
        mActionMenu.addItem(search);

        if (getResources().getBoolean(R.bool.content_abbrevInMenu))
            mActionMenu.addItem(abbrevs);

        // Deliver action events to this activity
        mActionMenu.setItemClickListener(this);

        // Show the action menu when the options button is tapped
        findViewById(R.id.btnAppOptions).setOnClickListener(mActionMenu::show);
    }
}
