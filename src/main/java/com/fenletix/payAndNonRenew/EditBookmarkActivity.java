/*
 * Edits or deletes the bookmark for one content file, whose name arrives as an intent extra.
 * onCreate fills the form from an existing bookmark or, failing that, from the content item's
 * title. Save and delete both write through the shared BookmarksManager and then close the screen.
 * Delete goes through a confirmation dialog whose listener calls back into onDeleteConfirmed.
 */
package com.fenletix.payAndNonRenew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.BookmarksManager;
import com.fenletix.payAndNonRenew.model.ContentNote;
import com.fenletix.payAndNonRenew.model.ScreenDescriptor;

public class EditBookmarkActivity extends BaseActivity {

    EditText titleField, notesField;
    BookmarksManager bookmarkStore;
    /**
     * Key for every lookup, save and removal; it is read from the intent once in onCreate and not
     * changed afterwards.
     */
    String bookmarkFileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bookmark);
        bookmarkFileName = getIntent().getStringExtra("com.fenletix.payAndNonRenew.fileName");

        // Get references to our form elements
        titleField = (EditText)findViewById(R.id.textLine1);
        notesField = (EditText)findViewById(R.id.txtNotes);

        bookmarkStore = BookmarksManager.getInstance(this);
        if (bookmarkStore.hasBookmark(bookmarkFileName)) {
            ContentNote bookmark = bookmarkStore.getBookmark(bookmarkFileName);
            titleField.setText(bookmark.title);
            notesField.setText(bookmark.notes);
        } else {
            String title = null;
            // A new bookmark takes its default title from the content item; the user can still
            // edit it before saving.
            ScreenDescriptor item = dataStore.getItemByFilename(bookmarkFileName);
            // For example, a file "dosing.html" with no matching item gets the title "dosing";
            // replace strips every ".html" in the name, not just a trailing one.
            if (null == item) {
                // No matching content item, so derive the title from the filename.
                title = bookmarkFileName.replace(".html", "");
            }
            else {
                title = item.navBarTitle;
            }
            titleField.setText(title);
        }
    }

    public void onClickBack(View view) {
        finish();
    }

    public void onClickSave(View view) {
        // Save the bookmark
        String title = titleField.getText().toString();
        String notes = notesField.getText().toString();
        // Passes the original file name, so the bookmark stays tied to the same content page even
        // when its title is edited.
        bookmarkStore.addBookmark(title, notes, bookmarkFileName);

        Toast.makeText(getApplicationContext(), R.string.bookmark_bookmark_was_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void onClickDelete(View view) {
        // Only the positive button deletes; cancel has a null listener and just dismisses the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.bookmark_dialog_delete_bookmark)
                .setPositiveButton(R.string.bookmark_button_delete_bookmark, new EditBookmarkDialogListener(this))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    final void onDeleteConfirmed(DialogInterface dialog, int id) {
        // Removal happens before finish, so the bookmark list, which reloads in its onStart, no
        // longer shows this entry when it returns to the front.
        bookmarkStore.removeBookmark(bookmarkFileName);
        finish();
    }
}
