/*
 * Builds the request that binds a visitor openId to a signed-in account under
 * "gamesdk.account.intl.visitor.binding". parseResponse decodes an AccountRsp and stores its
 * retCode in resultCode.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.channel.v1reader.ChannelUtil;

import java.util.UUID;

import org.xiaomi.gamecenter.milink.msg.AbroadAccount;

public class MilinkVisitorBindingReq extends MilinkBaseRequest {

	/**
	 * The visitor openId is sent as a number, and snsId and token, both of which must be non-null,
	 * name the account. This request carries neither app id nor device id.
	 */
	public MilinkVisitorBindingReq(Context context, long openid, String snsId, String token) {
        super(context, "gamesdk.account.intl.visitor.binding");
        
        super.requestMessage = AbroadAccount.VisitorBindingReq.newBuilder()
        		.setOpenId(openid)
        		.setSnsId(snsId)
        		.setToken(token)
        		.setNonce(UUID.randomUUID().toString() + System.currentTimeMillis())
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
