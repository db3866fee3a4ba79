/*
 * Shared loading and lookup for content stores: subclasses supply openStream, and loadContent
 * parses standalone_config.txt into ScreenDescriptors. The screens come from
 * BT_appConfig.BT_items[0].BT_screens. A first pass builds a descriptor for each screen and
 * indexes it by id, file name and nickname. A second pass links parents to children and copies
 * each child's title and description from the parent's entry. The lookups return null for unknown
 * keys, and before the first successful load getHomeItem returns null.
 */
package com.fenletix.payAndNonRenew.content;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenletix.payAndNonRenew.Analytics;
import com.fenletix.payAndNonRenew.model.ScreenDescriptor;

abstract class BaseContentStore implements ContentStore {

    private ScreenDescriptor homeItem;
    /**
     * For a duplicate key, the screen later in the array replaces the earlier one in each map.
     */
    private Map<String, ScreenDescriptor> itemsById = new HashMap<>();
    private Map<String, ScreenDescriptor> itemsByFilename = new HashMap<>();
    /**
     * Only screens with a non-empty nickname are indexed here.
     */
    private Map<String, ScreenDescriptor> itemsByAltName = new HashMap<>();

    abstract InputStream openStream(String file) throws IOException;

    @Override
    public boolean loadContent() {
        JSONArray jsonScreensArray;
        try {
            // Reads the config JSON
            JSONObject config = readStandaloneConfig();
            // Grabs the array of items in the first item
            jsonScreensArray = config.getJSONObject("BT_appConfig").
                    getJSONArray("BT_items").getJSONObject(0).
                    getJSONArray("BT_screens");
        } catch (JSONException | IOException e) {
            Log.e("Base Content Store", "Big problem loading content", e);
            // Returning here leaves the maps and home item from any earlier load untouched,
            // because they are only replaced after the config parses.
            return false;
        }

        int itemCount = jsonScreensArray.length();
        ArrayList<ScreenDescriptor> allItems = new ArrayList<ScreenDescriptor>(itemCount);
        // A successful reload builds fresh maps, so screens missing from the new config can no
        // longer be looked up.
        itemsById = new HashMap<>(itemCount);
        itemsByFilename = new HashMap<>(itemCount);
        itemsByAltName = new HashMap<>(itemCount);

        // For each item in the array create a ScreenDescriptor and populate
        // the container maps
        for (int i = 0; i < jsonScreensArray.length(); i++) {
            JSONObject screenJson = jsonScreensArray.optJSONObject(i);
            ScreenDescriptor sd = new ScreenDescriptor(screenJson);

            // Initializes the sd.children ArrayList
            if (screenJson.has("childItems")) {
                JSONArray childItems = screenJson.optJSONArray("childItems");
                // The list is created in the first pass so the second pass can append to it even
                // when a parent appears after its children in the array.
                sd.children = new ArrayList<>(childItems.length());
            }

            allItems.add(sd);
            itemsById.put(sd.itemId, sd);
            itemsByFilename.put(sd.filename, sd);
            if (!sd.itemNickname.isEmpty()) {
                itemsByAltName.put(sd.itemNickname, sd);
            }
        }

        // The main "home" item
        homeItem = allItems.get(0);

        // Loop again to populate the children for each Item
        for (int i = 0; i < jsonScreensArray.length(); i++) {
            JSONObject screenJson = jsonScreensArray.optJSONObject(i);
            if (screenJson.has("childItems")) {
                JSONArray childItems = screenJson.optJSONArray("childItems");
                ScreenDescriptor parent = itemsById.get(screenJson.optString("itemId"));

                // Adds each child item to the parent.children ArrayList
                for (int c = 0; c < childItems.length(); c++) {
                    JSONObject childJson = childItems.optJSONObject(c);
                    // Children are resolved through the loadScreenWithItemId reference. A screen
                    // listed under two parents shares one descriptor, so the titleText and
                    // descriptionText from the later parent win.
                    ScreenDescriptor child = itemsById.get(childJson.optString("loadScreenWithItemId"));

                    child.navBarTitle = childJson.optString("titleText");
                    child.description = childJson.optString("descriptionText");
                    // Children keep the order of the parent's childItems array.
                    parent.children.add(child);
                }
            }
        }

        // Reports the content version only after a successful load; getVersion reads the version
        // file again for this.
        Analytics.getInstance().trackContentVersion(getVersion());
        return true;
    }

    @Override
    public String getVersion() {
        // The result stays "" when the version file cannot be read.
        String currentVersion = "";
        try {
            InputStream versionStream = openStream("currentVersion.txt");
            // The whole file is returned as read, without trimming, so a trailing newline is kept.
            currentVersion = IOUtils.toString(versionStream, Charsets.UTF_8);
        } catch (IOException e) {
            Log.e("Base Content Store", "Error reading current version", e);
        }
        return currentVersion;
    }

    @Override
    public ScreenDescriptor getHomeItem() {
        return homeItem;
    }

    @Override
    public ScreenDescriptor getItemById(String id) {
        return itemsById.get(id);
    }

    @Override
    public ScreenDescriptor getItemByFilename(String fn) {
        return itemsByFilename.get(fn);
    }

    @Override
    public ScreenDescriptor getItemByAltName(String nickname) {
        return itemsByAltName.get(nickname);
    }

    private JSONObject readStandaloneConfig() throws IOException, JSONException {
        InputStream configStream = openStream("standalone_config.txt");
        // Reads the whole config as UTF-8 before parsing; an IOException or malformed JSON reaches
        // loadContent's catch.
        String configString = IOUtils.toString(configStream, Charsets.UTF_8);
        return new JSONObject(configString);
    }
}
