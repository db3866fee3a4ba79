/*
 * Checks that AssetContentStore serves the bundle from the app's assets as read-only content, and
 * that once it is the app's store the home screen lists its items and sends no /update request.
 */
package com.fenletix.payAndNonRenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.AssetContentStore;
import com.fenletix.payAndNonRenew.content.ContentStoreHolder;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;

public class AssetContentTest extends AppTestSupport {

    @Test
    public void bundleShippedInAssetsIsReadOnlyContent() throws Exception {
        File fts = app.getDatabasePath("FTS.db");
        AssetContentStore store = new AssetContentStore(app.getAssets(), fts);
        // Building the store is expected to leave a non-empty search database at the given path.
        assertTrue(fts.length() > 0);
        assertFalse(store.isWritable());
        assertEquals("file:///android_asset/contentBundle/dosing.html", store.getContentUrl("dosing.html"));

        // As AppDelegate picks it when content_loadFromAssets is true.
        Field holder = ContentStoreHolder.class.getDeclaredField("store");
        // The field is cleared so the holder has no store when init is called, as in a fresh
        // process.
        holder.setAccessible(true);
        holder.set(null, null);
        ContentStoreHolder.init(store);
        serve("/update", 200, "1");
        HomeActivity home = start(HomeActivity.class);
        assertEquals(4, ((ListView) home.findViewById(R.id.myListView)).getAdapter().getCount());
        // Waits for the first request of any kind, so the check below runs after home's network
        // traffic has started.
        waitFor(() -> !requests.isEmpty());
        assertTrue(requests.stream().noneMatch(request -> request.contains("/update")));
    }
}
