/*
 * Stand-in for AndUn7z (a 7z extractor with a JNI library of its own, not served by Maven
 * Central): extracts a 7z asset with commons-compress (and XZ for Java for LZMA).
 */
package com.hu.andun7z;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;
import org.apache.commons.io.IOUtils;

public class AndUn7z {
    private static final String TAG = "AndUn7z";

    /** Extracts the asset into outDir; false when the asset can't be read or a file can't be written. */
    public static boolean extractAssets(Context context, String assetName, String outDir) {
        try {
            // The archive is read whole into memory, so the asset closes before extraction.
            InputStream in = context.getAssets().open(assetName);
            byte[] bytes;
            try {
                bytes = IOUtils.toByteArray(in);
            } finally {
                in.close();
            }
            SevenZFile archive = SevenZFile.builder().setSeekableByteChannel(new SeekableInMemoryByteChannel(bytes)).get();
            try {
                for (SevenZArchiveEntry entry; (entry = archive.getNextEntry()) != null; ) {
                    File out = new File(outDir, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        InputStream is = archive.getInputStream(entry);
                        try {
                            IOUtils.copy(is, os);
                        } finally {
                            is.close();
                        }
                    } finally {
                        os.close();
                    }
                }
                return true;
            } finally {
                archive.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "extractAssets " + assetName, e);
            return false;
        }
    }
}
