/*
 * Checks payments made through the Xiaomi channel, from login to the status reported to the pay
 * server. Channel, a XiaomiPlugin subclass handed to the Sdk rule, records each
 * MiXsollaResponseInfo code in layoutCodes before the plugin handles it, and ended removes them in
 * order. pay waits for the stored payment config to list the product, calls payForProduct and
 * returns the pay activity that starts. form drives the DirectPaymentActivity that activity starts
 * and feeds its result back. The static predicates PrivonorEndpoints.paid and MilinkGateway.paid
 * answer whether an order is paid, and end sets both back to false after each test.
 */
package com.dallalia.sdk.plugin.xiaomi;

import static com.dallalia.sdk.plugin.xiaomi.XiaomiLoginTest.opened;
import static com.dallalia.sdk.plugin.xiaomi.XiaomiLoginTest.options;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dallalia.sdk.plugin.AppProtocol;
import com.dallalia.sdk.plugin.AppProtocol.LOGINTYPE;
import com.dallalia.sdk.profile.ProfileManager;
import com.privonor.android.sdk.PrivonorSDK;
import com.privonor.android.sdk.R;
import com.privonor.android.sdk.directpayment.DirectPaymentActivity;
import com.xiaomi.gamecenter.sdk.entry.MiXsollaResponseInfo;
import com.xiaomi.gamecenter.sdk.milink.QueryOrderForOverSeaSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import stubserver.MilinkGateway;
import stubserver.PayServer;
import stubserver.PrivonorEndpoints;
import testsupport.Await;
import testsupport.Sdk;

