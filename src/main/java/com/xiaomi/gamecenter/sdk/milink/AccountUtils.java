/*
 * Wraps each account call to the gateway in a request object and returns its parsed protobuf
 * answer, cast to the expected response type. Every method blocks through sendRequest. Each
 * returns null when there is no network or no answer, so callers must check the result before
 * reading it.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.channel.v1reader.ChannelUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.utils.VisitorID;

import org.xiaomi.gamecenter.milink.msg.AbroadAccount;
import org.xiaomi.gamecenter.milink.msg.AccountProto;

/**
 * Synchronous account requests to the Milink gateway; each blocks and returns null when there is
 * no answer.
 */
public class AccountUtils {

    public static AbroadAccount.AccountRsp validateVisitor(Context context, long openId) {
        // A null from sendRequest passes through the cast as null.
        return (AbroadAccount.AccountRsp) new MilinkVisitorValidateReq(context, openId).sendRequest();
    }

    public static AbroadAccount.AccountRsp userLogin(Context context, String uuid, String serviceToken) {
        return (AbroadAccount.AccountRsp) new MilinkUserLoginReq(context, uuid, serviceToken).sendRequest();
    }

    public static AbroadAccount.AccountRsp registerVisitor(Context context) {
        return (AbroadAccount.AccountRsp) new MilinkVisitorRegisterReq(context).sendRequest();
    }

    public static AbroadAccount.AccountRsp bindVisitor(Context context, long visitorOpenId, String uuid, String serviceToken) {
        return (AbroadAccount.AccountRsp) new MilinkVisitorBindingReq(context, visitorOpenId, uuid, serviceToken).sendRequest();
    }

    /**
     * Exchanges a third-party account's authorization code (or its openId and access token) for
     * the account's uuid and service token.
     */
    public static AccountProto.LoginRsp login(Context context, int authType, String code, String openId,
                                              String accessToken, boolean needServiceToken) {
        // The app id comes from the instance set up by MiCommplatform.Init. Calling this before
        // Init throws a NullPointerException at getAppId. code must not be null, because generated
        // protobuf setters reject null.
        AccountProto.LoginReq.Builder builder = AccountProto.LoginReq.newBuilder()
                .setAuthType(authType)
                .setCode(code)
                .setNeedServiceToken(needServiceToken)
                .setAppNo(MiCommplatform.getInstance().getMiAppInfo().getAppId())
                .setDeviceNo(VisitorID.getInstance().getDeviceId())
                .setClientVersion("SDK_MI_MOS_1.0.0")
                .setChannel(ChannelUtil.readChannelId(context));
        // The optional fields are set only when given, because protobuf setters throw on null.
        if (openId != null) builder.setOpenId(openId);
        if (accessToken != null) builder.setAccessToken(accessToken);
        // The anonymous subclass parses this one command and copies retCode into resultCode, so
        // sendRequest can log it.
        MilinkBaseRequest request = new MilinkBaseRequest(context, "gamesdk.account.login") {
            @Override
            public GeneratedMessage parseResponse(byte[] data) throws InvalidProtocolBufferException {
                AccountProto.LoginRsp rsp = AccountProto.LoginRsp.parseFrom(data);
                resultCode = rsp.getRetCode();
                return rsp;
            }
        };
        // requestMessage must be set before sendRequest, which returns null without sending when
        // it is missing.
        request.requestMessage = builder.build();
        return (AccountProto.LoginRsp) request.sendRequest();
    }
}
