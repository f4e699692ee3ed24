/*
 * Facebook share and invite backend, picked from the share SDK's method list. init builds a
 * ShareDialog and a GameRequestDialog on the given Activity and registers both with one shared
 * CallbackManager. shareByPlatform and inviteByFacebook store the caller's listener, and the
 * dialog callbacks later report to whichever listener was stored last. The host activity must pass
 * its activity results into onActivityResult so the CallbackManager can deliver dialog outcomes.
 */
package com.dallalia.mobile.comfunsharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.dallalia.sdk.utils.ChannelConfigurator;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.HashMap;

public class DallaliaShareFacebookMethod extends DallaliaShareMethod {
    private static final String TAG = "FacebookShare";
    private ShareDialog shareDialog;
    private GameRequestDialog gameRequestDialog;
    private MessageDialog messageDialog;
    /**
     * Overwritten on each share or invite call. A result that arrives after a newer call goes to
     * the newer caller's listener.
     */
    private DallaliaShareListener mShareListener;
    private DallaliaInviteListener mInviteListener;

    /**
     * Every dialog registers with this one manager, and onActivityResult feeds it, so both sides
     * must use the same instance.
     */
    public static CallbackManager getCallbackManager() {
        return FacebookCallbackManager.getInstance().getCallbackManager();
    }


    @Override
    public void init(Context context) {
        super.init(context);
        // Cancel is reported without a code, error as code -1 with the exception text, and success
        // as code 1 with null data. Exceptions from the listener are swallowed.
        final FacebookCallback shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Log.d(TAG, "Canceled");
                try {
                    if (mShareListener != null) {
                        mShareListener.onCancel();
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, String.format("Error: %s", error.toString()));
                try {
                    if (mShareListener != null) {
                        mShareListener.onError(-1,error.toString());
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "Success!");

                try {
                    if (mShareListener != null) {
                        mShareListener.onComplete(1,null);
                    }
                } catch (Exception ex) {
                }
            }
        };


        // The context given to init must be an Activity, or the cast throws ClassCastException.
        Activity activity = (Activity)context;
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(getCallbackManager(), shareCallback);

        gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(getCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onCancel() {
                Log.d(TAG, "Canceled");

                try {
                    if (mInviteListener != null) {
                        mInviteListener.onCancel();
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, String.format("Error: %s", error.toString()));

                try {
                    if (mInviteListener != null) {
                        mInviteListener.onError(-1,error.toString());
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Log.d(TAG, "Success!");
                Log.d(TAG, "Request id: " + result.getRequestId());
                Log.d(TAG, "Recipients:");
                // Counts the invited recipients to pass as the result. For example, two recipients
                // give onComplete(1, 2).
                int count = 0;
                for (String recipient : result.getRequestRecipients()) {
                    Log.d(TAG, recipient);
                    count++;
                }

                try {
                    if (mInviteListener != null) {
                        mInviteListener.onComplete(1,count);
                    }
                } catch (Exception ex) {
                }
            }
        });


    }



    @Override
    public void shareByPlatform(int platform, HashMap<Object, Object> paramsMap, DallaliaShareListener shareListener) {

        // Only PLATFORM_FACEBOOK is handled. Other platforms return silently, because
        // DallaliaShareSDK sends every share to every method.
        switch (platform) {
            case DallaliaSharePlatform.PLATFORM_FACEBOOK:
                // The listener is stored before the dialog opens, so the asynchronous callback
                // reaches this caller.
                mShareListener = shareListener;
                ShareContent shareContent = getShareContent(paramsMap);
                if (shareContent == null) {
                    // Unsupported types are reported synchronously, and no dialog opens.
                    shareListener.onError(-1, "sharetype not supported");
                } else {
                    // AUTOMATIC lets the Facebook SDK pick the presentation, such as the native
                    // app or a web dialog.
                    shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
                }
                break;
        }
    }

    private ShareContent getShareContent(HashMap<Object, Object> paramsMap) {
        // safeGetString returns an empty string for a missing key, so equals never sees null. A
        // missing type falls through to null and the caller reports an error.
        String shareType = safeGetString(paramsMap, DallaliaSharePlatform.SHARE_TYPE);
        // Only image and link types build content; text returns null and is rejected.
        if (shareType.equals(DallaliaSharePlatform.SHARE_TYPE_IMAGE)) {
            return getPhotoContent(paramsMap);
        } else if (shareType.equals(DallaliaSharePlatform.SHARE_TYPE_LINK)) {
            return getLinkContent(paramsMap);
        }
        return null;
    }

    private ShareLinkContent getLinkContent(HashMap<Object, Object> paramsMap) {
        // The title becomes the quote and the url becomes the shared link.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(safeGetString(paramsMap, DallaliaSharePlatform.SHARE_TITLE))
                .setContentUrl(Uri.parse(safeGetString(paramsMap, DallaliaSharePlatform.SHARE_URL)))
                .build();

        return content;
    }

    private SharePhotoContent getPhotoContent(HashMap<Object, Object> paramsMap) {
        SharePhoto photo = null;
        // A non-empty url shares a remote image by URL. Otherwise the image is decoded from the
        // local file path given under the image key.
        if (!safeGetString(paramsMap, DallaliaSharePlatform.SHARE_URL).equals("")) {
            photo = new SharePhoto.Builder()
                    .setImageUrl(Uri.parse(safeGetString(paramsMap, DallaliaSharePlatform.SHARE_URL)))
                    .build();
        } else {
            Bitmap iconImage = null;
            String imageFilePath = safeGetString(paramsMap, DallaliaSharePlatform.SHARE_IMAGE);
            // decodeFile returns null when the file is missing or unreadable; the photo is still
            // built in that case.
            iconImage = BitmapFactory.decodeFile(imageFilePath);
            photo = new SharePhoto.Builder()
                    .setBitmap(iconImage)
                    .build();
        }

        return new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
    }


    @Override
    public void inviteByFacebook(HashMap<Object, Object> paramsMap, DallaliaInviteListener inviteListener) {
        mInviteListener = inviteListener;
        boolean isDev = ChannelConfigurator.getInstance().isDev();
        String filter = null;
        if (paramsMap.containsKey(DallaliaSharePlatform.INVITE_FILTER)) {
            filter = safeGetString(paramsMap, DallaliaSharePlatform.INVITE_FILTER);
        }

        GameRequestContent content = null;
        // The unfiltered request is sent only in a dev configuration with the filter set to
        // "noFilters". Every other case limits recipients to APP_NON_USERS.
        if (isDev && filter != null && filter.equals("noFilters")) {
            content = new GameRequestContent.Builder()
                    .setTitle(safeGetString(paramsMap, DallaliaSharePlatform.INVITE_TITLE))
                    .setMessage(safeGetString(paramsMap, DallaliaSharePlatform.INVITE_CONTENT))
                    .setData(safeGetString(paramsMap, DallaliaSharePlatform.INVITE_DATA))
                    .build();
        } else {
            content = new GameRequestContent.Builder()
                    .setTitle(safeGetString(paramsMap, DallaliaSharePlatform.INVITE_TITLE))
                    .setMessage(safeGetString(paramsMap, DallaliaSharePlatform.INVITE_CONTENT))
                    .setData(safeGetString(paramsMap, DallaliaSharePlatform.INVITE_DATA))
                    .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                    .build();
        }

        // mContext is the context given to init and must be an Activity.
        GameRequestDialog.show((Activity) mContext, content);
    }


    /**
     * Must be called from the host activity's onActivityResult, or the share and invite callbacks
     * never fire.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //facebook diaogs
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

}
