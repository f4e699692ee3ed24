/*
 * Creates a random UUID on the first call after install and writes it to a file in the app's files
 * directory. Every call reads that file back, and the value is cached in sID. The method is
 * synchronized, so two threads cannot both create the file. An IOException is rethrown as a
 * RuntimeException.
 */
package com.uc108.mobile.mdevicebase;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A random id made at the first call after install and kept in the app's files.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    public static synchronized String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().getBytes());
                    out.close();
                }
                // The file is read back even right after it is written, so the first call and
                // later calls take the same path and return the same text.
                FileInputStream in = new FileInputStream(installation);
                byte[] bytes = new byte[(int) installation.length()];
                in.read(bytes);
                in.close();
                // The bytes are decoded with the platform default charset, the same one getBytes
                // used when writing.
                sID = new String(bytes);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
