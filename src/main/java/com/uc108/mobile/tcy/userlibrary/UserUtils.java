/*
 * Holds the user library's shared state and calls into its native library, which is loaded when
 * the class is first used. init creates one Identification for the process and the .cf/.usldir
 * folder under its save path. The identifier getters and path helpers all read through that
 * instance, so they need init first. Account records are read and written through native methods,
 * reached via the Ex wrappers, which check the inited flag and do nothing before init. After a
 * storage-permission answer, the account file is copied between the app's writable path and the
 * shared save path.
 */
package com.uc108.mobile.tcy.userlibrary;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.uc108.mobile.mdevicebase.Identification;

import java.io.File;
import java.util.ArrayList;

public class UserUtils {
	
	private static final String TAG = "USER_LIB";

	private static final String DIR_TCY = ".cf";
	private static final String DIR_USL = ".usldir";
	private static final String COMMON_FILE = "szgq_an.usl";

	/**
	 * Set once by init and never cleared; later init calls are ignored, even with another Context.
	 */
	private static boolean inited = false;
	/**
	 * Created by init and null before it, so every method that dereferences it needs init to have
	 * run.
	 */
	private static Identification sIdentification;

	
	static {
		Log.i(TAG, "BuildConfig @1.1.20180930.0");
		// Runs on first use of the class, so even UserApi calls made before init load the library;
		// a missing library throws UnsatisfiedLinkError here.
		System.loadLibrary("tcyuserlibrary");
	}
	
	// native function
	public static native String encryptString(String value);
	
	public static native ArrayList<UserInfo> getUserInfoList();

	public static native void setUserNameAndPassword(String name, String password, int userId, boolean remember,
			String phoneNum, int type);

	public static native void deleteUser(final String name);

	public static native UserInfo getLastUserInfo();
	
	// private
	
	private static void makeTempDir() {
		// Builds <savePath>/.cf/.usldir. mkdirs also creates .cf if it is absent, and its result
		// is ignored.
		String path = sIdentification.getSavePath() +"/"+ DIR_TCY;
		path = path +"/"+ DIR_USL;
				
		File fl = new File(path);
		if(!fl.exists()){
		    fl.mkdirs();
		}
	}
	
	// public 
	
	public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// The app's own file takes precedence: if it exists, it is copied to the shared path;
		// otherwise the shared file is copied into the app's path. No copy is made without the
		// permission, but Identification receives the result either way.
		boolean granted = Identification.checkPermissionResult(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions, grantResults);
		String packageUslPath = getPackageUslPath();
		String commonUslPath = getCommonUslPath();
		
		if (granted) {
			if(existsFile(packageUslPath)) {
				sIdentification.copyFile(packageUslPath, commonUslPath);
			}else {
				sIdentification.copyFile(commonUslPath, packageUslPath);
			}
		}
		sIdentification.onRequestPermissionExternalStorage(granted);
	}

	public static void init(Context context) {
		if (inited) {
			return;
		}
		inited = true;

		sIdentification = new Identification(context);
		// Must follow the Identification construction, because makeTempDir reads its save path.
		makeTempDir();
	}
	
	public static String getImei() {
		return sIdentification.getDeviceId();
	}
	
	public static String getImeiSD() {
		// The SD and Inside variants read the same record from two account key files, one at
		// getAccountKeyFilePath and one at getAccountKeyFilePathInside, and each returns one field
		// of it.
		return sIdentification.getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePath()).deviceID;
	}
	
	public static String getImeiInside() {
		return sIdentification.getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePathInside()).deviceID;
	}
	
	public static String getImsi() {
		return sIdentification.getImsi();
	}

	public static String getSimSerialNumber(){
		return sIdentification.getSimSerialNumber();
	}
	
	public static String getSystemId() {
		return sIdentification.getAndroidId();
	}
	
	public static String getSystemIdSD() {
		return sIdentification.getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePath()).androidID;
	}
	
	public static String getSystemIdInside() {
		return sIdentification.getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePathInside()).androidID;
	}

	public static String getWifi() {
		return sIdentification.getMacAddress();
	}
	
	public static String getLine1Number() {
		return sIdentification.getLine1Number();
	}
	
	public static String getHallUniqueID() {
		return sIdentification.getHallUniqueID();
	}
	
	public static String getHallUniqueIDSD() {
		return sIdentification.getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePath()).hallUniqueID;
	}
	
	public static String getHallUniqueIDInside() {
		return sIdentification.getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePathInside()).hallUniqueID;
	}

    public static String getHardID(){
        return sIdentification.getHardID();
    }
	
	public static String getCommonUslPath() {
		// Makes sure the folder exists before handing out the path, which takes the form
		// <savePath>/.cf/.usldir/szgq_an.usl.
		makeTempDir();
		return sIdentification.getSavePath() + "/" + DIR_TCY +"/"+ DIR_USL +"/"+ COMMON_FILE;
	}
	
	public static String getPackageUslPath() {
		// Unlike getCommonUslPath, this creates no directory, and the file sits directly under the
		// writable path.
		return sIdentification.getWritablePath() + "/" + COMMON_FILE;
	}
	
	public static String getAccountKeyFilePathSD() {
		return sIdentification.getAccountKeyFilePath();
	}

	public static String getAccountKeyFilePathInside(){
		return sIdentification.getAccountKeyFilePathInside();
	}
	
	public static String getWritablePath() {
		return sIdentification.getWritablePath();
	}
	
	public static boolean existsFile(String path) {
		boolean ret = false;
		try {
			// A null path and any exception from the check both give false.
			if (path == null) {
				return ret;
			}
			
			File f = new File(path);
			if (f != null && f.exists()) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String getEncryptedUserName(String userName) {
		// User names and passwords go through the same native encryptString.
		return UserUtils.encryptString(userName);
	}
	
	public static String getEncryptedPassword(String password) {
		return UserUtils.encryptString(password);
	}
	
	public static ArrayList<UserInfo> getUserInfoListEx() {
		// Before init, returns a fresh empty list instead of calling native code.
		if (!inited) {
			return new ArrayList<UserInfo>();
		}
		return UserUtils.getUserInfoList();
	}

	public static UserInfo getLastUserInfoEx() {
		if (!inited) {
			return null;
		}
		return UserUtils.getLastUserInfo();
	}

	public static void saveUserInfoEx(UserInfo userInfo) {
		if (!inited) {
			return;
		}
		// Unpacks the UserInfo into the native setter's six arguments, so userInfo must be
		// non-null once init has run.
		UserUtils.setUserNameAndPassword(userInfo.getName(), userInfo.getPassword(), userInfo.getUserId(),
				userInfo.getRemember(), userInfo.getPhoneNum(), userInfo.getType());
	}

	public static void deleteUserEx(final String name) {
		if (!inited) {
			return;
		}
		// Does nothing before init; afterwards the name goes to the native deleteUser unchanged.
		UserUtils.deleteUser(name);
	}
}
