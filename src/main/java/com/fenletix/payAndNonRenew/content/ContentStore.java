/*
 * Contract for a source of the content bundle: where its files live and how to build URLs for
 * them, whether it can be deleted or written, and lookup of screen descriptors once loadContent
 * has parsed the configuration.
 */
package com.fenletix.payAndNonRenew.content;

import java.io.File;
import java.io.IOException;

import com.fenletix.payAndNonRenew.model.ScreenDescriptor;

public interface ContentStore {
    Boolean hasConfig();

    File getBundleDir();

    String getContentUrl(String filename);

    void deleteBundle() throws IOException;

    boolean isWritable();

    boolean loadContent();

    String getVersion();

    ScreenDescriptor getHomeItem();

    ScreenDescriptor getItemById(String id);

    ScreenDescriptor getItemByFilename(String fn);

    ScreenDescriptor getItemByAltName(String nickname);
}
