package com.cymevo.m.cthttp;

import static org.junit.Assert.assertEquals;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.BaseRequest;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.dallalia.sdk.utils.UrlEncodingRequest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.StubServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /** Echoes the method, the content type, the cookie and the body, and sets a cookie. */
    @BeforeClass
    public static void echo() throws Exception {
        HttpServer server = StubServer.start();
        server.createContext("/echo", exchange -> {
            JSONObject answer = new JSONObject();
            try {
                answer.put("method", exchange.getRequestMethod());
                answer.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
                answer.put("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
                answer.put("body", new String(StubServer.readBody(exchange), "UTF-8"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            exchange.getResponseHeaders().add("Set-Cookie", "token=abc; Path=/");
            StubServer.sendJson(exchange, answer);
        });
    }

    private static class Result implements BaseListener.Listener<JSONObject> {
        JSONObject data;
        BaseResponse response;
        int errorType;
        boolean done;

        @Override
        public void onSuccess(JSONObject data, BaseResponse response) {
            this.data = data;
            this.response = response;
            done = true;
        }

        @Override
        public void onError(int errorType, Exception exception, BaseResponse response) {
            this.errorType = errorType;
            this.response = response;
            done = true;
        }
    }

    private void send(BaseRequest<JSONObject> request, Result result) throws Exception {
        RequestManager.getInstance().sendAsyncRequest(request);
        Await.until(() -> result.done);
    }

    @Test
    public void jsonPostIsParsedWithItsCookies() throws Exception {
        Result result = new Result();
        JsonRequest<JSONObject> request = new JsonRequest<>("http://usersdk.devhost.example:1505/echo", new JsonListener<>(result));
        request.setRequestData(new JSONObject().put("Name", "guest"));
        request.setRequestMethod("POST");
        request.setCookiesList(Collections.singletonList("sid=42;uid=7"));
        send(request, result);

        assertEquals("POST", result.data.getString("method"));
        assertEquals("guest", new JSONObject(result.data.getString("body")).getString("Name"));
        assertEquals("sid=42;uid=7", result.data.getString("cookie"));
        assertEquals(Collections.singletonList("token=abc; Path=/"), result.response.getCookiesList());
    }

    @Test
    public void formPostSendsItsContentType() throws Exception {
        Result result = new Result();
        UrlEncodingRequest<JSONObject> request = new UrlEncodingRequest<>("http://payproxy.devhost.example:1505/echo", new JsonListener<>(result));
        request.setRequestData("a=1&b=x%20y");
        request.setRequestMethod("POST");
        request.setContentType("application/x-www-form-urlencoded");
        send(request, result);

        assertEquals("application/x-www-form-urlencoded", result.data.getString("type"));
        assertEquals("a=1&b=x%20y", result.data.getString("body"));
    }

    @Test
    public void refusedConnectionAndBadAnswersGoToOnError() throws Exception {
        Result refused = new Result();
        send(new JsonRequest<>("http://127.0.0.1:1/", new JsonListener<>(refused)), refused);
        assertEquals(RequestManager.ERROR_NETWORK, refused.errorType);

        Result missing = new Result();
        send(new JsonRequest<>("http://usersdk.devhost.example:1505/missing", new JsonListener<>(missing)), missing);
        assertEquals(404, missing.errorType);
    }
}
