/*
 * File helpers: create a file under a folder, write a string to it, read it back as text, find the
 * external storage root, and keep a matching write/read pair for app-private files. Both writers
 * hand the actual write to SingleThreadExecutor and report the result through WriteCallback, so a
 * caller should wait for onSuccess before reading the data back. The readers run on the caller's
 * thread and return null on any failure.
 */
package com.uc108.mobile.channelsdk.utils;

import android.content.Context;
import android.os.Environment;

import com.uc108.mobile.commentsdk.SingleThreadExecutor;
import com.uc108.mobile.commentsdk.callback.WriteCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    public static File createFile(String folderPath, String fileName) {
        File destDir = new File(folderPath);
        if (!destDir.exists()) {
            // mkdir creates only the last folder level. If a parent is also missing, createNewFile
            // below throws and the method returns null.
            destDir.mkdir();
        }
        File f = new File(folderPath + "/" + fileName);
        if (!f.exists()) {
            boolean result = false;
            try {
                result = f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            // A false result from createNewFile, for example after losing a creation race, also
            // yields null.
            return result ? f : null;
        }
        return f;
    }

    public static File createFile(String path) {
        // Splits at the last "/": "/sdcard/a/b.txt" gives folder "/sdcard/a" and name "b.txt". A
        // path with no "/" makes substring(0, -1) throw StringIndexOutOfBoundsException.
        String folderPath = path.substring(0, path.lastIndexOf("/"));
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return createFile(folderPath, fileName);
    }

    public static void writeFile(String path, final String content, final WriteCallback callback) {
        File file = new File(path);
        if (!file.exists()) {
            file = createFile(path);
        }
        if (file != null) {
            final File target = file;
            SingleThreadExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // FileWriter opened without append truncates the file, so each call
                        // replaces the old content. It encodes with the platform default charset.
                        BufferedWriter bw = new BufferedWriter(new FileWriter(target));
                        bw.write(content);
                        bw.close();
                        // onSuccess and onError are both called from inside the queued task, not
                        // on the thread that called writeFile.
                        callback.onSuccess();
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(1, "File write error");
                    }

                }
            });
        } else {
            // A creation failure is reported at once, on the caller's thread, and nothing is
            // queued.
            callback.onError(1, "create file fail");
        }
    }


    public static String readFile(String path) {
        String ret = null;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            // Decodes with the platform default charset. Each line gets "\n" appended, so a
            // non-empty result always ends in a newline, and CRLF line endings come back as LF.
            BufferedReader reader = new BufferedReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            reader.close();
            ret = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return ret;
    }


    /**
     * 获取sd卡路径
     *
     * @return
     */
    public static String getSDPath() {
        String sdPath = null;
        // Returns null unless external storage reports MEDIA_MOUNTED.
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdPath = Environment.getExternalStorageDirectory().toString();
        }

        return sdPath;
    }


    /**
     * 写应用数据文件
     *
     * @param context
     * @param fileName
     * @param content
     * @param writeCallback
     */
    public static void writeApplicationData(final Context context, final String fileName,
                                            final String content, final WriteCallback writeCallback) {
        if (context == null) {
            // The context check is done before queuing and reported synchronously with code 3.
            // writeCallback must be non-null on every path.
            writeCallback.onError(3, "context==null");
            return;
        }
        SingleThreadExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    // MODE_PRIVATE replaces any existing file of this name in the app's internal
                    // files directory.
                    outputStream = context.openFileOutput(fileName,
                            Context.MODE_PRIVATE);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    writeCallback.onError(1, "File not Find");
                    return;
                }


                try {

                    if (content != null) {
                        // Encodes with the platform default charset, which readApplicationData
                        // uses again when decoding, so the pair round-trips on one device.
                        outputStream.write(content.getBytes());
                    } else {
                        // Null content still produces a file, which is left empty.
                        outputStream.write("".getBytes());
                    }
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    writeCallback.onError(1, "IOException");
                    return;
                }
                writeCallback.onSuccess();
            }
        });
    }


    /**
     * 读取上面方法中的写入的数据
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String readApplicationData(Context context, String fileName) {
        String dataResult = null;
        if (context == null) {
            return dataResult;
        }

        FileInputStream readStream = null;
        try {
            readStream = context.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            byte[] buff = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len = 0;
            // read returns -1 at end of stream, and the loop also stops on a zero-length read.
            while ((len = readStream.read(buff)) > 0) {
                System.out.println(new String(buff, 0, len));
                bytes.write(buff, 0, len);
            }
            readStream.close();

            // An existing empty file gives "", not null.
            dataResult = bytes.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dataResult;
    }

}
