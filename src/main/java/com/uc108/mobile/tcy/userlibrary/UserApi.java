/*
 * Public entry points for the user library, each forwarding to UserUtils. init must run first:
 * until it has, getUserInfos returns an empty list, getLastUserInfo returns null, and saveUserInfo
 * and deleteUser do nothing. The encryption calls and onRequestPermissionsResult are not guarded
 * by that check.
 */
package com.uc108.mobile.tcy.userlibrary;

import android.content.Context;

import java.util.ArrayList;

public class UserApi {

	public static void init(Context context) {
		UserUtils.init(context);
	}
	
	public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		UserUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void saveUserInfo(final UserInfo userInfo) {
		UserUtils.saveUserInfoEx(userInfo);
	}

	public static ArrayList<UserInfo> getUserInfos() {
		return UserUtils.getUserInfoListEx();
	}

	public static UserInfo getLastUserInfo() {
		return UserUtils.getLastUserInfoEx();
	}

	public static void deleteUser(final String name) {
		UserUtils.deleteUserEx(name);
	}
	
	public static String getEncryptedUserName(String userName) {
		return UserUtils.getEncryptedUserName(userName);
	}
	
	public static String getEncryptedPassword(String password) {
		return UserUtils.getEncryptedPassword(password);
	}
}
