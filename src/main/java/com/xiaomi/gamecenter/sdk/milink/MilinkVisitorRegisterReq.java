/*
 * Builds the request that registers a new visitor under "gamesdk.account.intl.visitor.register".
 * The visitor is described by device id and app id, sent with a nonce, client version and channel.
 * parseResponse decodes an AccountRsp and stores its retCode in resultCode.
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

public class MilinkVisitorRegisterReq extends MilinkBaseRequest {

	public MilinkVisitorRegisterReq(Context context) {
        super(context, "gamesdk.account.intl.visitor.register");
        
        // The app id is read from MiCommplatform's app info, so that info must be available before
        // a visitor is registered. The nonce is a random UUID followed by the millisecond time.
        super.requestMessage = AbroadAccount.VisitorRegisterReq.newBuilder()
        		.setNonce(UUID.randomUUID().toString() + System.currentTimeMillis())
        		.setDeviceNo(VisitorID.getInstance().getDeviceId())
        		.setAppNo(MiCommplatform.getInstance().getMiAppInfo().getAppId())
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
