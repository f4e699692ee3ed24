package com.privonor.android.sdk.data.source;

import com.privonor.android.sdk.data.model.XHoldSubscriptionStatus;
import com.privonor.android.sdk.data.model.directpayment.XDirectPayment;
import com.privonor.android.sdk.data.model.manager.XSubscriptionDetailsManager;
import com.privonor.android.sdk.data.model.sellable.XUserSubscription;
import com.privonor.android.sdk.data.model.utils.XUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * The Privonor API: the direct-payment steps of a payment token, and the subscriptions of the user
 * the last payment token belongs to. Each Observable sends its request when it is subscribed to,
 * blocking that thread, and emits the one answer; a failed request or an answer that is not JSON
 * ends it with an error. The texts an answer carries go to XUtils.
 */
public class PrivonorRepository {
    private static final String API = "http://api.privonor.devhost.example:1505/privonor/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * The token of the last payment form, by which the API knows the user.
     */
    private static volatile String sToken;

    public static void setToken(String token) {
        sToken = token;
    }

    public Observable<XDirectPayment> loadForm(String token) {
        return Observable.fromCallable(new Callable<XDirectPayment>() {
            @Override
            public XDirectPayment call() throws Exception {
                return new XDirectPayment(send("directpayment/form", token, null));
            }
        });
    }

    /**
     * Sends the inputs of the current step; the answer is the next step or the payment's status.
     */
    public Observable<XDirectPayment> next(String token, Map<String, Object> inputs) {
        return Observable.fromCallable(new Callable<XDirectPayment>() {
            @Override
            public XDirectPayment call() throws Exception {
                return new XDirectPayment(send("directpayment/next", token, new JSONObject(inputs)));
            }
        });
    }

    public Observable<XDirectPayment> loadStatus(String token) {
        return Observable.fromCallable(new Callable<XDirectPayment>() {
            @Override
            public XDirectPayment call() throws Exception {
                return new XDirectPayment(send("directpayment/status", token, null));
            }
        });
    }

    public Observable<List<XUserSubscription>> loadUserSubscriptions() {
        return Observable.fromCallable(new Callable<List<XUserSubscription>>() {
            @Override
            public List<XUserSubscription> call() throws Exception {
                JSONArray array = send("subscriptions", sToken, null).optJSONArray("subscriptions");
                List<XUserSubscription> subscriptions = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    subscriptions.add(new XUserSubscription(array.getJSONObject(i)));
                }
                return subscriptions;
            }
        });
    }

    public Observable<XSubscriptionDetailsManager> loadSubscriptionsDetails(long subscriptionId) {
        return Observable.fromCallable(new Callable<XSubscriptionDetailsManager>() {
            @Override
            public XSubscriptionDetailsManager call() throws Exception {
                return new XSubscriptionDetailsManager(send("subscriptions/" + subscriptionId, sToken, null));
            }
        });
    }

    public Observable<XHoldSubscriptionStatus> unHoldSubscription(long subscriptionId) {
        return Observable.fromCallable(new Callable<XHoldSubscriptionStatus>() {
            @Override
            public XHoldSubscriptionStatus call() throws Exception {
                return new XHoldSubscriptionStatus(send("subscriptions/" + subscriptionId + "/unhold", sToken, new JSONObject()));
            }
        });
    }

    public Observable<XHoldSubscriptionStatus> unLinkPaymentAccount(long subscriptionId) {
        return Observable.fromCallable(new Callable<XHoldSubscriptionStatus>() {
            @Override
            public XHoldSubscriptionStatus call() throws Exception {
                return new XHoldSubscriptionStatus(send("subscriptions/" + subscriptionId + "/unlink", sToken, new JSONObject()));
            }
        });
    }

    /**
     * A payment token for the subscription's periods, of the plan planIdExternal names or, when it
     * is empty, of its own.
     */
    public Observable<String> loadPurchaseToken(long subscriptionId, int period, String planIdExternal) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return send("subscriptions/" + subscriptionId + "/token", sToken,
                        new JSONObject().put("period", period).put("plan", planIdExternal)).getString("token");
            }
        });
    }

    /**
     * GETs the path, or POSTs the body when there is one, with the token as query parameter.
     */
    private static JSONObject send(String path, String token, JSONObject body) throws Exception {
        HttpUrl url = HttpUrl.parse(API + path).newBuilder().addQueryParameter("token", token).build();
        Request.Builder request = new Request.Builder().url(url);
        if (body != null) {
            request.post(RequestBody.create(JSON, body.toString()));
        }
        Response response = CLIENT.newCall(request.build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + path);
            }
            JSONObject answer = new JSONObject(response.body().string());
            XUtils.getInstance().putTranslations(answer.optJSONObject("translations"));
            return answer;
        } finally {
            response.close();
        }
    }
}
