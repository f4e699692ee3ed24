/*
 * Tests the pay flow of the SDK with a Xiaomi plugin subclass whose OnPayOrder and
 * onCreateTradeFailed only record their arguments, while the Sdk rule sets the SDK up around that
 * channel. A paying test logs in, waits until the stored payment config holds the product, calls
 * payForProduct and waits for OnPayOrder. It then finishes the pay with a response code and checks
 * the code the SDK gives next and the status PayServer recorded for the order. For example, 3008
 * gives 8 and status "1", 3009 gives 12 and "4", and 3100 gives 9 and "2".
 */
package com.dallalia.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dallalia.sdk.plugin.AppProtocol;
import com.dallalia.sdk.plugin.AppProtocol.LOGINTYPE;
import com.dallalia.sdk.plugin.xiaomi.XiaomiPlugin;
import com.dallalia.sdk.profile.ProfileManager;
import com.xiaomi.gamecenter.sdk.entry.MiXsollaResponseInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.PayServer;
import testsupport.Await;
import testsupport.Sdk;

/** The game pays after the Application has set the SDK up and the game's activity has inited it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Orders that reached the channel's pay; order() and the tests take them off.
     */
    private final List<Hashtable<String, String>> payOrders = new ArrayList<>();
    /**
     * Messages from refused trades, in order.
     */
    private final List<String> tradeFailures = new ArrayList<>();
    private final AppProtocol app = AppProtocol.getInstance();
    private final Channel channel = new Channel();
    /**
     * channel is declared before the rule, so it already exists when the Sdk is constructed.
     */
    @Rule public final Sdk sdk = new Sdk(channel);

    /** The configured plugin, keeping what reaches the channel's own pay (the channel SDK's part). */
    private class Channel extends XiaomiPlugin {
        @Override
        public void OnPayOrder(Hashtable<String, String> data) {
            // Records the order instead of passing it on to the channel SDK.
            payOrders.add(data);
        }

        @Override
        public void onCreateTradeFailed(String message) {
            tradeFailures.add(message);
        }
    }

    private void login() throws Exception {
        app.login(1001, LOGINTYPE.LOGINTYPE_GUEST, new JSONObject().put("NickName", "Ann").put("HeadUrl", "http://img.example/ann.png"));
        // A guest login is expected to report code 1.
        assertEquals(1, sdk.next());
    }

    /** The payment config the set-up stored, decrypted. */
    private String storedConfig() {
        // Gives "" until the set-up has stored the config, so the stored() polls stay false until
        // then.
        return ProfileManager.getInstance().getApplicationContext()
                .getSharedPreferences("PaymentConfig", Context.MODE_PRIVATE).getString("ConfigString", "");
    }

    private Callable<Boolean> stored(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedConfig().contains(text);
            }
        };
    }

    private static Callable<Boolean> reported(final String status, final String orderNo) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the status PayServer has recorded for the order until it equals the
                // expected one.
                return status.equals(PayServer.reportedStatus(orderNo));
            }
        };
    }

    private Callable<Boolean> ordered() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !payOrders.isEmpty();
            }
        };
    }

    private Map<String, Object> product(int price, String productId, String name) {
        Map<String, Object> pay = new HashMap<>();
        pay.put("Product_Price", price);
        pay.put("Product_Id", productId);
        pay.put("Product_Name", name);
        pay.put("Product_Count", 1);
        pay.put("Role_Id", 77);
        pay.put("Role_Name", "Ann");
        // Client_Id is derived from the name, for example "c-330 gems".
        pay.put("Client_Id", "c-" + name);
        return pay;
    }

    /** Pays for the 330 gems and returns what OnPayOrder got. */
    private Hashtable<String, String> order() throws Exception {
        // Payment looks products up by price in the stored config, so paying before it holds
        // gems_330 would not find the product.
        Await.until(stored("gems_330"));
        app.payForProduct(product(30, "game_gems", "330 gems"));
        Await.until(ordered());
        return payOrders.remove(0);
    }

    @Test
    public void setUpStoresThePaymentConfigAndFindsProductsByPrice() throws Exception {
        Await.until(stored("GoogleStoreProductInfoList"));
        assertEquals("gems_330", PaymentManager.getInstance().getPaymentConfig().findProductID("30"));
        // Price 30 maps to gems_330, and a price with no product gives "" rather than null.
        assertEquals("", PaymentManager.getInstance().getPaymentConfig().findProductID("7"));
    }

    @Test
    public void aPaidOrderGivesEightAndIsReported() throws Exception {
        login();
        Hashtable<String, String> data = order();
        // The order carries the config's product id, gems_330, not the game_gems the game asked
        // for, and the price as the string "30".
        assertEquals("gems_330", data.get("Product_Id"));
        assertEquals("330 gems", data.get("Product_Name"));
        assertEquals("30", data.get("Product_Price"));
        assertFalse(data.get("res_client_cp_order_id").isEmpty());
        String orderNo = data.get("order_no");

        channel.finishPrivonorPayProcess(new MiXsollaResponseInfo(3008));
        assertEquals(8, sdk.next());
        // The last ext reported with code 8 carries the same order_no that OnPayOrder received.
        assertEquals(orderNo, sdk.exts.get(sdk.exts.size() - 1).get("order_no"));
        Await.until(reported("1", orderNo));
    }

    @Test
    public void aCancelledPayGivesTwelveAndAFailedOneNine() throws Exception {
        login();
        String cancelled = order().get("order_no");
        // 3009 gives 12 and status "4"; the second order below shows the flow accepts a new pay
        // after a cancelled one.
        channel.finishPrivonorPayProcess(new MiXsollaResponseInfo(3009));
        assertEquals(12, sdk.next());
        Await.until(reported("4", cancelled));

        String failed = order().get("order_no");
        // 3100 gives 9 and status "2".
        channel.finishPrivonorPayProcess(new MiXsollaResponseInfo(3100));
        assertEquals(9, sdk.next());
        Await.until(reported("2", failed));
    }

    @Test
    public void loggedOutGivesElevenAndARefusedOrderNine() throws Exception {
        app.payForProduct(product(30, "game_gems", "330 gems"));
        // Without a login, payForProduct refuses with 11 before any order is created.
        assertEquals(11, sdk.next());

        login();
        app.payForProduct(product(7, "game_gems", "70 gems"));
        // Price 7 has no product in the config, so the trade fails with 9 and the message below,
        // and no order reaches the channel.
        assertEquals(9, sdk.next());
        assertEquals("no such product at this price", tradeFailures.get(0));
        assertTrue(payOrders.isEmpty());
    }

    @Test
    public void aSecondPayWhileAnOrderIsCreatedIsRefused() throws Exception {
        login();
        Await.until(stored("gems_330"));
        app.payForProduct(product(30, "game_gems", "330 gems"));
        // Sent while the first order is still being created, so it is refused with 9, and only
        // that refusal is recorded.
        app.payForProduct(product(6, "game_gems", "60 gems"));
        assertEquals(9, sdk.next());
        assertEquals(1, tradeFailures.size());

        Await.until(ordered());
        // The first pay still completes with its own product, untouched by the refused one.
        assertEquals("gems_330", payOrders.get(0).get("Product_Id"));
        assertEquals("330 gems", payOrders.get(0).get("Product_Name"));
        payOrders.clear();

        // An order without a price is refused, and the next pay goes on.
        Map<String, Object> noPrice = product(30, "game_gems", "330 gems");
        noPrice.remove("Product_Price");
        app.payForProduct(noPrice);
        assertEquals(9, sdk.next());
        // The pay refused for having no price leaves no order in progress, so order() goes
        // through.
        assertEquals("gems_330", order().get("Product_Id"));
    }
}
