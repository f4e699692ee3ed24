/*
 * System share backend that builds one ACTION_SEND intent from the params map and starts it. It
 * handles only PLATFORM_NATIVE. The text, image stream and subject extras are added only for keys
 * that are present. The MIME type is derived from the share type, and an unknown type is reported
 * as an error before anything starts.
 */
package com.dallalia.mobile.comfunsharesdk;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.HashMap;

public class DallaliaShareNativeMethod extends DallaliaShareMethod {

    /**
     * Links are sent as plain text, like text. Any other value, including the empty string for a
     * missing type, maps to null.
     */
    public String getNativeShareType(String shareType) {
        if (shareType.equals(DallaliaSharePlatform.SHARE_TYPE_TEXT)) {
            return "text/plain";
        } else if (shareType.equals(DallaliaSharePlatform.SHARE_TYPE_IMAGE)) {
            return "image/*";
        } else if (shareType.equals(DallaliaSharePlatform.SHARE_TYPE_LINK)) {
            return "text/plain";
        }

        return null;
    }

    @Override
    public void shareByPlatform(int platform, HashMap<Object, Object> paramsMap, DallaliaShareListener shareListener) {
        switch (platform) {
            case DallaliaSharePlatform.PLATFORM_NATIVE:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                if (paramsMap.containsKey(DallaliaSharePlatform.SHARE_CONTENT)) {
                    // When both content and url are given, the url put later overwrites this text,
                    // because both use EXTRA_TEXT.
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, safeGetString(paramsMap, DallaliaSharePlatform.SHARE_CONTENT));
                }
                if (paramsMap.containsKey(DallaliaSharePlatform.SHARE_IMAGE)) {
                    File newFile = new File(safeGetString(paramsMap, DallaliaSharePlatform.SHARE_IMAGE));
                    // The authority is the package name plus ".fileProvider" and has to match a
                    // FileProvider declared in the manifest. The file must lie under that
                    // provider's configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri contentUri = FileProvider.getUriForFile(mContext, DallaliaShareSDK.getInstance().getApplicationContext().getPackageName() + ".fileProvider", newFile);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // Lets the receiving app read the content URI, which it could not open
                    // otherwise.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                if (paramsMap.containsKey(DallaliaSharePlatform.SHARE_TITLE)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, safeGetString(paramsMap, DallaliaSharePlatform.SHARE_TITLE));
                }

                if (paramsMap.containsKey(DallaliaSharePlatform.SHARE_URL)) {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, safeGetString(paramsMap, DallaliaSharePlatform.SHARE_URL));
                }
                String shareType = getNativeShareType(safeGetString(paramsMap, DallaliaSharePlatform.SHARE_TYPE));
                if (shareType == null) {
                    shareListener.onError(-1, "sharetype not supported");
                } else {
                    intent.setType(shareType);// 此处可发送多种文件
                    mContext.startActivity(intent);
                    // Success is reported as soon as the intent starts, not when the user finishes
                    // sharing.
                    shareListener.onComplete(1, null);
                }
                break;
        }
    }
}
