/*
 * Connects the Xiaomi overseas game-center SDK to the plugin protocol. InitInActivity must run
 * first: it registers the app id and key and keeps the Activity that the login and pay calls use
 * as their host. Login, logout and pay requests go to MiCommplatform with this object as the
 * listener. The results come back through the finish* callbacks, which store or clear the session
 * and report an int status to the manager's plugin through onChannelLogined, onChannelLogouted or
 * onChannelPayed. The session values are static, so they are shared by every instance.
 */
package com.dallalia.sdk.plugin.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dallalia.sdk.DallaliaSDKManager;
import com.dallalia.sdk.payment.PayInfo;
import com.dallalia.sdk.payment.PaymentManager;
import com.dallalia.sdk.plugin.DallaliaPluginWrapper;
import com.dallalia.sdk.plugin.ConfigInfo;
import com.dallalia.sdk.plugin.PluginProtocol;
import com.dallalia.sdk.plugin.callback.LogoutCallback;
import com.dallalia.sdk.profile.ProfileManager;
import com.dallalia.sdk.utils.ChannelConfigHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnLogoutProcessListener;
import com.xiaomi.gamecenter.sdk.OnXsollaPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiXsollaBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiXsollaResponseInfo;

import java.util.Hashtable;
import java.util.Map;

