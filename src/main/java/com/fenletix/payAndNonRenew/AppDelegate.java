package com.fenletix.payAndNonRenew;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.AssetContentStore;
import com.fenletix.payAndNonRenew.content.ContentStoreHolder;
import com.fenletix.payAndNonRenew.content.FileContentStore;
import com.fenletix.payAndNonRenew.download.ApiClient;

import java.io.File;

public class AppDelegate extends Application {

    /**
     * Sets up analytics and picks the content store, either from the bundled
     * assets or from the mock bundle in the app's files directory.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.init(this);
        ApiClient.init(this);

        // Application.onCreate runs once per process before any activity, so this flag fixes the
        // content store for the whole run.
        boolean contentLoadFromAssets = getResources().getBoolean(R.bool.content_loadFromAssets);
        if (contentLoadFromAssets) {
            AssetManager am = this.getAssets();
            // The full-text search database sits in the app's databases directory, apart from the
            // bundled assets.
            File fts = this.getDatabasePath("FTS.db");
            ContentStoreHolder.init(new AssetContentStore(am, fts));
        }
        else {
            // Base all data source paths in the mock content.
            String rootPath = "mockBundle";
            this.getDir(rootPath, Context.MODE_PRIVATE);
            // For example, this gives "mockBundle/<package name>" under the files directory.
            String appContentPath = String.format("%s/%s", rootPath, this.getPackageName());
            File dssAppRoot = new File(this.getFilesDir(), appContentPath);

            ContentStoreHolder.init(new FileContentStore(dssAppRoot));
        }
    }
}
