/*
 * Builds the account login request for "gamesdk.account.intl.login", carrying the app id, the
 * account's snsId and token, a nonce, device id, client version and channel. parseResponse decodes
 * an AccountRsp and copies its retCode into resultCode.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.channel.v1reader.ChannelUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.utils.VisitorID;

import java.util.UUID;

import org.xiaomi.gamecenter.milink.msg.AbroadAccount;

public class MilinkUserLoginReq extends MilinkBaseRequest {
	
	/**
	 * snsId and token must be non-null, because generated protobuf setters reject null with a
	 * NullPointerException.
	 */
	public MilinkUserLoginReq(Context context, String snsId, String token) {

        super(context, "gamesdk.account.intl.login");
        
        // The nonce is a random UUID followed directly by the current millisecond time, with no
        // separator.
        super.requestMessage = AbroadAccount.UserLoginReq.newBuilder()
        		.setAppNo(MiCommplatform.getInstance().getMiAppInfo().getAppId())
        		.setSnsId(snsId)
        		.setToken(token)
        		.setNonce(UUID.randomUUID().toString() + System.currentTimeMillis())
        		.setDeviceNo(VisitorID.getInstance().getDeviceId())
        		.setClientVersion("SDK_MI_MOS_1.0.0")
        		.setChannel(ChannelUtil.readChannelId(context))
        		.build();
    }

	@Override
	public final GeneratedMessage parseResponse(byte[] data) throws InvalidProtocolBufferException {
        AbroadAccount.AccountRsp rsp = AbroadAccount.AccountRsp.parseFrom(data);
        if (rsp != null) {
            resultCode = rsp.getRetCode();
        }
        return rsp;
    }


}
