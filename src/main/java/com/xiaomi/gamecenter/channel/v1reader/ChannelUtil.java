package com.xiaomi.gamecenter.channel.v1reader;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the distribution channel written into the APK as an empty META-INF/channel_<id> entry,
 * which the v1 (JAR) signature leaves unsigned. "" when the APK has none.
 */
public class ChannelUtil {
    private static final String PREFIX = "META-INF/channel_";
    private static String channelId;

    public static synchronized String readChannelId(Context context) {
        if (channelId == null) {
            channelId = "";
            ZipFile apk = null;
            try {
                apk = new ZipFile(context.getApplicationInfo().sourceDir);
                for (Enumeration<? extends ZipEntry> entries = apk.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(PREFIX)) {
                        channelId = name.substring(PREFIX.length());
                        break;
                    }
                }
            } catch (IOException | RuntimeException e) {
                // no readable APK: no channel
            } finally {
                if (apk != null) {
                    try {
                        apk.close();
                    } catch (IOException | RuntimeException e) {
                        // the channel read so far stands
                    }
                }
            }
        }
        return channelId;
    }
}
