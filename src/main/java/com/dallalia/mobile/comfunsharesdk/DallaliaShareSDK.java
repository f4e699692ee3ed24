/*
 * Singleton entry point that loads the share backends by class name on the first init and keeps
 * them in a static list. share first checks platform support and then sends the request to every
 * backend, each of which acts only on its own platform. invite and onActivityResult likewise reach
 * every backend. All calls except isSharePlatformSupported depend on init having run.
 */
package com.dallalia.mobile.comfunsharesdk;

import android.content.Context;
import android.content.Intent;

import com.dallalia.mobile.comfunsharesdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DallaliaShareSDK {

    private static DallaliaShareSDK instance = new DallaliaShareSDK();
    /**
     * Public and static; set to true on the first init even if every backend then fails to load.
     */
    public static boolean isInited = false;
    private static List<DallaliaShareMethod> dallaliaShareMethods;
    private static Context applicationContext;

    public static DallaliaShareSDK getInstance() {
        return instance;
    }

    private DallaliaShareSDK() {

    }

    /**
     * Only the first call does anything. The stored context is also given to each backend's init,
     * and the Facebook backend casts it to Activity.
     */
    public void init(Context context) {
        if (!isInited) {
            if (dallaliaShareMethods == null) {
                dallaliaShareMethods = new ArrayList<>();
            }
            isInited = true;
            applicationContext = context;

        } else {
            return;
        }


        // share implementations are loaded by class name
        String[] methodClassNameArray = new String[]{
                "com.dallalia.mobile.comfunsharesdk.DallaliaShareWhatsAppMethod",
                "com.dallalia.mobile.comfunsharesdk.DallaliaShareFacebookMethod",
                "com.dallalia.mobile.comfunsharesdk.DallaliaShareNativeMethod"
        };

        // A class that cannot be found, created or initialized is skipped after printing its stack
        // trace, so the list can hold fewer backends than names.
        for (int i = 0; i < methodClassNameArray.length; i++) {
            DallaliaShareMethod method;
            try {
                String classNameString = methodClassNameArray[i];
                method = (DallaliaShareMethod) Class.forName(classNameString).newInstance();
                method.init(context);
                dallaliaShareMethods.add(method);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public Context getApplicationContext() {
        return applicationContext;
    }

    public void share(int platform, HashMap<Object, Object> paramsMap, DallaliaShareListener shareListener) {
        // Checked before isInited. An unknown platform code also ends here with "app not
        // installed".
        if(!isSharePlatformSupported(platform)){
            shareListener.onError(-1, "app not installed");
            return;
        }

        if (!isInited) {
            shareListener.onError(-1, "sharesdk init failed");
        } else {
            // Every backend receives the request. An exception in one is reported to the listener
            // and the loop goes on, so one share can produce several callbacks.
            for (DallaliaShareMethod method : dallaliaShareMethods) {
                try {
                    method.shareByPlatform(platform, paramsMap, shareListener);
                } catch (Exception e) {
                    shareListener.onError(-1, e.toString());
                }
            }
        }
    }

    public boolean isSharePlatformSupported(int platform){
        boolean result = false;
        switch (platform) {
            case DallaliaSharePlatform.PLATFORM_WHATSAPP:
                // Only WhatsApp needs an installed-app check; Facebook and native are always
                // reported as supported.
                result = Utils.checkApkExist(getApplicationContext(), "com.whatsapp");
                break;
            case DallaliaSharePlatform.PLATFORM_FACEBOOK:
                result = true;
                break;
            case DallaliaSharePlatform.PLATFORM_NATIVE:
                result = true;
                break;
        }
        return result;
    }

    public void invite(HashMap<Object, Object> paramsMap, DallaliaInviteListener inviteListener) {
        if (!isInited) {
            inviteListener.onError(-1, "sharesdk init failed");
        } else {
            // Every backend receives the invite; only the Facebook backend acts on it.
            for (DallaliaShareMethod method : dallaliaShareMethods) {
                try {
                    method.inviteByFacebook(paramsMap, inviteListener);
                } catch (Exception e) {
                    inviteListener.onError(-1, e.toString());
                }
            }
        }
    }


    /**
     * Requires init to have run, since the backend list is created there and is null before.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (DallaliaShareMethod method : dallaliaShareMethods) {
            method.onActivityResult(requestCode, resultCode, data);
        }
    }

    public String getSDKVersion(){
        return "1.0.0.5.1";
    }

}
