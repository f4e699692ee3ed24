/*
 * Stand-in for the game's account servers (usersdk, messageapi, friendapi): a plain stand-in that
 * keeps users in memory. Register issues an id and a password (sent wrapped in "###", as the SDK
 * stores it through JniHelper.e and sends it back through JniHelper.d); a login issues an access
 * token, a login token and a session cookie. Its verify-code rule: after a wrong password, the
 * next login of that user needs the code of a picture from User/VaildCode (its digits drawn in cells;
 * the code is kept with its CodeID, and issuedCode() tells the latest one).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.uc108.mobile.mdevicebase.AESUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger nextId = new AtomicInteger(100000);
    private static final Map<Integer, User> users = new ConcurrentHashMap<>();
    private static final Map<String, User> thirdUsers = new ConcurrentHashMap<>();
    private static final Map<String, User> tokens = new ConcurrentHashMap<>();
    private static final Set<Integer> needCode = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static volatile String issuedCode;

    private static final class User {
        int id = nextId.incrementAndGet();
        String password = "###" + random(8) + "###";
        String nickName;
        String headUrl;
        int sex;
        String openId;
        String partnerAppId;
        int userType;
        String deviceToken;
        String facebookFriend;
    }

    private interface Handler {
        JSONObject answer(JSONObject request, HttpExchange exchange) throws Exception;
    }

    private AccountServer() {
    }

    /** The code of the latest verify-code picture. */
    public static String issuedCode() {
        return issuedCode;
    }

    static void register(HttpServer server) {
        serve(server, "/login/authorize", new Handler() {
            @Override
            public JSONObject answer(JSONObject request, HttpExchange exchange) throws Exception {
                return login(request, exchange);
            }
        });
        serve(server, "/Register/Register", new Handler() {
            @Override
            public JSONObject answer(JSONObject request, HttpExchange exchange) throws Exception {
                User user = new User();
                user.nickName = request.getString("NickName");
                user.headUrl = request.getString("HeadUrl");
                user.sex = request.optInt("Sex");
                user.userType = request.optInt("UserType");
                users.put(user.id, user);
                return ok(new JSONObject().put("UserID", user.id).put("Password", user.password));
            }
        });
        serve(server, "/User/UpdateHeadUrl", new Handler() {
            @Override
            public JSONObject answer(JSONObject request, HttpExchange exchange) throws Exception {
                User user = signedIn(exchange);
                if (user == null) {
                    return status(20001, "not logged in");
                }
                user.headUrl = request.getString("HeadUrl");
                return ok(new JSONObject().put("HeadUrl", user.headUrl));
            }
        });
        serve(server, "/thirduser/get", new Handler() {
            @Override
            public JSONObject answer(JSONObject request, HttpExchange exchange) throws Exception {
                User user = signedIn(exchange);
                if (user == null) {
                    return status(20001, "not logged in");
                }
                if (user.openId == null || user.userType != request.optInt("UserType")) {
                    return status(20301, "no third-party account");
                }
                return ok(new JSONObject().put("UserID", user.id).put("UserType", user.userType).put("OpenID", user.openId)
                        .put("PartnerAppID", user.partnerAppId).put("NickName", user.nickName).put("HeadUrl", user.headUrl));
            }
        });
        serve(server, "/User/VaildCode", new Handler() {
            @Override
            public JSONObject answer(JSONObject request, HttpExchange exchange) throws Exception {
                String codeId = random(8);
                String code = String.format("%04d", RANDOM.nextInt(10000));
                codes.put(codeId, code);
                issuedCode = code;
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(picture(code), "png", png);
                return ok(new JSONObject().put("CodeID", codeId).put("Image", Base64.getEncoder().encodeToString(png.toByteArray())));
            }
        });
        serve(server, "/api/decive/token", new Handler() {
            @Override
            public JSONObject answer(JSONObject request, HttpExchange exchange) throws Exception {
                User user = signedIn(exchange);
                if (user == null) {
                    return status(20001, "not logged in");
                }
                user.deviceToken = request.getString("deviceToken");
                return ok(null);
            }
        });
        serve(server, "/api/Friend/AddByFB", new Handler() {
            @Override
            public JSONObject answer(JSONObject request, HttpExchange exchange) throws Exception {
                User user = users.get(request.optInt("UserID"));
                if (user == null) {
                    return status(20002, "no such user");
                }
                user.facebookFriend = request.getString("OpenID");
                return ok(null);
            }
        });
    }

    private static JSONObject login(JSONObject request, HttpExchange exchange) throws JSONException {
        JSONObject third = request.has("ThirdAuthInfo") ? request.getJSONObject("ThirdAuthInfo") : request.optJSONObject("OAuthInfo");
        User user;
        boolean isNew = false;
        if (third != null) {
            if (third.optString("OpenID").isEmpty() || third.optString("AccessToken").isEmpty()) {
                return status(20126, "third-party token invalid");
            }
            String key = third.getInt("UserType") + "/" + third.getString("OpenID");
            user = thirdUsers.get(key);
            if (user == null) {
                isNew = true;
                user = new User();
                user.openId = third.getString("OpenID");
                user.userType = third.getInt("UserType");
                user.partnerAppId = third.optString("PartnerAppID");
                user.nickName = "Player" + user.id;
                user.headUrl = "";
                users.put(user.id, user);
                thirdUsers.put(key, user);
            }
        } else {
            int id = request.optInt("UserID");
            if (needCode.contains(id)) {
                String codeId = request.optString("CodeID");
                if (codeId.isEmpty()) {
                    return status(20120, "verify code needed");
                }
                String code = codes.remove(codeId);
                if (code == null) {
                    return status(20121, "verify code expired");
                }
                if (!code.equals(request.optString("VerifyCode"))) {
                    return status(20122, "verify code wrong");
                }
                needCode.remove(id);
            }
            user = users.get(id);
            if (user == null || !user.password.equals(request.optString("Password"))) {
                if (user != null) {
                    needCode.add(id);
                }
                return status(20101, "wrong user id or password");
            }
        }
        String accessToken = random(16);
        tokens.put(accessToken, user);
        exchange.getResponseHeaders().add("Set-Cookie", "CF_Session=" + random(16) + "; Path=/");
        JSONObject userInfo = new JSONObject().put("ID", user.id).put("NickName", user.nickName)
                .put("HeadUrl", user.headUrl).put("Sex", user.sex);
        return ok(new JSONObject().put("AccessToken", accessToken).put("LoginToken", random(16))
                .put("IsNewUser", isNew).put("UserInfo", userInfo));
    }

    /** The user whose access token the CF_AccessToken cookie holds. */
    private static User signedIn(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        for (String cookie : cookies == null ? Collections.<String>emptyList() : cookies) {
            for (String pair : cookie.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("CF_AccessToken")) {
                    return tokens.get(kv[1]);
                }
            }
        }
        return null;
    }

    private static void serve(HttpServer server, String path, Handler handler) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    byte[] body = StubServer.readBody(exchange);
                    JSONObject request = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, "UTF-8"));
                    StubServer.sendJson(exchange, handler.answer(request, exchange));
                } catch (Exception e) {
                    StubServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return status(0, "").put("Data", data == null ? new JSONObject() : data);
    }

    private static JSONObject status(int code, String message) throws JSONException {
        return new JSONObject().put("StatusCode", code).put("Message", message);
    }

    private static String random(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        return AESUtils.toHex(value);
    }

    /** Digits 0-9 on a grid of 3x5 cells, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** The verify code's picture: its digits in black cells on white. */
    private static BufferedImage picture(String code) {
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 96, 40);
        graphics.setColor(Color.BLACK);
        for (int d = 0; d < code.length(); d++) {
            String cells = DIGITS[code.charAt(d) - '0'];
            for (int i = 0; i < cells.length(); i++) {
                if (cells.charAt(i) == '1') {
                    graphics.fillRect(10 + d * 20 + i % 3 * 5, 7 + i / 3 * 5, 5, 5);
                }
            }
        }
        return image;
    }
}
