package com.dallalia.mobile.comfunsharesdk;

import com.facebook.CallbackManager;

/**
 * The one Facebook CallbackManager on which the share and request dialogs register.
 */
public class FacebookCallbackManager {
    private static FacebookCallbackManager instance = new FacebookCallbackManager();
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    public static FacebookCallbackManager getInstance() {
        return instance;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
