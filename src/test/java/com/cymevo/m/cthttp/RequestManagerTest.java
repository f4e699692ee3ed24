/*
 * Tests RequestManager's async sending against the local stub HTTP server. A class-wide setup adds
 * an /echo handler that answers with the request's Content-Type and body as JSON. Each test builds
 * a request whose JsonListener reports into a Result, then polls until Result.done before
 * asserting. The form-post test checks that header and body arrive unchanged, and the error test
 * checks that a 404 reaches onError with the status as errorType.
 */
package com.cymevo.m.cthttp;

import static org.junit.Assert.assertEquals;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.BaseRequest;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.dallalia.sdk.utils.UrlEncodingRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /** Echoes the content type and the body. */
    @BeforeClass
    public static void echo() throws Exception {
        // The context is registered once for the whole class, before any test sends to /echo.
        HttpServer server = StubServer.start();
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject answer = new JSONObject();
                try {
                    // Headers.getFirst gives the first Content-Type value, or null when the
                    // request carried none.
                    answer.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
                    // Decoded as UTF-8 so that an ASCII form body such as "a=1&b=x%20y" comes back
                    // character for character.
                    answer.put("body", new String(StubServer.readBody(exchange), "UTF-8"));
                } catch (Exception e) {
                    // handle may only throw IOException, so other checked exceptions from put are
                    // wrapped.
                    throw new RuntimeException(e);
                }
                StubServer.sendJson(exchange, answer);
            }
        });
    }

    /**
     * Written by the listener callback and read by the polling in send; in both callbacks done is
     * set after the other fields.
     */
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

    /**
     * Starts the request, then blocks in Await.until until one of Result's callbacks has set done,
     * so the caller can read data or errorType directly.
     */
    private void send(BaseRequest<JSONObject> request, final Result result) throws Exception {
        RequestManager.getInstance().sendAsyncRequest(request);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.done;
            }
        });
    }

    @Test
    public void formPostSendsItsContentType() throws Exception {
        Result result = new Result();
        UrlEncodingRequest<JSONObject> request = new UrlEncodingRequest<>("http://payproxy.devhost.example:1505/echo", new JsonListener<>(result));
        // The body is already percent-encoded; the assertion below expects the same string back,
        // so nothing on the way may re-encode it.
        request.setRequestData("a=1&b=x%20y");
        request.setRequestMethod("POST");
        request.setContentType("application/x-www-form-urlencoded");
        send(request, result);

        assertEquals("application/x-www-form-urlencoded", result.data.getString("type"));
        assertEquals("a=1&b=x%20y", result.data.getString("body"));
    }

    @Test
    public void anErrorStatusGoesToOnErrorWithItsCode() throws Exception {
        Result missing = new Result();
        // Nothing in this class registers /missing, and the test expects the 404 status itself to
        // arrive as errorType.
        send(new JsonRequest<>("http://usersdk.devhost.example:1505/missing", new JsonListener<>(missing)), missing);
        assertEquals(404, missing.errorType);
    }
}
