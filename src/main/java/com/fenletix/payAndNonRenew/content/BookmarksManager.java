/*
 * Process-wide bookmark store keyed by content file name, held in a HashMap and saved as JSON to
 * userInfo/bookmarks.txt. The file nests every note under the app's package name: {"<package>":
 * {"<localFileName>": note}}. The map is loaded once when the singleton is built. Each add or
 * remove rewrites the whole file on the calling thread and sends an analytics event.
 */
package com.fenletix.payAndNonRenew.content;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenletix.payAndNonRenew.Analytics;
import com.fenletix.payAndNonRenew.model.ContentNote;

public class BookmarksManager {

    private static BookmarksManager instance;

    /**
     * Built once from the first caller's Context; later arguments are ignored.
     */
    public static BookmarksManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BookmarksManager.class) {
                if (instance == null) {
                    instance = new BookmarksManager(context);
                }
            }
        }
        return instance;
    }

    private File bookmarksFile;
    private String packageName;
    /**
     * Keyed by each note's localFileName, so a file has at most one bookmark.
     */
    private Map<String, ContentNote> bookmarks;

    public void addBookmark(String title, String notes, String fileName) {
        ContentNote bookmark = new ContentNote(title, notes, fileName);
        String bookmarkAction;
        // The action is decided before the put: an existing key reports Update, and the new note
        // replaces the old one.
        if (bookmarks.containsKey(fileName)) {
            bookmarkAction = "Update";
        } else {
            bookmarkAction = "Create";
        }
        bookmarks.put(bookmark.localFileName, bookmark);
        save();

        Analytics.getInstance().trackBookmark(bookmarkAction, title);
    }

    public void removeBookmark(String fileName) {
        String bookmarkName;
        // The stored title is logged when there is one, otherwise the raw file name.
        if (bookmarks.containsKey(fileName)) {
            bookmarkName = bookmarks.get(fileName).title;
        } else {
            bookmarkName = fileName;
        }
        // The Delete event is sent, and the file rewritten, even when no bookmark existed for this
        // name.
        Analytics.getInstance().trackBookmark("Delete", bookmarkName);

        bookmarks.remove(fileName);
        save();
    }

    public Boolean hasBookmark(String fileName) {
        return bookmarks.containsKey(fileName);
    }

    public ContentNote getBookmark(String fileName) {
        return bookmarks.get(fileName);
    }

    public Collection<ContentNote> getBookmarks() {
        // Returns the map's live values view in HashMap order, so later adds and removes show
        // through it.
        return bookmarks.values();
    }

    // Private Methods

    private BookmarksManager(Context context) {
        File appDataDir = context.getFileStreamPath("userInfo");
        bookmarksFile = new File(appDataDir, "bookmarks.txt");
        packageName = context.getPackageName();
        bookmarks = new HashMap<>();
        // With no file the map starts empty, and the first save creates the file.
        if (bookmarksFile.exists()) {
            bookmarks = loadBookmarks();
        }
        Log.d("Bookmarks Manager", String.format("Loaded bookmarksManager with %d bookmarks", bookmarks.size()));
    }

    /**
     * A note whose toJson fails is skipped, so it disappears from the file on this save while
     * staying in memory.
     */
    private void save() {
        JSONObject bookmarksJObj = new JSONObject();
        for (ContentNote bm : bookmarks.values()) {
            try {
                bookmarksJObj.put(bm.localFileName, bm.toJson());
            } catch (JSONException e) {
                // TODO: Perhaps ought to throw an exception instead?
            }
        }
        try {
            JSONObject saveData = new JSONObject().put(packageName, bookmarksJObj);
            // Commons IO creates missing parent directories, so the userInfo directory need not
            // exist beforehand.
            FileUtils.writeStringToFile(bookmarksFile, saveData.toString(), Charsets.UTF_8);
            Log.d("Bookmarks Manager", "Saved bookmarks.txt: " + saveData.toString());
        } catch (IOException | JSONException e) {
            Log.e("Bookmarks Manager", "Could not save bookmarks.txt", e);
        }
    }

    /**
     * A file that cannot be read, is not JSON or lacks the package-name key gives an empty map. A
     * single malformed entry is skipped with a warning.
     */
    private Map<String, ContentNote> loadBookmarks() {
        Map<String, ContentNote> loaded = new HashMap<>();
        try {
            String bookmarksStr = FileUtils.readFileToString(bookmarksFile, Charsets.UTF_8);
            JSONObject rootObj = new JSONObject(bookmarksStr);
            Log.d("Bookmarks Manager", "Loaded bookmarks.txt:\n" + rootObj.toString(4));
            JSONObject bookmarksJObj = rootObj.getJSONObject(packageName);

            Iterator<String> iter = bookmarksJObj.keys();
            while (iter.hasNext()) {
                try {
                    String key = iter.next();
                    Log.d("Bookmarks Manager", "Getting key " + key);
                    JSONObject bmJObj = bookmarksJObj.getJSONObject(key);
                    Log.d("Bookmarks Manager", "populating bookmark from JSON:\n" + bmJObj.toString(4));
                    ContentNote bm = new ContentNote(bmJObj);
                    Log.d("Bookmarks Manager", "Adding bookmark with file name " + bm.localFileName);
                    // Entries are keyed by the note's own localFileName, not by the JSON key they
                    // were stored under.
                    loaded.put(bm.localFileName, bm);
                } catch (JSONException ex) {
                    Log.w("Bookmarks Manager", "Failed to load a bookmark", ex);
                }
            }
        } catch (IOException | JSONException e) {
            Log.w("Bookmarks Manager", "Problem getting bookmarks", e);
        }
        return loaded;
    }

}
