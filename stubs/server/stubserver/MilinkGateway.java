/*
 * Stand-in for the Milink game-center gateway: a plain stand-in that keeps visitors, Xiaomi
 * accounts, open ids and sessions in memory. Each command comes as a POST to /milink/<command>
 * whose body is the serialized request; the answer is the serialized response. Commands:
 * gamesdk.account.login (an authorization code of the Xiaomi account sign-in stand-in, accepted
 * once, gives the account's uuid and service token), gamesdk.account.intl.visitor.register,
 * .visitor.validate, .visitor.binding (the visitor's open id becomes the account's) and
 * gamesdk.account.intl.login (the account's open id for the game, made at its first login), and
 * the billing side: order.gj.createOrder (an order of a signed-in open id, kept in memory),
 * order.gj.createTrade (a payment token the Privonor stand-in knows) and order.gj.queryOrder (the
 * order's status: WAIT_BUYER_PAY, unless a test's own rule in `paid` says TRADE_SUCCESS).
 */
package stubserver;

import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xiaomi.gamecenter.milink.msg.AbroadAccount;
import org.xiaomi.gamecenter.milink.msg.AccountProto;
import org.xiaomi.gamecenter.milink.msg.OrderProto;

public final class MilinkGateway {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern CODE = Pattern.compile("mioauth\\.(\\d+)\\.\\d+");
    private static final AtomicLong nextOpenId = new AtomicLong(700000);
    /** The commands, by name. */
    static final Map<String, Command> commands = new ConcurrentHashMap<>();
    private static final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    /** Unbound visitors: open id -> app. */
    private static final Map<Long, String> visitors = new ConcurrentHashMap<>();
    /** Accounts: uuid -> service token. */
    private static final Map<Long, String> accounts = new ConcurrentHashMap<>();
    /** Open ids of accounts: app + "/" + uuid -> open id. */
    private static final Map<String, Long> openIds = new ConcurrentHashMap<>();
    /** Sessions: open id -> the latest session. */
    private static final Map<Long, String> sessions = new ConcurrentHashMap<>();
    /** Orders: order id -> the request that created it. */
    private static final Map<String, OrderProto.CreateOrderReq> orders = new ConcurrentHashMap<>();
    private static final AtomicLong nextOrder = new AtomicLong(900000);
    /** Which orders are paid: none. */
    public static volatile Predicate<String> paid = new Predicate<String>() {
        @Override
        public boolean test(String orderId) {
            return false;
        }
    };

    interface Command {
        Message answer(byte[] request) throws Exception;
    }

