/*
 * Exercises bookmarks end to end: an editor opened on a page's file name, saving with title and
 * notes, the sorted bookmark list, opening or editing a row, the bookmarks.txt file that keeps
 * them, and deletion behind a confirmation dialog. Each test starts with the sample content
 * installed and home started once.
 */
package com.fenletix.payAndNonRenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.BookmarksManager;
import com.fenletix.payAndNonRenew.model.ContentNote;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class BookmarksTest extends AppTestSupport {

    @Before
    public void content() throws Exception {
        installContent();
        start(HomeActivity.class);
        // Drops the intent home started, so later nextStarted calls return only what this test's
        // steps start.
        nextStarted();
    }

    /**
     * The editor takes the page's file name in the fileName extra, the same key the list and web
     * pages use.
     */
    private EditBookmarkActivity edit(String fileName) {
        return start(EditBookmarkActivity.class, new Intent(app, EditBookmarkActivity.class)
                .putExtra("com.fenletix.payAndNonRenew.fileName", fileName));
    }

    private void save(String fileName, String title, String notes) {
        EditBookmarkActivity editor = edit(fileName);
        ((EditText) editor.findViewById(R.id.textLine1)).setText(title);
        ((EditText) editor.findViewById(R.id.txtNotes)).setText(notes);
        editor.onClickSave(null);
        // A successful save finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void bookmarksAreSavedSortedOpenedEditedAndDeleted() throws Exception {
        // A known page's title becomes the default title; for an unknown file the name without
        // .html is used, as the next line expects.
        assertEquals("Dosing", ((EditText) edit("dosing.html").findViewById(R.id.textLine1)).getText().toString());
        assertEquals("missing", ((EditText) edit("missing.html").findViewById(R.id.textLine1)).getText().toString());

        save("dosing.html", "zidovudine", "check renal function");
        assertEquals("Bookmark saved", ShadowToast.getTextOfLatestToast());
        // Empty notes are accepted.
        save("overview.html", "Antiretrovirals", "");
        // Creating a bookmark logs a Create action labelled with its title.
        assertTrue(trackerHits().stream().anyMatch(hit -> hit.contains("action=Create") && hit.contains("label=zidovudine")));

        ManageBookmarksActivity list = start(ManageBookmarksActivity.class);
        // The caption is expected to be hidden once bookmarks exist.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.bookmarksCaption).getVisibility());
        ListView rows = list.findViewById(R.id.bookmarksList);
        // Rows sort by title, so "Antiretrovirals" comes before "zidovudine" although it was saved
        // second.
        assertEquals("Antiretrovirals", ((ContentNote) rows.getAdapter().getItem(0)).title);
        assertEquals("zidovudine", ((ContentNote) rows.getAdapter().getItem(1)).title);
        // Tapping a row opens its page; the secondary icon in a row opens the editor for that
        // bookmark.
        shadowOf(rows).performItemClick(0);
        assertEquals("overview.html", nextStarted().getStringExtra("com.fenletix.payAndNonRenew.fileName"));
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.iconSecondary).performClick();
        Intent editIntent = nextStarted();
        assertEquals("dosing.html", editIntent.getStringExtra("com.fenletix.payAndNonRenew.fileName"));

        // Starting the editor from that intent loads the stored notes.
        EditBookmarkActivity editor = start(EditBookmarkActivity.class, editIntent);
        assertEquals("check renal function", ((EditText) editor.findViewById(R.id.txtNotes)).getText().toString());

        // Kept across restarts in bookmarks.txt.
        File saved = new File(app.getFileStreamPath("userInfo"), "bookmarks.txt");
        // Saved bookmarks are written to bookmarks.txt under the userInfo directory.
        assertTrue(FileUtils.readFileToString(saved, StandardCharsets.UTF_8).contains("check renal function"));

        editor.onClickDelete(null);
        // Declining the confirmation keeps the bookmark.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(BookmarksManager.getInstance(app).hasBookmark("dosing.html"));
        editor.onClickDelete(null);
        // Confirming removes the bookmark and rewrites the file without its notes.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(BookmarksManager.getInstance(app).hasBookmark("dosing.html"));
        assertFalse(FileUtils.readFileToString(saved, StandardCharsets.UTF_8).contains("check renal function"));
    }
}
