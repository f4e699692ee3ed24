/*
 * Builds a set of device identifiers and keeps it in an encrypted key file stored twice: once in
 * the app's internal files directory and once under a hidden folder on shared storage. While the
 * static MAC field is unset, the constructor checks storage, syncs or creates the two copies, and
 * loads the internal copy into static fields that the getters return. A new key file starts in
 * generateHardwareInfo. It is serialized as JSON, encrypted with a salt, hex-encoded and written
 * salt-first; reading reverses these steps and falls back to the other copy when one fails.
 * Derived ids such as getHardID, getHardId and getMachineId are built from those cached values,
 * either padded to a fixed length or hashed with MD5.
 */
package com.uc108.mobile.mdevicebase;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.uc108.mobile.mdevicebase.struct.HardwareInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Identification {

    /**
     * Template for getHardID's fixed length: shorter ids are right-padded with zeros up to its
     * length, and it is returned unchanged when every candidate id is empty.
     */
    private String 		DefaultHardID = "0000000000000000000000000000000";

    /**
     * Passed together with s_Salt to AESUtils.getRawKey in both encrypt and decrypt.
     */
    public static String s_saftyCode = "YOUR_SAFETY_CODE";
    /**
     * Salt shared by encrypt and decrypt; readFile replaces it with the first 32 bytes of any key
     * file it reads, and encrypt creates one only when none is loaded yet.
     */
    private static byte[] s_Salt;
    /**
     * When true, key-file text is encrypted and hex-encoded and the file carries a salt prefix;
     * when false, the JSON is stored and read as plain text.
     */
    private static boolean needEncrypt = true;

    /**
     * Relative folder under getSavePath for the shared-storage copy; getAccountKeyDir appends it.
     */
    private static String   s_AccountKeyFolder = ".cf/.adder";
    private static String   s_AccountKeyFileName = "sysconfig.akf";

    /**
     * JSON field names under which the four ids are written and read back.
     */
    private static String   ACCOUNTKEY_KEY_MACADDRESS = "plugin_a";
    private static String   ACCOUNTKEY_KEY_DEVICEID = "plugin_b";
    private static String   ACCOUNTKEY_KEY_ANDROIDID = "plugin_c";
    private static String   ACCOUNTKEY_KEY_HALLUNIQUE = "plugin_d";

    /**
     * Process-wide cache that initHardIDInfo fills and the public getters return;
     * generateHardwareInfo also sets s_AndroidID early so the fallbacks in getMacAddressInternal
     * and getDeviceIdInternal can use it.
     */
    private static String 	s_AndroidID;
    private static String   s_DeviceID;
    private static String 	s_MacAddress;
    private static String 	s_HallUniqueID;

    /**
     * Set only in the constructor's first-run branch; getSavePath uses it to choose between shared
     * storage and the mount-list scan, so every shared key-file path depends on it.
     */
    private static boolean mExternalStorageWriteable = false;

    private Context m_Context = null;
    /**
     * Returns the current state of the permissions needed.
     * @param context
     * @param permission
     * @return
     */
    public static int checkSelfPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode){
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Searches the parallel permissions and grantResults arrays from a permission callback; the
     * first match decides the result, and false is returned when key is absent.
     */
    public static boolean checkPermissionResult(String key, String[] permissions, int[] grantResults){
        boolean result = false;
        int size = permissions.length;
        for(int i = 0; i < size; i++){
            if(permissions[i].equals(key)){
                result = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                break;
            }
        }
        return result;
    }

    /**
     * Setup runs only while s_MacAddress is null, so later instances reuse the static ids. The
     * order matters: storage state must be known before paths are built, and the files must be
     * prepared before initHardIDInfo reads the internal copy.
     */
    public Identification(Context context){
        m_Context = context;
        if(s_MacAddress == null){
            mExternalStorageWriteable = checkExternalStorage(context);
            prepareHardwareIDInfoFiles();
            initHardIDInfo();
        }
    }

    /**
     * Reports only whether shared storage is mounted read/write; the context argument is not used.
     */
    public static boolean checkExternalStorage(Context context){
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 系统权限申请回调函数
     * @param hasPermission
     */
    public void onRequestPermissionExternalStorage(boolean hasPermission){
        // With access granted, the internal copy wins and overwrites the shared one; if only the
        // shared copy exists, it restores the internal file.
        if(hasPermission){
            if(isFileExist(getAccountKeyFilePathInside())){
                makeAccountKeyDir();
                copyFile(getAccountKeyFilePathInside(), getAccountKeyFilePath());
            }else{
                if(isFileExist(getAccountKeyFilePath())){
                    copyFile(getAccountKeyFilePath(), getAccountKeyFilePathInside());
                }
            }
        }else{
            // Without access, the method only makes sure an internal key file exists, generating
            // fresh ids if none does.
            if(!isFileExist(getAccountKeyFilePathInside())){
                HardwareInfo hardwareInfo = generateHardwareInfo();
                createAccountKeyFileByHardware(hardwareInfo);
            }
        }
        // Statics are reloaded from the internal copy whichever branch ran.
        initHardIDInfo();
    }

    /**
     * 检测SD卡硬件读写权限是否打开，并初始化相关文件数据
     */
    public void prepareHardwareIDInfoFiles(){
        HardwareInfo hardwareInfo;
        // An existing shared copy takes precedence: it is copied inward only when the internal
        // file is missing, and it is never overwritten here.
        if(isFileExist(getAccountKeyFilePath())){ //SD卡存在密钥文件
            if(!isFileExist(getAccountKeyFilePathInside())){ //internal缺失密钥文件
                copyFile(getAccountKeyFilePath(), getAccountKeyFilePathInside());
            }
        }else{ //SD卡不存在密钥文件
            // With no shared copy, an internal one is generated if needed and then mirrored
            // outward; if the directory can't be made, copyFile reports failure without throwing.
            if(!isFileExist(getAccountKeyFilePathInside())){ //internal缺失密钥文件
                hardwareInfo = generateHardwareInfo();
                createAccountKeyFileByHardware(hardwareInfo);
            }
            makeAccountKeyDir();
            copyFile(getAccountKeyFilePathInside(), getAccountKeyFilePath());
        }
    }

    private HardwareInfo generateHardwareInfo(){
        // s_AndroidID is stored first because getMacAddressInternal and getDeviceIdInternal fall
        // back to getAndroidId, which returns this static; reversing the order would hand them a
        // stale or null value.
        s_AndroidID = getAndroidIdInternal();
        HardwareInfo hardwareInfo = new HardwareInfo();
        hardwareInfo.androidID = s_AndroidID;
        hardwareInfo.macAddress = getMacAddressInternal();
        hardwareInfo.deviceID = getDeviceIdInternal();
        // The hall id is the current epoch time in milliseconds as decimal text, so each
        // generation gets a different value.
        hardwareInfo.hallUniqueID = getHallUniqueIDInternal();
        return hardwareInfo;
    }

    /**
     * 根据设备信息和硬件加密信息，获取产生密钥文件的文本内容
     * @param hardwareInfo
     */
    private void createAccountKeyFileByHardware(HardwareInfo hardwareInfo){
        try {
            JSONObject jObj = new JSONObject();
            jObj.put(ACCOUNTKEY_KEY_MACADDRESS, hardwareInfo.macAddress);
            jObj.put(ACCOUNTKEY_KEY_DEVICEID, hardwareInfo.deviceID);
            jObj.put(ACCOUNTKEY_KEY_ANDROIDID, hardwareInfo.androidID);
            jObj.put(ACCOUNTKEY_KEY_HALLUNIQUE, hardwareInfo.hallUniqueID);
            produceKeyFile(jObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密加盐文本内容，并写出到文件
     * @param fileContent
     */
    private void produceKeyFile(String fileContent){
        // Encryption runs first, so the salt already exists (encrypt creates it if needed) before
        // writeFile prepends it; null content writes nothing.
        if(fileContent != null){
            fileContent = encrypt(fileContent);
            writeFile(fileContent, needEncrypt);
        }
    }

    /**
     * Overwrites the internal key file with the content alone and no salt prefix; produceKeyFile
     * uses the salted overload instead.
     */
    private void writeFile(String fileContent){
        if(fileContent == null) return;
        try {
            File file = new File(getAccountKeyFilePathInside());
            if(!file.exists()){
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(fileContent.getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 解密文本内容，并提取硬件信息，创建const化硬件信息实体
     */
    public HardwareInfo getHardwareInfoByAccountKeyFile(final String path){
        // Returns a HardwareInfo subclass whose instance initializer fills the fields on
        // construction. If path can't be read, the other copy (shared versus internal) is tried,
        // and when it is valid it is copied over path to restore it. If both fail, the fields keep
        // HardwareInfo's defaults.
        return new HardwareInfo(){
            {
                init();
            }

            void init(){
                if(!readAccountKey(path)){
                    String pathPublic = getAccountKeyFilePath();
                    String pathPrivate = getAccountKeyFilePathInside();
                    if(pathPublic.equals(path)){
                        if(readAccountKey(pathPrivate)){
                            copyFile(pathPrivate, path);
                        }
                    }else if(pathPrivate.equals(path)){
                        if(readAccountKey(pathPublic)){
                            copyFile(pathPublic, path);
                        }
                    }
                }
            }

            // A missing or unreadable file returns false without deleting anything; only a file
            // that was read but doesn't parse is removed.
            boolean readAccountKey(String path){
                boolean result = false;
                // readFile also loads s_Salt from the file's first 32 bytes, so it must run before
                // decrypt.
                String ciphertext = readFile(path, needEncrypt);
                if(ciphertext != null){
                    String str = decrypt(ciphertext);
                    try {
                        JSONObject jObj = new JSONObject(str);
                        result = true;
                        macAddress = jObj.getString(ACCOUNTKEY_KEY_MACADDRESS);
                        deviceID = jObj.getString(ACCOUNTKEY_KEY_DEVICEID);
                        androidID = jObj.getString(ACCOUNTKEY_KEY_ANDROIDID);
                        hallUniqueID = jObj.getString(ACCOUNTKEY_KEY_HALLUNIQUE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // decrypt returns its input on failure, so a wrong key or salt surfaces here
                    // as a JSON error; the file is deleted so that later prepare or sync steps
                    // recreate it or copy it again.
                    if(!result){
                        File file = new File(path);
                        file.delete();
                        Log.e("HardwareInfo", path + " deleted!");
                    }
                }
                return result;
            }
        };
    }

    /**
     * A salt is created only if none has been loaded by readFile or made earlier, so new files
     * reuse a previously read salt. On any failure the plain text is returned and written as is.
     */
    private String encrypt(String fileContent){
        if(needEncrypt){
            try {
                if(s_Salt == null)
                    s_Salt = AESUtils.createSalt();
                byte[] content = fileContent.getBytes();
                byte[] encrypted = AESUtils.encrypt(AESUtils.getRawKey(s_saftyCode, s_Salt), content);
                return AESUtils.toHex(encrypted);
            } catch (Exception e) {
                e.printStackTrace();
                return fileContent;
            }
        }
        else{
            return fileContent;
        }
    }

    /**
     * Uses whichever salt readFile loaded most recently; on failure it returns the input unchanged
     * and leaves rejection to the caller's JSON parse.
     */
    private String decrypt(String fileContent){
        if(needEncrypt){
            try {
                byte[] content = AESUtils.toByte(fileContent);
                byte[] decrypted = AESUtils.decrypt(AESUtils.getRawKey(s_saftyCode, s_Salt), content);

                return new String(decrypted);
            } catch (Exception e) {
                e.printStackTrace();
                return fileContent;
            }
        }else{
            return fileContent;
        }

    }

    /**
     * With withSalt set, the first 32 bytes replace the static s_Salt, and available() then sizes
     * the rest of the file, which holds the hex ciphertext. Returns null when the file can't be
     * opened or read.
     */
    private static String readFile(String path, boolean withSalt){
        FileInputStream in = null;
        String result = null;
        try {
            in = new FileInputStream(path);
            if(withSalt){
                s_Salt = new byte[32];
                in.read(s_Salt);
            }
            int len = in.available();
            byte[] buf = new byte[len];
            in.read(buf);
            result = new String(buf);
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Writes the salt bytes, then the text's bytes in the default charset; it creates or truncates
     * only the internal file, while the shared copy is updated separately with copyFile.
     */
    private void writeFile(String fileContent, boolean withSalt){
        if(fileContent == null) return;
        try {
            File file = new File(getAccountKeyFilePathInside());
            if(!file.exists()){
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            if(withSalt && s_Salt != null){
                out.write(s_Salt);
            }
            out.write(fileContent.getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null path, or an exception from the existence check, yields false.
     */
    public boolean isFileExist(String file){
        boolean result = false;

        if(file != null){
            try {
                if(new File(file).exists()){
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns an empty Bundle when the package lookup fails or the manifest declares no meta-data;
     * otherwise it returns the manifest meta-data as is.
     */
    public Bundle applicationMetaData() {
        PackageManager pm = m_Context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(m_Context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new Bundle();
        }

        return appInfo.metaData != null ? appInfo.metaData : new Bundle();
    }

    /**
     * Reads the boolean meta-data entry GameDebugMode, defaulting to false; getSavePath uses it to
     * choose the storage root.
     */
    public boolean gameDebugMode(){
        return applicationMetaData().getBoolean("GameDebugMode", false);
    }

    public String getWritablePath()
    {
        return m_Context.getFilesDir().getAbsolutePath();
    }

    /**
     * With shared storage mounted, debug mode uses the storage root and otherwise its Android/data
     * folder. Otherwise each writable mount point from getDevMountList replaces the previous one,
     * so the last one wins, and the app's files directory is the final fallback.
     */
    public String getSavePath()
    {
        String savePath = null;

        //判断外部写权限
        if(mExternalStorageWriteable){
            File externalDir = Environment.getExternalStorageDirectory();
            if(gameDebugMode()){
                savePath = externalDir.getAbsolutePath();
            }else{
                savePath = new File(externalDir, "Android/data").getAbsolutePath();
            }
        }else{
            //获取所有挂载点列表
            ArrayList<String> devMountList = getDevMountList();
            for(String devMount : devMountList){
                File file = new File(devMount);
                if(file.isDirectory() && file.canWrite()){
                    savePath = file.getAbsolutePath();
                }
            }

            if(savePath!= null) {
                savePath = new File(savePath).getAbsolutePath();
            } else{
                savePath = getWritablePath();
            }
        }
        return savePath;
    }

    /**
     * Splits the text on single spaces and, after any token containing dev_mount, takes the token
     * two positions later as the mount point; for example, "dev_mount sdcard /mnt/sdcard auto"
     * yields "/mnt/sdcard". Only existing paths are kept, and an unreadable file gives an empty
     * list.
     */
    private static ArrayList<String> getDevMountList() {
        String rawData = readFile("/etc/vold.fstab");
        if(rawData == null) return new ArrayList<String>();

        String[] lines = rawData.split(" ");
        ArrayList<String> devMountList = new ArrayList<String>();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("dev_mount")) {
                String devPath = lines[i + 2];
                if (new File(devPath).exists()) {
                    devMountList.add(devPath);
                }
            }
        }
        return devMountList;
    }

    /**
     * Reads the whole file in one call sized by available(); returns null when opening or reading
     * fails.
     */
    private static String readFile(String filePath){
        FileInputStream in = null;
        String result = null;
        try {
            in = new FileInputStream(filePath);
            int len = in.available();
            byte[] buf = new byte[len];
            in.read(buf);
            result = new String(buf);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Null only when getSavePath is null; for example, "/storage/x/Android/data" becomes
     * "/storage/x/Android/data/.cf/.adder".
     */
    private String getAccountKeyDir(){
        String path = getSavePath();
        if(path != null){
            path += "/" + s_AccountKeyFolder;
        }
        return path;
    }

    /**
     * Path of the shared copy, recomputed on each call so it follows the current getSavePath
     * result.
     */
    public String getAccountKeyFilePath(){
        String path = getAccountKeyDir();
        if(path != null){
            path += "/" + s_AccountKeyFileName;
        }
        return path;
    }

    /**
     * mkdirs creates the whole .cf/.adder chain, which must exist before copyFile can write the
     * shared copy.
     */
    private void makeAccountKeyDir(){
        String path = getAccountKeyDir();
        if(path != null){
            File file = new File(path);
            if(!file.exists()){
                file.mkdirs();
            }
        }
    }

    /**
     * Path of the internal copy: the files directory plus the file name, or null if the directory
     * lookup throws.
     */
    public String getAccountKeyFilePathInside(){
        String path = null;
        try {
            path = m_Context.getFilesDir().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(path != null){
            path += "/" + s_AccountKeyFileName;
        }
        return path;
    }

    /**
     * Overwrites target in 1 KB chunks; returns false when source is missing or any I/O step
     * throws.
     */
    public boolean copyFile(String source, String target) {
        boolean result = false;
        try {
            if(new File(source).exists()) { // 文件存在时
                InputStream input = new FileInputStream(source);
                FileOutputStream output = new FileOutputStream(target);
                byte[] buf = new byte[1024];
                int byteread = 0;
                while ((byteread = input.read(buf)) != -1) {
                    output.write(buf, 0, byteread);
                }
                output.flush();
                output.close();
                input.close();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 从文件中取得硬件信息并赋值给静态变量
     */
    public void initHardIDInfo(){
        // Reads the internal copy (with the shared copy as fallback inside
        // getHardwareInfoByAccountKeyFile) and overwrites all four statics, even when neither file
        // parses.
        try{
            HardwareInfo hardwareInfo = getHardwareInfoByAccountKeyFile(getAccountKeyFilePathInside());
            s_AndroidID = hardwareInfo.androidID;
            s_MacAddress = hardwareInfo.macAddress;
            s_DeviceID = hardwareInfo.deviceID;
            s_HallUniqueID = hardwareInfo.hallUniqueID;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * These getters return only the cached statics and never query hardware.
     */
    public String getMacAddress()
    {
        return s_MacAddress;
    }

    public String getDeviceId()
    {
        return s_DeviceID;
    }

    //用户自定义格式
    public String getAndroidId()
    {
        return s_AndroidID;
    }

    //获取硬件唯一匹配id
    public String getHallUniqueID(){return s_HallUniqueID;}

    /**
     * Falls back step by step: missing connection info gives the Android id; an empty MAC or the
     * fixed 02:00:00:00:00:00 value leads to the sysfs file; a result still empty or all zeros
     * gives the Android id. A usable MAC loses its colons, so "AA:BB:CC:DD:EE:FF" becomes
     * "AABBCCDDEEFF".
     */
    private String getMacAddressInternal()
    {
        WifiManager wifiMgr = (WifiManager)m_Context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String wifiMac = null;
        if (null == wifiInfo)
        {
            wifiMac = getAndroidId();
            return wifiMac;
        }

        wifiMac = wifiInfo.getMacAddress();
        if (null == wifiMac || wifiMac.isEmpty() || "02:00:00:00:00:00".equals(wifiMac))
        {
            wifiMac = getMacFromFile();
        }

        if (null == wifiMac || wifiMac.isEmpty() || "00:00:00:00:00:00".equals(wifiMac))
        {
            //如果WIFI MAC和读文件都获取不了MAC地址替换成ANDROID_ID
            wifiMac = getAndroidId();

            return wifiMac;
        }
        wifiMac = wifiMac.replace(":", "");
        return wifiMac;
    }

    private String getDeviceIdInternal()
    {
        return getAndroidId();
    }

    private String getAndroidIdInternal()
    {
        // Removes hyphens and keeps the first 31 characters; substring throws if fewer remain. For
        // example, a 36-character UUID-form id becomes 32 characters and is cut to 31.
        return Installation.id( m_Context).replace("-", "").substring(0, 31);
    }

    private String getHallUniqueIDInternal(){
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Returns the stored Android id rather than a subscriber id, as getSimSerialNumber and
     * getLine1Number also do.
     */
    public String getImsi()
    {
        return getAndroidId();
    }


    /**
     * Returns an anonymous object with two string fields, which are empty when no telephony
     * service is available; callers receive only the Object type.
     */
    public Object getSPN()
    {
        final TelephonyManager mTelephonyMgr = (TelephonyManager)m_Context.getSystemService(Context.TELEPHONY_SERVICE);

        if (null == (mTelephonyMgr))
        {
            return new Object()
            {
                String 	simOperator 		= "";
                String 	simOperatorName 	= "";
            };
        }
        else
        {
            return new Object()
            {
                String 	simOperator 		= mTelephonyMgr.getSimOperator();
                String 	simOperatorName 	= mTelephonyMgr.getSimOperatorName();
            };

        }
    }

    public String getSimSerialNumber()
    {
        return getAndroidId();
    }

    @Deprecated
    public String getLine1Number()
    {
        return getAndroidId();
    }


    public String getHardID()
    {
        String hardId = DefaultHardID;

        // first non-empty id in order of preference; hardId stays the default if all are empty
        String candidate = getMacAddress();
        if(null == candidate || candidate.isEmpty())
        {
            candidate = getDeviceId();
        }
        if(null == candidate || candidate.isEmpty())
        {
            candidate = getImsi();
        }
        if(null == candidate || candidate.isEmpty())
        {
            candidate = getSimSerialNumber();
        }
        if(null == candidate || candidate.isEmpty())
        {
            candidate = getHallUniqueID();
        }
        if(null != candidate && !candidate.isEmpty())
        {
            hardId = candidate;
        }

        // With L as the default's length, a longer id is cut to L-1 characters and a shorter one
        // is right-padded with zeros; for example, a 12-character MAC gets L-12 zeros appended.
        int lengHard = hardId.length();
        int lengDefault = DefaultHardID.length();

        if (lengHard > lengDefault)
        {
            hardId = hardId.substring(0, DefaultHardID.length() -1);
        }
        else
        {
            int lengDis = DefaultHardID.length() - hardId.length();
            for (int index = 0; index < lengDis; index++)
            {
                hardId += "0";
            }
        }

        return hardId;
    }

    /**
     * Because concatenation starts from the string "35", each length mod 10 is appended as a digit
     * rather than summed, giving 15 characters in total; for example, a BOARD of length 12
     * contributes "2".
     */
    public String getPseudoId() {
        String m_szDevIDShort = "35" + //we make this look like a valid IMEI

                Build.BOARD.length()%10 + Build.BRAND.length()%10 +

                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +

                Build.DISPLAY.length()%10 + Build.HOST.length()%10 +

                Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +

                Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +

                Build.TAGS.length()%10 + Build.TYPE.length()%10 +

                Build.USER.length()%10 ;

        return m_szDevIDShort;
    }


    /**
     * Hex-encodes the MD5 digest at two digits per byte, zero-padding values up to 0xf (byte 0x0a
     * becomes "0a"), then uppercases the result into 32 characters.
     */
    private String md5(String string) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        digest.update(string.getBytes(), 0, string.length());
        byte[] bs = digest.digest();
        String ret = new String();
        for (int i = 0; i < bs.length; ++i) {
            int a = bs[i] & 0b11111111;
            if (a <= 0xf)
                ret += "0";
            ret += Integer.toHexString(a);
        }
        return ret.toUpperCase(Locale.getDefault());
    }

    public String getHardId() {

        String deviceId = getDeviceId() ;
        String androidId = getAndroidId() ;
        String physAddr = getPhysAddr();
        // A null part is concatenated as "null" rather than causing a failure.
        return md5(deviceId + getPseudoId() + androidId + physAddr);
    }

    public String getVolumeId() {
        String physAddr = getPhysAddr() ;
        String deviceId = getDeviceId() ;
        String androidId = getAndroidId() ;
        // physAddr appears at both ends of the input, so this hash differs from getHardId even for
        // identical ids.
        return md5(physAddr + getPseudoId() + deviceId + androidId + physAddr);
    }

    public String getMachineId() {
        String physAddr = getPhysAddr() ;
        String deviceId = getDeviceId() ;
        String androidId = getAndroidId() ;
        String imsi = getImsi() ;
        String simNum = getSimSerialNumber() ;
        String lineNumber = getLine1Number() ;
        // Because getImsi, getSimSerialNumber and getLine1Number all return the Android id, that
        // value appears four times in the hashed text.
        return md5(simNum + lineNumber + deviceId + imsi + androidId + physAddr);
    }

    public String getPhysAddr() {
        //使用wifi mac地址作为物理地址
        return getMacAddress();
    }

    /**
     * Reads the wlan0 address from sysfs, uppercased and cut to the 17 characters of a
     * colon-separated MAC; any exception, including text shorter than 17 characters, returns "".
     */
    private String getMacFromFile()
    {
        //有些手机可以从文件获取mac地址
        String phyAddress = "";
        try
        {
            //wifi地址
            phyAddress = loadFileAsString("/sys/class/net/wlan0/address").toUpperCase().substring(0, 17);
            if (phyAddress.isEmpty())
            {
                //eth0地址
                phyAddress = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return phyAddress;
    }

    private static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * Reads in 4096-character chunks until read returns -1, so text of any length is gathered.
     */
    private static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

}
