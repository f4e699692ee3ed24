/*
 * Replacement for Fresco 1.10.0 (served, but its pipeline needs libimagepipeline.so, built for
 * Android's ABIs, which SoLoader can't load on the JVM; see README): the disk cache of encoded
 * images, one file a key, named by the key's SHA-1.
 */
package com.facebook.cache.disk;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCache {
    private final File directory;

    public FileCache(File directory) {
        this.directory = directory;
    }

    /** The cached entry of the key, or null. */
    public FileBinaryResource getResource(SimpleCacheKey key) {
        File file = file(key);
        return file.isFile() ? new FileBinaryResource(file) : null;
    }

    /** Stores the stream's bytes as the key's entry; a failed write leaves no entry. */
    public FileBinaryResource insert(SimpleCacheKey key, InputStream in) throws IOException {
        File file = file(key);
        File temp = new File(file.getPath() + ".tmp");
        directory.mkdirs();
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot write " + file);
        }
        return new FileBinaryResource(file);
    }

    private File file(SimpleCacheKey key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(key.getUriString().getBytes("UTF-8"));
            return new File(directory, String.format("%040x", new BigInteger(1, hash)) + ".cnt");
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
