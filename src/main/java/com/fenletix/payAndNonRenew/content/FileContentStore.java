package com.fenletix.payAndNonRenew.content;

import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements a standalone content store from the filesystem.
 */
public class FileContentStore extends BaseContentStore implements ContentStore {

    private File bundleDir;
    private File configFile;

    public FileContentStore(File _bundleDir) {
        bundleDir = _bundleDir.getAbsoluteFile();
        configFile = new File(bundleDir, "standalone_config.txt");
        if (!bundleDir.exists()) {
            if (!bundleDir.mkdirs()) {
                // A failed mkdirs is only logged; later reads then fail with
                // FileNotFoundException.
                Log.e("FS Content Store", "Failed to create mockBundle directory");
            }
        }
    }

    @Override
    public Boolean hasConfig() {
        // True only once standalone_config.txt exists in the directory, which loadContent needs to
        // succeed.
        return configFile.exists();
    }

    @Override
    public File getBundleDir() {
        return bundleDir;
    }

    @Override
    public String getContentUrl(String filename) {
        return "file://" + new File(bundleDir, filename).getAbsolutePath();
    }

    @Override
    public void deleteBundle() throws IOException {
        // Removes the directory itself along with its contents.
        FileUtils.deleteDirectory(bundleDir);
    }

    @Override
    InputStream openStream(String file) throws FileNotFoundException {
        File target = new File(bundleDir, file);
        return new FileInputStream(target);
    }

    @Override
    public boolean isWritable() {
        return true;
    }
}
