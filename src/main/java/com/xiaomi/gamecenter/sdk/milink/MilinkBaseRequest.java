package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.sdk.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One command to the Milink game-center gateway: subclasses build requestMessage and parse the
 * answer. The command and the serialized request go to the gateway as one HTTP post.
 */
public abstract class MilinkBaseRequest {
    private static final String TAG = "MilinkBaseRequest";
    private static final String GATEWAY = "http://milink.devhost.example:1505/milink/";
    private static final OkHttpClient client = new OkHttpClient();

    private Context context;
    private String command;
    protected GeneratedMessage requestMessage;
    protected int resultCode;

    public MilinkBaseRequest(Context context, String command) {
        this.context = context;
        this.command = command;
    }

    public abstract GeneratedMessage parseResponse(byte[] data) throws InvalidProtocolBufferException;

    /**
     * Blocks until the gateway answers, so it runs off the main thread. Null when there is no
     * network, no answer or no readable answer.
     */
    public GeneratedMessage sendRequest() {
        if (requestMessage == null || !NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        Request request = new Request.Builder().url(GATEWAY + command)
                .post(RequestBody.create(MediaType.parse("application/x-protobuf"), requestMessage.toByteArray()))
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.e(TAG, command + " http " + response.code());
                return null;
            }
            GeneratedMessage rsp = parseResponse(response.body().bytes());
            Log.d(TAG, command + " retCode " + resultCode);
            return rsp;
        } catch (IOException e) {
            Log.e(TAG, command + " " + e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
