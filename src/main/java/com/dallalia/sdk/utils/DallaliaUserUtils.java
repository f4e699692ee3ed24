/*
 * Keeps a static cache of saved accounts, a list plus the last logged-in user, on top of UserApi's
 * stored user data. init and freshUserInfo reload the cache from UserApi. setUserNameAndPassword
 * and deleteUser change the cached list and then write the change through to UserApi. The static
 * state has no locking.
 */
package com.dallalia.sdk.utils;

import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.ArrayList;

public class DallaliaUserUtils {
    private static UserInfo lastLoginUser = null;
    private static ArrayList<UserInfo> userInfos = new ArrayList<>();

    public static void init() {
        userInfos = UserApi.getUserInfos();
    }

    /**
     * The first non-null result is cached; the method never returns null and gives an empty
     * UserInfo when UserApi has no last user.
     */
    public static UserInfo getLastUserInfo() {
        if (lastLoginUser == null) {
            lastLoginUser = UserApi.getLastUserInfo();
        }
        if (lastLoginUser == null) {
            return new UserInfo();
        }
        return lastLoginUser;
    }

    public static void freshUserInfo() {
        userInfos = UserApi.getUserInfos();
        lastLoginUser = UserApi.getLastUserInfo();
    }

    // Falls back to the most recently added cached user when the stored last user lacks credentials.
    public static UserInfo getUserUtilsLastUserInfo() {
        // Reads UserApi each call instead of the cached lastLoginUser.
        UserInfo lastUserInfo = UserApi.getLastUserInfo();
        if (lastUserInfo == null || lastUserInfo.getName() == null || lastUserInfo.getName().equals("") || lastUserInfo.getPassword() == null || lastUserInfo.getPassword().equals("")) {
            // With cached users [A, B] this returns B; with an empty list it returns lastUserInfo,
            // which may be null.
            return userInfos.isEmpty() ? lastUserInfo : userInfos.get(userInfos.size() - 1);
        }
        return lastUserInfo;
    }

    // Matches by user name or phone number; the stored user is always deleted by name.
    public static void deleteUser(String nameOrPhone) {
        // Only the first match is removed. Names compare case-insensitively and phone numbers
        // exactly. When nothing matches, the input is passed unchanged to UserApi.
        for (int i = 0; i < userInfos.size(); i++) {
            if (userInfos.get(i).getName().equalsIgnoreCase(nameOrPhone)) {
                userInfos.remove(i);
                break;
            } else if (userInfos.get(i).getPhoneNum().equals(nameOrPhone)) {
                nameOrPhone = userInfos.get(i).getName();
                userInfos.remove(i);
                break;
            }
        }
        UserApi.deleteUser(nameOrPhone);
    }

    private static void setLastLoginUser(UserInfo user) {
        lastLoginUser = user;
    }

    public static void setUserNameAndPassword(UserInfo user) {
        for (int i = 0; i < userInfos.size(); i++) {
            // An existing entry with the same user id is removed. The user is then appended at the
            // end, so it becomes the fallback in getUserUtilsLastUserInfo.
            if (userInfos.get(i).getUserId() == user.getUserId()) {
                userInfos.remove(i);
                break;
            }
        }
        userInfos.add(user);
        setLastLoginUser(user);
        // A save failure is only printed, so the cache stays updated even if storage was not.
        try {
            UserApi.saveUserInfo(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live cached list, so changes made by callers alter the cache.
     */
    public static ArrayList<UserInfo> getUserInfoList() {
        return userInfos;
    }
}
