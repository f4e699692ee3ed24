/*
 * Reads four packaging values (under the names umengchannel, tcychannel, tcyrecommender and
 * tcyupdatetype) from the installed APK. Each public getter opens the APK at the app's sourceDir
 * and finds the first entry whose name starts with its own META-INF prefix. It returns the text
 * after that name's first underscore. When no such entry carries an underscore suffix, the three
 * Activity getters try a manifest meta-data key and then a string resource, while getTcyUpdateType
 * goes straight to the resource. getIdByName supplies the resource id for that last step by
 * reflection.
 */
package com.uc108.mobile.tcy.userlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageUtils {
    private static String TAG = "PackageUtils";

    /**
     * Resolves a resource id by reflection on the generated class <package>.R$<className>, reading
     * the int field named resourceName; for example ("string", "tcychannel_default") reads
     * R$string.tcychannel_default. It uses the runtime package name, so the R class has to be
     * found under that package. Any failure, such as a missing class or field, is printed and
     * yields 0.
     */
    public static int getIdByName(Context context, String className, String resourceName) {
        int resourceId = 0;
        try {
            String packageName = context.getPackageName();
            Class<?> r = Class.forName(packageName + ".R$" + className);
            if (r != null) {
                // R fields are static, so the object passed to getInt is ignored.
                resourceId = r.getField(resourceName).getInt(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceId;
    }

    /**
     * A value declared as an integer makes getString return null, so getInt is tried next. For
     * example, 1001 gives "1001", and a missing key gives "0". Null comes back only when the
     * package lookup fails or the app has no meta-data.
     */
    private static String getUmengChannelFromManifest(Activity activity) {
        String umengChannel = null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = appInfo.metaData;
            // A null metaData makes getString throw; the empty catch swallows that, and the null
            // check below then skips getInt, so null is returned.
            try {
                umengChannel = bundle.getString("UMENG_CHANNEL");
            } catch (Exception e) {
            }
            if (umengChannel == null && bundle != null) {
                umengChannel = String.valueOf(bundle.getInt("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return umengChannel;
    }

    /**
     * Same lookup as getUmengChannelFromManifest for the key client_channel_id: string value
     * first, then an integer value as text, "0" when the key is absent, and null when there is no
     * meta-data or the package lookup fails.
     */
    private static String getTcyChannelFromManifest(Activity activity) {
        String tcyChannel = null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = appInfo.metaData;
            try {
                tcyChannel = bundle.getString("client_channel_id");
            } catch (Exception e) {
            }
            if (tcyChannel == null && bundle != null) {
                tcyChannel = String.valueOf(bundle.getInt("client_channel_id"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return tcyChannel;
    }

    /**
     * Same two-step lookup for the key Self_RecommenderID, with the same "0" and null outcomes.
     */
    private static String getTcyRecommenderFromManifest(Activity activity) {
        String recommender = null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = appInfo.metaData;
            try {
                recommender = bundle.getString("Self_RecommenderID");
            } catch (Exception e) {
            }
            if (recommender == null && bundle != null) {
                recommender = String.valueOf(bundle.getInt("Self_RecommenderID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return recommender;
    }

    /**
     * 获取统计渠道
     */
    public static String getUmengChannel(Activity activity) {
        // sourceDir is the path of the installed base APK, which is a zip archive.
        String apkPath = activity.getApplicationInfo().sourceDir;
        String umengChannel = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Only the first matching entry in archive order is kept; later matches are never
            // looked at.
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // This is a prefix match, so a name such as META-INF/umengchannel2_x also
                // qualifies and yields "x".
                if (entryName.startsWith("META-INF/umengchannel")) {
                    umengChannel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            // An unreadable APK leaves umengChannel empty, which sends control to the fallback
            // branch below.
            e.printStackTrace();
        } finally {
            try {
                // zipFile stays null when the constructor failed; otherwise the archive is closed
                // on both the found and not-found paths.
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The value is everything after the first underscore: "META-INF/umengchannel_abc_1" splits
        // into three parts, and substring(22) skips the 21-character prefix and the underscore,
        // giving "abc_1". An empty name, a name with no underscore, or one ending in a lone
        // underscore leaves one part, because split drops trailing empty strings, and takes the
        // fallback.
        String[] split = umengChannel.split("_");
        if (split != null && split.length >= 2) {
            umengChannel = umengChannel.substring(split[0].length() + 1);
            Log.v(TAG, umengChannel);
            return umengChannel;
        } else {
            // Reaches the string resource only when the manifest lookup fails or finds no meta-data.
            // An absent meta-data key already yields "0".
            String defaultChannel = getUmengChannelFromManifest(activity);
            if (defaultChannel == null) {
                defaultChannel = activity.getString(getIdByName(activity, "string", "umengchannel_default"));
            }
            Log.v(TAG, "umengChannel: " + defaultChannel);
            return defaultChannel;
        }
    }

    /**
     * 获取天畅渠道
     */
    public static String getTcyChannel(Activity activity) {
        // Same scan as getUmengChannel with the prefix META-INF/tcychannel. Without a suffixed
        // entry it uses the client_channel_id meta-data, and it reads the tcychannel_default
        // string only when that lookup returns null.
        String apkPath = activity.getApplicationInfo().sourceDir;
        String tcyChannel = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/tcychannel")) {
                    tcyChannel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String[] split = tcyChannel.split("_");
        if (split != null && split.length >= 2) {
            tcyChannel = tcyChannel.substring(split[0].length() + 1);
            Log.v(TAG, tcyChannel);
            return tcyChannel;
        } else {
            String defaultChannel = getTcyChannelFromManifest(activity);
            if (defaultChannel == null) {
                defaultChannel = activity.getString(getIdByName(activity, "string", "tcychannel_default"));
            }
            Log.v(TAG, "tcychannel: " + defaultChannel);
            return defaultChannel;
        }
    }

    /**
     * 获取推荐人
     */
    public static String getTcyRecommender(Activity activity) {
        // Same scan with the prefix META-INF/tcyrecommender. The fallback is the
        // Self_RecommenderID meta-data, then the tcyrecommender_default string.
        String apkPath = activity.getApplicationInfo().sourceDir;
        String recommender = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/tcyrecommender")) {
                    recommender = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String[] split = recommender.split("_");
        if (split != null && split.length >= 2) {
            recommender = recommender.substring(split[0].length() + 1);
            Log.v(TAG, recommender);
            return recommender;
        } else {
            String defaultTcyRecommender = getTcyRecommenderFromManifest(activity);
            if (defaultTcyRecommender == null) {
                defaultTcyRecommender = activity.getString(getIdByName(activity, "string", "tcyrecommender_default"));
            }
            Log.v(TAG, "recommender: " + defaultTcyRecommender);
            return defaultTcyRecommender;
        }
    }

    /**
     * 获取升级类型
     */
    public static String getTcyUpdateType(Context context) {
        // Takes a Context rather than an Activity and has no manifest step: without a suffixed
        // META-INF/tcyupdatetype entry it goes directly to the string resource.
        String apkPath = context.getApplicationInfo().sourceDir;
        String tcyupdatetype = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/tcyupdatetype")) {
                    tcyupdatetype = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String[] split = tcyupdatetype.split("_");
        if (split != null && split.length >= 2) {
            tcyupdatetype = tcyupdatetype.substring(split[0].length() + 1);
            Log.v(TAG, tcyupdatetype);
            return tcyupdatetype;
        } else {
            // Unlike the other getters, this fallback value is not logged.
            String defaultTcyUpdateType = context.getString(getIdByName(context, "string", "tcyupdatetype_default"));
            return defaultTcyUpdateType;
        }
    }
}
