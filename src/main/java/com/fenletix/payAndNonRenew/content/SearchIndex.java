/*
 * Builds search suggestions from the full-text table search_base in FTS.db. Three prefix queries
 * (title, then subject, then body text) are merged into one cursor in that order, so title hits
 * come first. Columns are aliased to Android's search-suggestion names, so the cursor can feed the
 * suggestion list directly. The helper only opens the database and never creates or upgrades a
 * schema.
 */
package com.fenletix.payAndNonRenew.content;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public class SearchIndex {

    private final FtsDatabaseHelper dbHelper;

    public SearchIndex(Context context) {
        dbHelper = new FtsDatabaseHelper(context);
    }

    public Cursor searchSuggestions(String query) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("search_base");

        // The _id and suggest_* aliases are the column names Android's search suggestions expect.
        String[] cols = {
                "rowid AS '_id'",
                "title AS 'suggest_text_1'",
                "subject AS 'suggest_text_2'",
                "path AS 'suggest_intent_data'"
        };

        final String TITLE_CLAUSE = "title MATCH ?";
        // The NOT LIKE filters cut repeats between lists: for query "card", a row whose title
        // contains "card" is left out of the subject and body results.
        final String SUBJECT_CLAUSE = "subject MATCH ? AND title NOT LIKE ?";
        final String BODY_CLAUSE = "search_base MATCH ? AND title NOT LIKE ? AND subject NOT LIKE ? ";

        // Appending * turns the query into an FTS prefix match, so "card" also matches "cardiac".
        final String[] TITLE_ARGS = new String[]{query + "*"};
        final String[] SUBJECT_ARGS = new String[]{query + "*", "%" + query + "%"};
        final String[] BODY_ARGS = new String[]{query + "*", "%" + query + "%", "%" + query + "%"};

        Cursor titles = qb.query(dbHelper.getReadableDatabase(), cols, TITLE_CLAUSE, TITLE_ARGS, null, null, null);
        Cursor subjects = qb.query(dbHelper.getReadableDatabase(), cols, SUBJECT_CLAUSE, SUBJECT_ARGS, null, null, null);
        Cursor body = qb.query(dbHelper.getReadableDatabase(), cols, BODY_CLAUSE, BODY_ARGS, null, null, null);

        // The merged cursor walks the three result sets one after another.
        Cursor result = new MergeCursor(new Cursor[]{titles, subjects, body});

        try {
            if (result.moveToFirst()) {
                return result;
            } else {
                result.close();
                // Both no rows and a failed query give null rather than an empty cursor, so
                // callers must check for null.
                return null;
            }
        } catch (SQLiteException e) {
            result.close();
            return null;
        }
    }

    /**
     * Version 1 with empty onCreate and onUpgrade means the search_base table must already exist
     * in the file.
     */
    private static class FtsDatabaseHelper extends SQLiteOpenHelper {
        FtsDatabaseHelper(Context context) {
            super(context, "FTS.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // no new tables here please!
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // no version updates here please!!
        }
    }
}