    static {
        commands.put("gamesdk.account.login", new Command() {
            @Override
            public Message answer(byte[] request) throws Exception {
                return accountLogin(request);
            }
        });
        commands.put("gamesdk.account.intl.visitor.register", new Command() {
            @Override
            public Message answer(byte[] request) throws Exception {
                AbroadAccount.VisitorRegisterReq req = AbroadAccount.VisitorRegisterReq.parseFrom(request);
                long openId = nextOpenId.incrementAndGet();
                visitors.put(openId, req.getAppNo());
                return signedIn(openId);
            }
        });
        commands.put("gamesdk.account.intl.visitor.validate", new Command() {
            @Override
            public Message answer(byte[] request) throws Exception {
                AbroadAccount.VisitorValidateReq req = AbroadAccount.VisitorValidateReq.parseFrom(request);
                return req.getAppNo().equals(visitors.get(req.getOpenId())) ? signedIn(req.getOpenId()) : failed(2002);
            }
        });
        commands.put("gamesdk.account.intl.visitor.binding", new Command() {
            @Override
            public Message answer(byte[] request) throws Exception {
                AbroadAccount.VisitorBindingReq req = AbroadAccount.VisitorBindingReq.parseFrom(request);
                long uuid = Long.parseLong(req.getSnsId());
                if (!req.getToken().equals(accounts.get(uuid))) {
                    return failed(2003);
                }
                String app = visitors.get(req.getOpenId());
                if (app == null) {
                    return failed(2002);
                }
                if (openIds.putIfAbsent(app + "/" + uuid, req.getOpenId()) != null) {
                    return failed(2001);
                }
                visitors.remove(req.getOpenId());
                return signedIn(req.getOpenId());
            }
        });
        commands.put("gamesdk.account.intl.login", new Command() {
            @Override
            public Message answer(byte[] request) throws Exception {
                AbroadAccount.UserLoginReq req = AbroadAccount.UserLoginReq.parseFrom(request);
                long uuid = Long.parseLong(req.getSnsId());
                if (!req.getToken().equals(accounts.get(uuid))) {
                    return failed(2003);
                }
                return signedIn(openIds.computeIfAbsent(req.getAppNo() + "/" + uuid, new Function<String, Long>() {
                    @Override
                    public Long apply(String key) {
                        return nextOpenId.incrementAndGet();
                    }
                }));
            }
        });
        commands.put("order.gj.createOrder", new Command() {
            @Override
            public Message answer(byte[] request) throws Exception {
                OrderProto.CreateOrderReq req = OrderProto.CreateOrderReq.parseFrom(request);
                String openId = req.getBaseReq().getOpenId();
                if (!openId.matches("\\d+") || !sessions.containsKey(Long.parseLong(openId))) {
                    return OrderProto.CreateOrderRsp.newBuilder().setBaseResp(code(2003)).build();
                }
                String orderId = "GJ" + nextOrder.incrementAndGet();
                orders.put(orderId, req);
                return OrderProto.CreateOrderRsp.newBuilder().setBaseResp(code(200)).setOrderId(orderId).build();
            }
        });
        commands.put("order.gj.createTrade", new Command() {
            @Override
            public Message answer(byte[] request) throws Exception {
                OrderProto.CreateTradeReq req = OrderProto.CreateTradeReq.parseFrom(request);
                OrderProto.CreateOrderReq order = orders.get(req.getOrderId());
                if (order == null || !order.getBaseReq().getOpenId().equals(req.getBaseReq().getOpenId())) {
                    return OrderProto.CreateTradeRsp.newBuilder().setBaseResp(code(1001)).build();
                }
                String token = PrivonorEndpoints.issueToken(order.getBaseReq().getOpenId(), order.getDisplayName(), req.getAmount());
                return OrderProto.CreateTradeRsp.newBuilder().setBaseResp(code(200)).setToken(token).build();
            }
        });
        commands.put("order.gj.queryOrder", new Command() {
            @Override
            public Message answer(byte[] request) throws Exception {
                String orderId = OrderProto.QueryOrderReq.parseFrom(request).getOrderId();
                if (!orders.containsKey(orderId)) {
                    return OrderProto.QueryOrderRsp.newBuilder().setBaseResp(code(1001)).build();
                }
                return OrderProto.QueryOrderRsp.newBuilder().setBaseResp(code(200))
                        .setStatus(paid.test(orderId) ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY").build();
            }
        });
    }

    private MilinkGateway() {
    }

    static void register(HttpServer server) {
        server.createContext("/milink/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Command command = commands.get(exchange.getRequestURI().getPath().substring("/milink/".length()));
                if (command == null) {
                    StubServer.send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                try {
                    StubServer.send(exchange, 200, "application/x-protobuf", command.answer(StubServer.readBody(exchange)).toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                    StubServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
    }

    private static Message accountLogin(byte[] request) throws Exception {
        AccountProto.LoginReq req = AccountProto.LoginReq.parseFrom(request);
        Matcher code = CODE.matcher(req.getCode());
        if (!code.matches() || !usedCodes.add(req.getCode())) {
            return AccountProto.LoginRsp.newBuilder().setRetCode(1).build();
        }
        long uuid = Long.parseLong(code.group(1));
        String serviceToken = random();
        accounts.put(uuid, serviceToken);
        AccountProto.LoginRsp.Builder rsp = AccountProto.LoginRsp.newBuilder().setRetCode(0).setUuid(uuid);
        return (req.getNeedServiceToken() ? rsp.setServiceToken(serviceToken) : rsp).build();
    }

    private static Message signedIn(long openId) {
        String session = random();
        sessions.put(openId, session);
        return AbroadAccount.AccountRsp.newBuilder().setRetCode(200).setSession(session).setOpenId(openId).build();
    }

    private static Message failed(int retCode) {
        return AbroadAccount.AccountRsp.newBuilder().setRetCode(retCode).build();
    }

    private static OrderProto.BaseResp code(int code) {
        return OrderProto.BaseResp.newBuilder().setCode(code).build();
    }

    private static String random() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }
}
