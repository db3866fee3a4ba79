package com.fenletix.payAndNonRenew.content;

import android.content.res.AssetManager;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetContentStore extends BaseContentStore implements ContentStore {

    private final AssetManager assets;

    public AssetContentStore(AssetManager assets, File databasePath) {
        this.assets = assets;
        // The copy happens during construction, so the database file exists before any search
        // runs.
        copyDatabaseIfMissing(databasePath);
    }

    @Override
    public Boolean hasConfig() {
        return true;
    }

    @Override
    public File getBundleDir() {
        throw new UnsupportedOperationException("Cannot write to assets");
    }

    @Override
    public String getContentUrl(String filename) {
        return "file:///android_asset/contentBundle/" + filename;
    }

    @Override
    public void deleteBundle() {
        throw new UnsupportedOperationException("Cannot write to assets");
    }

    @Override
    InputStream openStream(String file) throws IOException {
        return openAsset(file, AssetManager.ACCESS_BUFFER);
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    private InputStream openAsset(String filename, int mode) throws IOException {
        return assets.open("contentBundle/" + filename, mode);
    }

    private void copyDatabaseIfMissing(File dbFile) {
        // An existing file is left as it is, so a newer bundled database does not replace one
        // copied earlier.
        if (dbFile.exists()) {
            return;
        }

        try {
            FileUtils.copyInputStreamToFile(openAsset("FTS.db", AssetManager.ACCESS_STREAMING), dbFile);
        } catch (IOException e) {
            // A failed copy is only logged; the store is still built, just without the database
            // file.
            Log.e("Assets Content Store", "Could not find database", e);
        }
    }
}
