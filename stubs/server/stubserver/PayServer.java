/*
 * Stand-in for the pay-proxy server (thirdpay/createtrade.aspx, thirdpay/returntrade.aspx) and the
 * pay-config server (api/googleid/getlist): a billing stand-in. It checks each request's sign with
 * the key placeholders the SDK holds, answers the product list encrypted the way the SDK decrypts
 * it, keeps the orders in memory and records the pay result the client reports for an order. It
 * never marks an order paid.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.uc108.mobile.mdevicebase.AESUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayServer {
    // The placeholders the SDK holds (StringUtils, PaymentManager with "debug": 1).
    private static final String SIGN_KEY = "YOUR_PAYMENT_SIGN_KEY";
    private static final String CONFIG_KEY = "YOUR_PAYMENT_CONFIG_DEV_KEY";
    /** The store's products: price and product id. */
    private static final Object[][] PRODUCTS = {{6, "gems_60"}, {30, "gems_330"}, {98, "gems_1100"}};
    private static final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis());
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    private interface Handler {
        JSONObject answer(Map<String, String> request) throws Exception;
    }

    private PayServer() {
    }

    /** The client_pay_status the client reported for an order, or null. */
    public static String reportedStatus(String orderNo) {
        Map<String, String> order = orders.get(orderNo);
        return order == null ? null : order.get("client_pay_status");
    }

    static void register(HttpServer server) {
        serve(server, "/api/googleid/getlist", new Handler() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                String timestamp = request.get("Timestamp");
                if (!md5(request.get("PackageName") + "|" + timestamp + "|" + CONFIG_KEY).equals(request.get("Sign"))) {
                    return new JSONObject().put("Code", 9001).put("Message", "sign error");
                }
                JSONArray list = new JSONArray();
                for (Object[] product : PRODUCTS) {
                    list.put(new JSONObject().put("Money", product[0]).put("GoogleStoreProductId", product[1]));
                }
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(timestamp + "|" + CONFIG_KEY).substring(0, 16).getBytes("UTF-8"), "AES"));
                byte[] data = cipher.doFinal(new JSONObject().put("GoogleStoreProductInfoList", list).toString().getBytes("UTF-8"));
                return new JSONObject().put("Code", 9000).put("Data", Base64.getEncoder().encodeToString(data));
            }
        });
        serve(server, "/thirdpay/createtrade.aspx", new Handler() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                if (!signed(request)) {
                    return result(0, "sign error");
                }
                if (!isProduct(request.get("store_product_id"), request.get("price"))) {
                    return result(0, "no such product at this price");
                }
                String orderNo = String.valueOf(nextOrder.incrementAndGet());
                String cpOrderId = UUID.randomUUID().toString();
                request.put("cp_order_id", cpOrderId);
                orders.put(orderNo, request);
                JSONObject answer = result(1, "");
                answer.getJSONObject("data").put("order_no", orderNo)
                        .put("ext_info", new JSONObject().put("res_client_cp_order_id", cpOrderId));
                return answer;
            }
        });
        serve(server, "/thirdpay/returntrade.aspx", new Handler() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                if (!signed(request)) {
                    return result(0, "sign error");
                }
                Map<String, String> order = orders.get(request.get("order_no"));
                if (order == null) {
                    return result(0, "no such order");
                }
                order.put("client_pay_status", request.get("client_pay_status"));
                return result(1, "");
            }
        });
    }

    private static boolean isProduct(String productId, String price) {
        for (Object[] product : PRODUCTS) {
            if (product[1].equals(productId)) {
                return price != null && Double.parseDouble(price) == (Integer) product[0];
            }
        }
        return false;
    }

    /** The sign the SDK makes: MD5 of the fields sorted by name as name=value&, then key=. */
    private static boolean signed(Map<String, String> request) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(request).entrySet()) {
            if (!field.getKey().equals("sign")) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        return md5(text.append("key=").append(SIGN_KEY).toString()).equals(request.get("sign"));
    }

    private static JSONObject result(int code, String message) throws Exception {
        return new JSONObject().put("data", new JSONObject().put("result_code", code).put("result_msg", message));
    }

    private static String md5(String text) throws Exception {
        return AESUtils.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
    }

    /** Answers the fields of the query string and of a form body. */
    private static void serve(HttpServer server, String path, Handler handler) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Map<String, String> request = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
                    request.putAll(StubServer.parseForm(new String(StubServer.readBody(exchange), "UTF-8")));
                    StubServer.sendJson(exchange, handler.answer(new ConcurrentHashMap<>(request)));
                } catch (Exception e) {
                    StubServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
    }
}
