/*
 * Stand-in for the Privonor payment API, a billing service: the direct-payment form of a payment
 * token, the next step for the submitted inputs, the payment's status, and the subscriptions of
 * the token's user with their details, unhold, unlink and the payment tokens that renew them or
 * change their plan. Tokens, payments and subscriptions are kept in memory. Every payment ends
 * unpaid; only a test may set its own rule in `paid`.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;

public final class PrivonorEndpoints {
    /** Which payment tokens are paid: none. */
    public static volatile Predicate<String> paid = new Predicate<String>() {
        @Override
        public boolean test(String token) {
            return false;
        }
    };

    /** Payment token -> the payment: user, product, amount, then what the user submitted. */
    private static final Map<String, JSONObject> PAYMENTS = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> SUBSCRIPTIONS = new ConcurrentHashMap<>();
    private static final AtomicLong INVOICES = new AtomicLong(5000);
    private static final String[] TEXTS = {
            "total", "Total",
            "subscription_no_data", "You have no subscriptions",
            "user_subscription_to_details", "Details",
            "user_subscription_non_renewing", "Ends on {{date}}",
            "user_subscription_hold_to", "On hold until {{date}}",
            "user_subscription_details_title", "Subscription",
            "user_subscription_renew", "Renew",
            "user_subscription_unhold_scheduled", "End the hold",
            "user_subscription_hold", "Next charge",
            "user_subscription_change_plan", "Change the plan",
            "user_subscription_unlink_payment_account", "Unlink",
            "user_subscription_add", "Add a payment account",
            "user_subscription_payment_title", "Payment account",
            "user_subscription_charges_title", "Charges",
            "virtualstatus_check_time", "Date",
            "user_subscription_payment_header", "Amount",
            "user_subscription_payment", "Paid",
            "user_subscription_message_unhold_no_active", "The hold has ended",
            "user_subscription_message_unlink_payment_account", "The payment account is unlinked"};

    private PrivonorEndpoints() {
    }

    static void register(HttpServer server) {
        server.createContext("/privonor/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                PrivonorEndpoints.handle(exchange);
            }
        });
    }

    /** Issues a payment token for a user's purchase, as the API does for the merchant's server. */
    public static String issueToken(String user, String product, String amount) {
        String token = UUID.randomUUID().toString();
        try {
            PAYMENTS.put(token, new JSONObject().put("user", user).put("product", product).put("amount", amount));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return token;
    }

    /** The subscriptions of a user (JSON as the API sends them, "price" for tokens), which a test fills. */
    public static List<JSONObject> subscriptions(String user) {
        return SUBSCRIPTIONS.computeIfAbsent(user, new Function<String, List<JSONObject>>() {
            @Override
            public List<JSONObject> apply(String u) {
                return new CopyOnWriteArrayList<>();
            }
        });
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/privonor/".length());
        String token = StubServer.parseForm(exchange.getRequestURI().getRawQuery()).getOrDefault("token", "");
        JSONObject payment = PAYMENTS.get(token);
        try {
            JSONObject answer;
            if (payment == null && path.startsWith("directpayment/")) {
                answer = errors("1004", "Unknown payment token");
            } else if (payment == null) {
                StubServer.send(exchange, 401, "text/plain", new byte[0]);
                return;
            } else if (path.equals("directpayment/form")) {
                answer = form(payment);
            } else if (path.equals("directpayment/next")) {
                answer = next(payment, new JSONObject(new String(StubServer.readBody(exchange), "UTF-8")));
            } else if (path.equals("directpayment/status")) {
                answer = !payment.has("invoice") ? errors("1005", "Nothing is paid with this token")
                        : paid.test(token) ? status(payment, "DONE", "DONE", "Paid")
                        : status(payment, "TROUBLED", "CANCEL", "Not paid");
            } else {
                answer = subscription(path.split("/"), payment.getString("user"), exchange);
                if (answer == null) {
                    StubServer.send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
            }
            JSONObject texts = new JSONObject();
            for (int i = 0; i < TEXTS.length; i += 2) {
                texts.put(TEXTS[i], TEXTS[i + 1]);
            }
            StubServer.sendJson(exchange, answer.put("translations", texts));
        } catch (JSONException e) {
            StubServer.send(exchange, 400, "text/plain", e.toString().getBytes("UTF-8"));
        }
    }

    /** The first step asks for an e-mail and a payment method; "card" leads to the card form. */
    private static JSONObject next(JSONObject payment, JSONObject inputs) throws JSONException {
        if (inputs.has("xps_card_number")) {
            if (!inputs.getString("xps_card_number").matches("\\d{12,19}")) {
                return cardForm(payment).put("errors", errors("card_number", "Enter the card number").get("errors"));
            }
            return invoice(payment.put("method", "card"));
        }
        payment.put("email", inputs.optString("xps_email")).put("method", inputs.optString("xps_method"))
                .put("remember", inputs.optString("xps_remember"));
        if (!payment.getString("email").contains("@")) {
            return form(payment).put("errors", errors("email", "Enter a valid e-mail").get("errors"));
        }
        return "card".equals(payment.getString("method")) ? cardForm(payment) : invoice(payment);
    }

    private static JSONObject form(JSONObject payment) throws JSONException {
        return step(payment)
                .put("checkout", "Privonor checkout")
                .put("info", new JSONArray().put(new JSONObject().put("message", "You pay " + payment.getString("amount") + " for " + payment.getString("product"))))
                .put("form", new JSONArray()
                        .put(element("email", "TEXT", "E-mail", payment.optString("email")).put("example", "name@example.com"))
                        .put(element("method", "SELECT", "Payment method", "wallet").put("options", new JSONArray().put("wallet").put("card")))
                        .put(element("remember", "CHECK", "Remember the payment method", payment.optString("remember", "1"))));
    }

    private static JSONObject cardForm(JSONObject payment) throws JSONException {
        return step(payment).put("credit_card", true).put("form", new JSONArray()
                .put(element("card_number", "TEXT", "Card number", ""))
                .put(element("card_holder", "TEXT", "Card holder", ""))
                .put(element("card_expiry", "TEXT", "Expiry (MM/YY)", ""))
                .put(element("card_cvv", "TEXT", "CVV", "")));
    }

    private static JSONObject step(JSONObject payment) throws JSONException {
        JSONArray line = new JSONArray().put(payment.getString("product")).put(payment.getString("amount"));
        return new JSONObject().put("action", "Pay")
                .put("summary", new JSONObject().put("lines", new JSONArray().put(line)).put("total", payment.getString("amount")));
    }

    private static JSONObject element(String name, String type, String title, String value) throws JSONException {
        return new JSONObject().put("name", name).put("type", type).put("title", title).put("value", value);
    }

    private static JSONObject invoice(JSONObject payment) throws JSONException {
        payment.put("invoice", INVOICES.incrementAndGet());
        return status(payment, "WAITING", "IN_PROGRESS", "Waiting for the payment");
    }

    private static JSONObject status(JSONObject payment, String group, String statusClass, String title) throws JSONException {
        JSONArray details = new JSONArray()
                .put(new JSONArray().put("Amount").put(payment.getString("amount")))
                .put(new JSONArray().put("E-mail").put(payment.getString("email")))
                .put(new JSONArray().put("Method").put(payment.getString("method")))
                .put(new JSONArray().put("Remember the method").put(payment.getString("remember")));
        return new JSONObject().put("status", new JSONObject().put("group", group).put("class", statusClass)
                .put("title", title).put("subtitle", "Invoice " + payment.getLong("invoice"))
                .put("product", payment.getString("product")).put("details", details).put("button", "My subscriptions"));
    }

    private static JSONObject errors(String code, String message) throws JSONException {
        return new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", code).put("message", message)));
    }

    /** subscriptions, subscriptions/{id}, subscriptions/{id}/unhold, /unlink or /token; null when none fits. */
    private static JSONObject subscription(String[] path, String user, HttpExchange exchange) throws JSONException, IOException {
        List<JSONObject> subscriptions = subscriptions(user);
        if (path.length == 1) {
            return new JSONObject().put("subscriptions", new JSONArray(subscriptions));
        }
        for (JSONObject subscription : subscriptions) {
            if (subscription.getLong("id") != Long.parseLong(path[1])) {
                continue;
            }
            if (path.length == 2) {
                return new JSONObject().put("subscription", subscription).put("show_payment", true)
                        .put("charges", subscription.optJSONArray("charges"));
            }
            if (path[2].equals("token")) {
                // Renewal or plan change: the stand-in knows no plans, so it is the subscription's
                // own product (its title) at its price per period.
                int period = new JSONObject(new String(StubServer.readBody(exchange), "UTF-8")).optInt("period", 1);
                BigDecimal amount = new BigDecimal(subscription.getString("price")).multiply(BigDecimal.valueOf(period));
                return new JSONObject().put("token", issueToken(user, subscription.getString("title"), amount.toPlainString()));
            }
            if (path[2].equals("unhold") && (subscription.getString("status").equals("FREEZE") || subscription.optBoolean("scheduled_hold"))) {
                subscription.put("status", "ACTIVE").remove("scheduled_hold");
                return new JSONObject().put("status", "ACTIVE");
            }
            if (path[2].equals("unlink") && subscription.remove("payment_method") != null) {
                return new JSONObject().put("status", "UNLINKED");
            }
            return new JSONObject().put("error_msg", "The subscription has no " + (path[2].equals("unhold") ? "hold" : "payment account"));
        }
        return null;
    }
}
