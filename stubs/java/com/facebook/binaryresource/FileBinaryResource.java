/*
 * Replacement for Fresco 1.10.0 (served, but its pipeline needs libimagepipeline.so, built for
 * Android's ABIs, which SoLoader can't load on the JVM; see README): an entry of the file cache.
 */
package com.facebook.binaryresource;

import java.io.File;

public class FileBinaryResource {
    private final File file;

    public FileBinaryResource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
