/*
 * Builds the shared BaseReq header that the order create and query requests embed. It holds device
 * identifiers, user agent, carrier, channel, SDK version and publish channel, plus a fresh nonce
 * and millisecond timestamp on each call.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.channel.v1reader.ChannelUtil;
import com.xiaomi.gamecenter.sdk.utils.NetworkUtils;
import com.xiaomi.gamecenter.sdk.utils.VisitorID;

import java.util.UUID;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

public class MilinkPrivonorPayBase {

    public static OrderProto.BaseReq buildBaseReq(Context context, String uid, String openId, String appId) {

        OrderProto.BaseReq.Builder baseReq = OrderProto.BaseReq.newBuilder();
        baseReq.setImei(ZSIMInfo.getSha1DeviceID(context));
        // Appending "" turns the IMSI into a string, so a null result becomes the text "null".
        baseReq.setImsi(ZSIMInfo.getIMSI(context) + "");
        baseReq.setMac(ZSIMInfo.getMacAddress(context));
        baseReq.setUa(NetworkUtils.getUserAgent());
        baseReq.setClientType("android");
        baseReq.setCarrierInfo(ZSIMInfo.getSIMOperator(context));
        baseReq.setChannelId(ChannelUtil.readChannelId(context));
        baseReq.setSdkVersion("SDK_MI_MOS_1.0.0");
        // A random UUID and the current millisecond time give each request its own nonce and
        // timestamp strings.
        baseReq.setNonceStr(UUID.randomUUID().toString());
        baseReq.setTimeStamp(System.currentTimeMillis() + "");
        baseReq.setPublishChannel("mi");

        // A null or empty appId, uid or openId is left unset rather than sent as an empty string.
        if (!TextUtils.isEmpty(appId)) baseReq.setDevAppId(appId);
        if (!TextUtils.isEmpty(uid)) baseReq.setUid(uid);

        baseReq.setDeviceInfo(VisitorID.getInstance().getDeviceId());
        if (!TextUtils.isEmpty(openId)) baseReq.setOpenId(openId);


        baseReq.setRequestFromUrl("");
        baseReq.setExtra("");
        baseReq.setRemoteIp("");

        return baseReq.build();
    }


}
