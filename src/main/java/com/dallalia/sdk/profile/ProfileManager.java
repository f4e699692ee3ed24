package com.dallalia.sdk.profile;

import android.content.Context;
import android.text.TextUtils;

import com.dallalia.sdk.core.AppInfo;
import com.dallalia.sdk.core.GlobalDataCenter;

/**
 * Owns the app info and the current user's identity and profile.
 */
public class ProfileManager {
    private static ProfileManager instance = new ProfileManager();

    // Made at once: the configurator fills the app info before initializeManager runs.
    private final AppInfo appInfo = new AppInfo();
    private final UserIdentity userIdentity = new UserIdentity();
    private final UserProfile userProfile = new UserProfile();

    private ProfileManager() { }

    public static ProfileManager getInstance() {
        return instance;
    }

    /** The application context is GlobalDataCenter's, which initializeSDK sets first. */
    public void initializeManager(Context context) {
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * A login stores the access token and a logout clears it.
     */
    public boolean hasSignedIn() {
        return !TextUtils.isEmpty(userIdentity.getAccessToken());
    }

    public Context getApplicationContext() {
        return GlobalDataCenter.applicationContext;
    }
}
