/*
 * Builds the request that checks an existing visitor openId under
 * "gamesdk.account.intl.visitor.validate", sent with the app id, nonce, client version and
 * channel. parseResponse decodes an AccountRsp and stores its retCode in resultCode.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.channel.v1reader.ChannelUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.UUID;

import org.xiaomi.gamecenter.milink.msg.AbroadAccount;

public class MilinkVisitorValidateReq extends MilinkBaseRequest {

	/**
	 * Only the numeric openid and the app id name the visitor here; unlike registration, no device
	 * id is set.
	 */
	public MilinkVisitorValidateReq(Context context, long openid) {
        super(context, "gamesdk.account.intl.visitor.validate");
        AbroadAccount.VisitorValidateReq.Builder inner = AbroadAccount.VisitorValidateReq.newBuilder();
        inner.setNonce(UUID.randomUUID().toString() + System.currentTimeMillis());
        inner.setOpenId(openid);
        inner.setAppNo(MiCommplatform.getInstance().getMiAppInfo().getAppId());
       
        inner.setClientVersion("SDK_MI_MOS_1.0.0");
        inner.setChannel(ChannelUtil.readChannelId(context));
        super.requestMessage = inner.build();
    }

	@Override
	public final GeneratedMessage parseResponse(byte[] data) throws InvalidProtocolBufferException {
        // A reply that fails to decode throws InvalidProtocolBufferException before resultCode is
        // touched.
        AbroadAccount.AccountRsp rsp = AbroadAccount.AccountRsp.parseFrom(data);
        if (rsp != null) {
            resultCode = rsp.getRetCode();
        }
        return rsp;
    }
}