public class XiaomiPlugin extends PluginProtocol implements OnLoginProcessListener, OnLogoutProcessListener,
        OnXsollaPayProcessListener {

    /**
     * Static session values. They are set only by a successful login callback and cleared by both
     * destroy and the logout callback. isLogined and the getThird* getters read them.
     */
    private static String token;
    private static String userID;
    private static String nickName;
    /**
     * This value is what getUserType reports for this channel.
     */
    private final int USERTYPE_XIAOMI = 51;

    private Activity mActivity;

    @Override
    public void InitInActivity(Context context, ConfigInfo ci) {
        // The cast throws if the context is not an Activity. The stored activity is later the host
        // for the login and pay screens, so calling those methods before this one passes a null
        // activity.
        mActivity = (Activity) context;
        // 正式运营时，visitor设为false
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(ChannelConfigHelper.getInstance().getAppId());
        appInfo.setAppKey(ChannelConfigHelper.getInstance().getAppKey());
        appInfo.setVisitorEnable(false);

        MiCommplatform.Init(context, appInfo);
    }


    @Override
    public void InitInStartActivity(Activity activity, ConfigInfo ci) {
        // The start activity does no Xiaomi setup of its own and only switches to the game
        // activity.
        DallaliaPluginWrapper.SwitchToGameActivity(activity);
    }

    @Override
    public boolean isLogined() {
        // Both conditions must hold. For example, if a Xiaomi token is still held but
        // ProfileManager reports no sign-in, the result is false.
        if (null != token && ProfileManager.getInstance().hasSignedIn()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void thirdAccountLogin() {
        // accountSwitch issues this same login call, so a switch is simply a fresh login whose
        // result arrives at finishLoginProcess.
        MiCommplatform.getInstance().miOverseasLogin(mActivity, this, 0);
    }

    @Override
    public void logout() {
        MiCommplatform.getInstance().miOverseasLogout(this);
    }

    @Override
    public void accountSwitch() {
        MiCommplatform.getInstance().miOverseasLogin(mActivity, this, 0);
    }

    @Override
    public void destroy() {
        // Clears the same state as finishLogoutProcess but does not report a logout to the
        // manager's plugin.
        token = null;
        userID = null;
        nickName = null;
        userLogout();
    }

    @Override
    public void OnPayOrder(Hashtable<String, String> para) {
        Log.d("TDX", para.toString());
        // The product id and order id come from the caller's table. Name, price and role come from
        // PaymentManager's current PayInfo instead; when that is null, each of those three becomes
        // "".
        String prod_id = para.get("Product_Id");
        String xiaomiOrderIdUUID = para.get("res_client_cp_order_id");

        Map<String, Object> mPayInfo = null;
        PayInfo payInfo = PaymentManager.getInstance().getPayInfo();
        if (payInfo != null) {
            mPayInfo = payInfo.getData();
        }

        String prod_name = getMapValue(mPayInfo, "Product_Name");
        String prod_price = getMapValue(mPayInfo, "Product_Price");
        // The value under "Role_Id" is sent as the CP user info.
        String roleName = getMapValue(mPayInfo, "Role_Id");

        MiXsollaBuyInfo mixollaInfo = new MiXsollaBuyInfo();
        mixollaInfo.setProductCode(prod_id);
        mixollaInfo.setDisplayName(prod_name);
        // Every order is sent with a fixed quantity of "1".
        mixollaInfo.setQuantity("1");
        mixollaInfo.setFeeValue(prod_price);
        mixollaInfo.setCpOrderId(xiaomiOrderIdUUID);
        mixollaInfo.setCpUserInfo(roleName);

        MiCommplatform.getInstance().miOverseasPrivonorPay(mActivity, mixollaInfo, this);
    }

    /**
     * Turns an entry into a string and never returns null: a null map, a missing key and a null
     * value each give "". For example, a price stored as Integer 6 becomes "6".
     */
    private String getMapValue(Map<String, Object> map, String pStr) {
        if (map == null) {
            return "";
        }
        if (map.containsKey(pStr)) {
            // The value is looked up twice, once for the null check and once for toString.
            String retStr = map.get(pStr) == null ? null : map.get(pStr).toString();
            if (retStr == null) {
                return "";
            } else {
                return retStr;
            }
        } else {
            return "";
        }
    }

    @Override
    public String getThirdAccessToken() {
        return token;
    }

    @Override
    public String getThirdUserId() {
        return userID;
    }

    @Override
    public String getThirdNickName() {
        return nickName;
    }

    @Override
    public void waitingForExit(LogoutCallback callback) {

    }

    public String getSDKVersion() {
        return "1.0.1";
    }

    @Override
    public int getUserType() {
        return USERTYPE_XIAOMI;
    }

    @Override
    public void onFacebookLogined() {
        //xiaomi没有facebook登陆，不需要实现
    }


    @Override
    public void finishLoginProcess(int i, MiAccountInfo miAccountInfo, int i1) {
        // The first argument is the login result code. A result of 0 stores the uid, the session
        // id (as the token) and the nickname, then reports 0. A result of -12 reports 2 with a
        // cancel message, and any other value reports 1.
        if (0 == i) {
            userID = miAccountInfo.getUid();
            token = miAccountInfo.getSessionId();
            nickName = miAccountInfo.getNikename();
            // The account details are kept only in this class's static fields; the two trailing
            // arguments are passed as null.
            DallaliaSDKManager.getInstance().getPlugin().onChannelLogined(0, "login successed", null, null);
        } else if (-12 == i) {
            DallaliaSDKManager.getInstance().getPlugin().onChannelLogined(2, "login canceled", null, null);
        } else {
            DallaliaSDKManager.getInstance().getPlugin().onChannelLogined(1, "login failed", null, null);
        }
    }

    @Override
    public void finishLogoutProcess() {
        // Clears the session before notifying, so any code run from the notification sees
        // isLogined as false.
        token = null;
        userID = null;
        nickName = null;
        userLogout();
        DallaliaSDKManager.getInstance().getPlugin().onChannelLogouted(1, "logout success", null);
    }

    @Override
    public void finishPrivonorPayProcess(MiXsollaResponseInfo miPrivonorResponseInfo) {
        // Only two response codes are singled out: 3008 is reported as 1 (success) and 3009 as 4
        // (cancel). Every other code, including ones not listed here, is reported as 2 (failure).
        if (miPrivonorResponseInfo.getCode() == 3008) {
            DallaliaSDKManager.getInstance().getPlugin().onChannelPayed(1, "pay successed", null);
        } else if (miPrivonorResponseInfo.getCode() == 3009) {
            DallaliaSDKManager.getInstance().getPlugin().onChannelPayed(4, "pay canceled", null);
        } else {
            DallaliaSDKManager.getInstance().getPlugin().onChannelPayed(2, "pay failed", null);
        }
    }
}