/** The game pays through the Xiaomi channel: the pay layout, the Milink gateway, the Privonor form. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiPayTest {
    private static final int GAME_ID = 1001;
    /**
     * Oldest first; ended removes index 0, so each payment's code is checked once and in order.
     */
    private final List<Integer> layoutCodes = new ArrayList<>();
    private final AppProtocol app = AppProtocol.getInstance();
    /**
     * The rule gets this Channel, so the plugin in use records into this test's list.
     */
    @Rule public final Sdk sdk = new Sdk(new Channel());

    /** The configured plugin, keeping the pay layout's code before it maps it. */
    private class Channel extends XiaomiPlugin {
        @Override
        public void finishPrivonorPayProcess(MiXsollaResponseInfo info) {
            // Recorded before the plugin handles the info.
            layoutCodes.add(info.getCode());
            super.finishPrivonorPayProcess(info);
        }
    }

    @After
    public void end() {
        // The predicates are static and outlive the test, so resetting them keeps one test's paid
        // answers out of the next.
        PrivonorEndpoints.paid = paid(false);
        MilinkGateway.paid = paid(false);
    }

    /**
     * Ignores the id and gives the same answer for every order.
     */
    private static Predicate<String> paid(final boolean paid) {
        return new Predicate<String>() {
            @Override
            public boolean test(String id) {
                return paid;
            }
        };
    }

    /** Logs in through the Xiaomi channel as a new visitor. */
    private void loginWithXiaomi() throws Exception {
        // Same steps as XiaomiLoginTest.login(false): the login screen, the choice, the visitor
        // option, then codes 51 and 1.
        app.login(GAME_ID, LOGINTYPE.LOGINTYPE_FACEBOOK, null);
        Activity choice = opened(opened(sdk.activity));
        choice.findViewById(options(choice.getWindow().getDecorView()).getSecondOptionId()).performClick();
        assertEquals(51, sdk.next());
        assertEquals(1, sdk.next());
    }

    /** Pays for the 330 gems and returns the pay layout it opens. */
    private Activity pay() throws Exception {
        // Polls the PaymentConfig preferences until ConfigString mentions gems_330, so
        // payForProduct is not called before the product list is stored.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ProfileManager.getInstance().getApplicationContext()
                        .getSharedPreferences("PaymentConfig", Context.MODE_PRIVATE).getString("ConfigString", "").contains("gems_330");
            }
        });
        // The price 30 and the name "330 gems" come back in the form's info line, checked in form.
        Map<String, Object> product = new HashMap<>();
        product.put("Product_Price", 30);
        product.put("Product_Id", "game_gems");
        product.put("Product_Name", "330 gems");
        product.put("Product_Count", 1);
        product.put("Role_Id", 77);
        product.put("Client_Id", "c-330");
        app.payForProduct(product);
        return opened(sdk.activity);
    }

    /** The Privonor form the pay layout opens, ended by the user or (null) with no result; its result goes back to the layout. */
    private void form(Activity pay, Boolean submit) throws Exception {
        // Waits until the pay activity has asked for a result with PrivonorSDK.REQUEST_CODE.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivityForResult().requestCode == PrivonorSDK.REQUEST_CODE;
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        // Starting for a result also queues a plain started intent; taking it leaves nothing from
        // this start for later peeks on the pay activity.
        shadowOf(pay).getNextStartedActivity();
        // Null hands back RESULT_CANCELED with no data, as a form ending without a result would.
        if (submit == null) {
            shadowOf(pay).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        DirectPaymentActivity form = Robolectric.buildActivity(DirectPaymentActivity.class, started.intent).setup().get();
        RecyclerView list = form.findViewById(R.id.recyclerView);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        assertEquals("You pay 30 for 330 gems", ((TextView) form.findViewById(R.id.tvInfo)).getText().toString());
        // true types an e-mail into the first row and submits; false leaves the form with back.
        if (submit) {
            ((EditText) list.getChildAt(0).findViewById(R.id.editText)).setText("ann@example.com");
            form.findViewById(R.id.btnAction).performClick();
        } else {
            form.onBackPressed();
        }
        // The result is read only once the form is finishing, then passed to the pay activity as
        // its onActivityResult would get it.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        shadowOf(pay).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** Checks the game's code, the layout's code and the report to the pay proxy. */
    private void ended(int code, int layoutCode, String reported) throws Exception {
        // The order_no comes from the newest exts entry; the reported status is polled because the
        // report may reach the pay server after the code does.
        assertEquals(code, sdk.next());
        assertEquals(layoutCode, (int) layoutCodes.remove(0));
        String orderNo = sdk.exts.get(sdk.exts.size() - 1).get("order_no");
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reported.equals(PayServer.reportedStatus(orderNo));
            }
        });
    }

    @Test
    public void aPaymentTheGatewayHasNotSeenGivesNineAndAPaidOrderEight() throws Exception {
        loginWithXiaomi();
        // Paid on the form's side but not at the gateway: 9, layout code 3007, status "2". With
        // the gateway paid too, the next payment gives 8, 3008 and "1".
        PrivonorEndpoints.paid = paid(true);
        form(pay(), true);
        ended(9, 3007, "2");

        MilinkGateway.paid = paid(true);
        form(pay(), true);
        ended(8, 3008, "1");
    }

    @Test
    public void theFormClosedByTheUserAndAnOrderTheGatewayRefusesFail() throws Exception {
        loginWithXiaomi();
        // Leaving the form with back gives 9, 3014 and "2".
        form(pay(), false);
        ended(9, 3014, "2");

        app.logout();
        assertEquals(4, sdk.next());
        // After a guest login instead of the Xiaomi one, pay() with no form step gives 9 and
        // layout code 2003.
        app.login(GAME_ID, LOGINTYPE.LOGINTYPE_GUEST, new JSONObject().put("NickName", "Ann").put("HeadUrl", "http://img.example/ann.png"));
        assertEquals(1, sdk.next());
        pay();
        ended(9, 2003, "2");
    }

    /** The thread asking the gateway for the order's status. */
    private static Thread query() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(QueryOrderForOverSeaSDK.class.getName())) {
                    return thread.getKey();
                }
            }
        }
        return null;
    }

    @Test
    public void aFormEndedWithoutAResultFailsAndAnAnswerAfterThePayScreenClosedIsDropped() throws Exception {
        loginWithXiaomi();
        // A form ended with no result gives 9, 3014 and "2".
        form(pay(), null);
        ended(9, 3014, "2");

        final CountDownLatch closed = new CountDownLatch(1);
        PrivonorEndpoints.paid = paid(true);
        // The gateway's answer blocks on the latch, holding the status query open until the pay
        // activity is destroyed.
        MilinkGateway.paid = new Predicate<String>() {
            @Override
            public boolean test(String orderId) {
                try {
                    closed.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        };
        Activity pay = pay();
        form(pay, true);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return query() != null;
            }
        });
        Thread query = query();
        final List<Throwable> thrown = new ArrayList<>();
        // Collects anything thrown on the query thread, so the test can assert that nothing was.
        query.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                thrown.add(e);
            }
        });
        // Destroy first, then release the gateway, then join, so the late answer is handled fully
        // before the checks.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(pay);
        closed.countDown();
        query.join();
        assertEquals(new ArrayList<Throwable>(), thrown);
        // The late answer throws nothing, and the flow ends with 9, layout code -12 and status
        // "2".
        ended(9, -12, "2");
    }
}
