/*
 * Works out four channel values (channel, promoter, pay channel and tcyUmengChannel) and serves
 * them through getters that fall back to fixed debug or release defaults. init runs once. It first
 * parses a promoter from a file on external storage, or else from the app's private file. It then
 * reads an old SharedPreferences promoter and the APK comment, and only when the comment yields
 * nothing does it consult a config reader, META-INF entry names inside the APK and manifest
 * meta-data. Most of these sources fill only fields still null. Only the promoter is persisted, to
 * both files.
 */
package com.uc108.mobile.channelsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.uc108.mobile.channelsdk.utils.ChannelInfoConfigReader;
import com.uc108.mobile.channelsdk.utils.FileUtils;
import com.uc108.mobile.commentsdk.CtCommentTool;
import com.uc108.mobile.commentsdk.callback.WriteCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 渠道信息
 * <pre>
 *  //tcy_promoter
 *  {"tcy_promoter":"123464158"}
 * //tcy_package
 *  {"tcy_channel":"310200","tcy_umeng_channel":"310200_tcy_tcmunity","tcy_pay_channel":"11001"}
 *  </pre>
 */
public class CtChannelInfoSDK {

    private static CtChannelInfoSDK channelSDK;
    private boolean isDebug;
    private Context applicationContext;


    /**
     * Set in init to the package name plus .txt. It names the private file and, with a leading
     * dot, the file under the TCY directory on external storage.
     */
    private String filename;
    /**
     * No-op callback for background writes whose outcome is ignored.
     */
    private WriteCallback writeCallback = new WriteCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(int errorType, String message) {

        }
    };


    private CtChannelInfoSDK() {
    }

    public static CtChannelInfoSDK getInstance() {
        if (null == channelSDK) {
            channelSDK = new CtChannelInfoSDK();
        }
        return channelSDK;
    }

    private final String TCY_PACKAGE = "tcy_package";
    private final String TCY_CHANNEL = "tcy_channel";
    private final String TCY_PROMOTER = "tcy_promoter";
    private final String TCY_UMENG_CHANNEL = "tcy_umeng_channel";
    private final String TCY_PAY_CHANNEL = "tcy_pay_channel";

    private String tcyChannel;
    private String tcyPromoter;
    private String tcyUmengChannel;
    private String tcyPayChannel;

    /**
     * 老平台TcyApp的SharedPreferences键
     */
    private final String TCY_NEW_RECOMMENDER = "new_recommender";

    /**
     * 默认值
     **/
    private final String tcychanneldefault = "123665370";
    private final String tcypromoterdefault = "123665370";
    private final String tcyumengchanneldefault = "谁漏的";
    private final String tcypaychanneldefault = "100003";
    /**
     * 调试默认values
     */
    private final String tcychanneldefault_debug = "310200";
    private final String tcypromoterdefault_debug = "310198";
    private final String tcyumengchanneldefault_debug = "谁漏的";
    private final String tcypaychanneldefault_debug = "10003";


    /**
     * Parallel to info: an entry name containing start_flag[i] supplies info[i]. For example,
     * META-INF/tcychannel_X fills the pay channel, not tcyChannel.
     */
    private final String[] start_flag = {"META-INF/tcyrecommender_", "META-INF/tcychannel_", "META-INF/umengchannel_", "META-INF/tcypromote_"};
    private final String[] info = {TCY_CHANNEL, TCY_PAY_CHANNEL, TCY_UMENG_CHANNEL, TCY_PROMOTER};

    public boolean isInit() {
        return isInit;
    }

    private boolean isInit = false;

    public void init(Context context, boolean isDebug) {
        // The lookup runs only once; later calls return at once even if nothing was found.
        if (isInit) return;
        filename = context.getPackageName() + ".txt";
        this.isDebug = isDebug;
        applicationContext = context;

        //先读SD卡上TCY目录下的文件，失败则读应用私有目录中的文件
        if (findDataFromSDCard()) {
            isInit = true;
            return;
        }
        if (findDataFromAppData()) {
            isInit = true;
            return;
        }
        // findDataFromAppData always returns false, so this line ends every run that did not
        // succeed through the external-storage file. Getters then use defaults instead of
        // retrying.
        isInit = true;
    }

    /**
     * Lookup order is the resolved value, then a lazy init if none has run, then the debug or
     * release default.
     */
    public String getTcyChannel() {
        if (null != tcyChannel) {
            return tcyChannel;
        }
        // The lazy init reuses the stored context, which is null until init has been called with
        // one, so an explicit init call must come first.
        if (!isInit) {
            init(applicationContext, isDebug);
            if (null != tcyChannel) {
                return tcyChannel;
            }
        }
        if (isDebug) {
            return tcychanneldefault_debug;
        }
        return tcychanneldefault;
    }


    public String getTcyPromoter() {
        if (null != tcyPromoter) {
            return tcyPromoter;
        }
        if (!isInit) {
            init(applicationContext, isDebug);
            if (null != tcyPromoter) {
                return tcyPromoter;
            }
        }
        // The promoter falls back to the channel value before the fixed defaults.
        if (tcyChannel != null) {
            return tcyChannel;
        }
        if (isDebug) {
            return tcypromoterdefault_debug;
        }
        return tcypromoterdefault;
    }


    public String getTcyUmengChannel() {
        if (null != tcyUmengChannel) {
            return tcyUmengChannel;
        }
        if (!isInit) {
            init(applicationContext, isDebug);
            if (null != tcyUmengChannel) {
                return tcyUmengChannel;
            }
        }
        if (isDebug) {
            return tcyumengchanneldefault_debug;
        }
        return tcyumengchanneldefault;
    }

    public String getTcyPayChannel() {
        if (null != tcyPayChannel) {
            return tcyPayChannel;
        }
        if (!isInit) {
            init(applicationContext, isDebug);
            if (null != tcyPayChannel) {
                return tcyPayChannel;
            }
        }
        if (isDebug) {
            return tcypaychanneldefault_debug;
        }
        return tcypaychanneldefault;
    }

    /**
     * Replaces the promoter in memory and writes it to both files; the callback hears only about
     * the external-storage write.
     */
    public void resetTcyPromoter(String promoter, WriteCallback callback) {
        tcyPromoter = promoter;
        writeLocalData(callback);
    }


    /**
     * Succeeds only when the external file's text parses and holds tcy_promoter. The other sources
     * are then read and the private copy is created if it is missing.
     */
    private boolean findDataFromSDCard() {
        //	从sdcard上读取配置文件
        String sdCardData = FileUtils.readFile(getFilePath());
        if (!parseLocalJSONString(sdCardData)) {
            return false;
        }
        readDataFromComment();
        checkAppdataProcess();
        return true;
    }

    private void checkAppdataProcess() {
        //应用私有目录中没有数据文件时写入一份
        FileInputStream fis = null;
        // Opening the file only probes whether it exists; the stream is closed at once and only
        // whether it is null is used below.
        try {
            fis = applicationContext.openFileInput(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (fis == null) {//异常关闭、第一次安装、等都会走写配置流程
            writeAppData(writeCallback);
        }
    }

    /*从应用私有目录读取配置*/
    private boolean findDataFromAppData() {
        // Unlike the external-storage path, this reads the comment sources whether or not the
        // private file parsed.
        String data = FileUtils.readApplicationData(applicationContext, filename);
        parseLocalJSONString(data);
        readDataFromComment();
        return false;
    }

    private boolean readDataFromComment() {
        String comment = null;
        try {
            // A failed comment read leaves comment null, which sends dealData down the fallback
            // sources.
            comment = CtCommentTool.getApkComment(applicationContext.getPackageCodePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before the comment is parsed and overwrites any promoter read from file. Because
        // the comment parser sets the promoter only when it is still null, an old
        // SharedPreferences value wins.
        readoldTcyAppPromoter();
        if (!dealData(comment)) {
            // Fallback chain: the config reader assigns its three fields outright, then META-INF
            // entries and manifest meta-data fill only fields still null.
            readJsonChannelInfo();
            findDataFromMetaInfo(applicationContext.getApplicationInfo().sourceDir);
            findDataFromAndroidManifest();
        }
        // A known promoter is written to both files, so later runs pick it up from file first.
        if (null != tcyPromoter) {
            writeLocalData(writeCallback);
        }
        return true;
    }

    /*****
     * 老平台都将渠道存在了SharedPreferences中，所以要进行从sp中获取并置为新的。
     **/
    private void readoldTcyAppPromoter() {
        final SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("com.uc108.mobile.gamecenter", Context.MODE_PRIVATE);
        String tcyPromoter = sharedPreferences.getString(TCY_NEW_RECOMMENDER, null);

        // An empty value is skipped. A found value is cleared to an empty string, so it is
        // migrated only once; commit writes synchronously.
        if (tcyPromoter != null && !tcyPromoter.equals("")) {
            this.tcyPromoter = tcyPromoter;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(TCY_NEW_RECOMMENDER, "");
            editor.commit();
        }
    }

    private boolean dealData(String comment) {
        if (null == comment) {
            return false;
        }
        if (parseCommentJSONString(comment)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The external write reports to the given callback; a failed private write deletes the private
     * file.
     */
    private void writeLocalData(WriteCallback writeCallback) {
        writeSDCardData(writeCallback);
        writeAppData(new WriteCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int errorType, String message) {
                applicationContext.deleteFile(filename);
            }
        });
    }

    private void writeSDCardData(WriteCallback writeCallback) {
        FileUtils.writeFile(getFilePath(), getContent(), writeCallback);
    }

    /**
     * Serialises only the promoter, in HashMap toString form such as {tcy_promoter=123464158}
     * rather than quoted JSON. Android's org.json accepts = as a separator and unquoted values, so
     * parseLocalJSONString can read it back.
     */
    private String getContent() {
        final Map<String, String> datas = new HashMap<String, String>();
        datas.put(TCY_PROMOTER, tcyPromoter);
        return datas.toString();
    }

    private void writeAppData(WriteCallback writeCallback) {
        FileUtils.writeApplicationData(applicationContext, filename, getContent(), writeCallback);
    }

    private final String DIR = "TCY";

    /**
     * Builds the SD path, then /TCY/. and the filename; for package a.b that gives TCY/.a.b.txt.
     */
    private String getFilePath() {
        StringBuffer sb = new StringBuffer();
        sb.append(FileUtils.getSDPath()).append("/").append(DIR).append("/.").append(filename);
        return sb.toString();
    }

    private boolean parseCommentJSONString(String parsedata) {
        try {
            JSONObject json = new JSONObject(parsedata);
            // A missing key throws and returns false, but fields assigned before that key stay
            // set. The promoter, beside the package or in it, may be missing.
            String tcy_package = json.getString(TCY_PACKAGE);
            // getString also turns a nested object into its JSON text, so tcy_package may be
            // either a nested object or a string holding JSON.
            JSONObject tcyobj = new JSONObject(tcy_package);
            if (null == tcyChannel) {
                tcyChannel = tcyobj.getString(TCY_CHANNEL);
            }
            if (null == tcyPromoter) {
                // A top-level tcy_promoter is preferred over one nested in tcy_package; the field
                // stays null when neither exists.
                tcyPromoter = json.optString(TCY_PROMOTER, tcyobj.optString(TCY_PROMOTER, null));
            }
            if (null == tcyPayChannel) {
                tcyPayChannel = tcyobj.getString(TCY_PAY_CHANNEL);
            }
            if (null == tcyUmengChannel) {
                tcyUmengChannel = tcyobj.getString(TCY_UMENG_CHANNEL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean parseLocalJSONString(String parsedata) {
        if (parsedata == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(parsedata);
            // Overwrites any earlier promoter; a missing key throws, and the method then returns
            // false.
            tcyPromoter = json.getString(TCY_PROMOTER);
            if (null != tcyPromoter) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Scans every entry name in the APK zip. The first start_flag the name contains decides the
     * key, and the value is the text after the name's first underscore, so META-INF/tcypromote_88
     * gives promoter 88. A later matching entry overwrites an earlier one.
     */
    private void findDataFromMetaInfo(String apkPath) {
        Map<String, String> apkChannelInfo = new HashMap<String, String>();
        ZipFile zf = null;
        try {
            zf = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                for (int i = 0; i < start_flag.length; i++) {
                    if (entryName.contains(start_flag[i])) {
                        String value = entryName.substring(entryName.indexOf("_") + 1);//去掉前缀
                        apkChannelInfo.put(info[i], value);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Zip values fill only fields that earlier sources left null.
        if (tcyChannel == null) {
            tcyChannel = apkChannelInfo.get(TCY_CHANNEL);
        }
        if (tcyPromoter == null) {
            tcyPromoter = apkChannelInfo.get(TCY_PROMOTER);
        }
        if (tcyPayChannel == null) {
            tcyPayChannel = apkChannelInfo.get(TCY_PAY_CHANNEL);
        }
        if (tcyUmengChannel == null) {
            tcyUmengChannel = apkChannelInfo.get(TCY_UMENG_CHANNEL);
        }
    }

    /**
     * 从清单文件的meta-data获取各渠道信息
     */
    private void findDataFromAndroidManifest() {
        PackageManager manager = applicationContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = manager.getApplicationInfo(applicationContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                return;
            }
            if (null == tcyChannel) {
                // Self_RecommenderID feeds both the channel and the promoter. getInt's default of
                // -1 marks the key as absent and is turned back into null; a value not stored as
                // an int also reads as -1.
                tcyChannel = "" + applicationInfo.metaData.getInt("Self_RecommenderID", -1);
                if (tcyChannel.equals("-1")) {
                    tcyChannel = null;
                }
            }

            if (null == tcyPromoter) {
                tcyPromoter = "" + applicationInfo.metaData.getInt("Self_RecommenderID", -1);
                if (tcyPromoter.equals("-1")) {
                    tcyPromoter = null;
                }
            }

            if (null == tcyPayChannel) {
                tcyPayChannel = "" + applicationInfo.metaData.getInt("client_channel_id", -1);
                if (tcyPayChannel.equals("-1")) {
                    tcyPayChannel = null;
                }
            }

            if (null == tcyUmengChannel) {
                // getString returns null when UMENG_CHANNEL is missing or is not a string.
                tcyUmengChannel = applicationInfo.metaData.getString("UMENG_CHANNEL");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过ChannelInfoConfigReader读取渠道配置
     */
    private void readJsonChannelInfo() {
        ChannelInfoConfigReader reader = new ChannelInfoConfigReader();
        // Assigns all three fields outright, replacing values that a comment parse set before it
        // failed on a later key.
        tcyUmengChannel = reader.getUmengChannel(applicationContext);
        tcyChannel = reader.getRecommanderId(applicationContext);
        tcyPayChannel = reader.getPayChannelId(applicationContext);
    }

}
