/*
 * Tests the profile screens: ProfileActivity's subscription list and SubscriptionDetailsActivity.
 * Before each test, a new user named from System.nanoTime gets a payment token, PrivonorRepository
 * is given it, and the test keeps that user's subscription list from PrivonorEndpoints. Entries
 * added to or cleared from that list after a screen is open show up in what the screen loads next.
 * The helpers build Callables for Await.until that wait on a view's visibility, a list's row count
 * or the latest toast's text, since the screens fill in after requests.
 */
package com.privonor.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privonor.android.sdk.data.source.PrivonorRepository;
import com.privonor.android.sdk.directpayment.DirectPaymentActivity;
import com.privonor.android.sdk.profile.ProfileActivity;
import com.privonor.android.sdk.profile.managesubscriptions.subscriptiondetails.SubscriptionDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.PrivonorEndpoints;
import stubserver.StubServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The stub server's list for this test's user, changed directly with no request.
     */
    private List<JSONObject> subscriptions;

    /** Each test is a new user, known to the API by the token of a payment form. */
    @Before
    public void user() throws Exception {
        // The nanoTime suffix gives each test its own user, so entries added by earlier tests
        // never show.
        StubServer.start();
        String user = "user" + System.nanoTime();
        PrivonorRepository.setToken(PrivonorEndpoints.issueToken(user, "Gold pack", "18"));
        subscriptions = PrivonorEndpoints.subscriptions(user);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> visibility(final View view, final int visibility) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == visibility;
            }
        };
    }

    private static Callable<Boolean> rows(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == count;
            }
        };
    }

    /**
     * Only the newest toast is compared, so the wait passes once the latest toast has this text.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void emptyListShowsNoDataAndPullToRefreshLoadsTheRows() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView noData = profile.findViewById(R.id.tvNoData);
        // The list starts empty, so the no-data text shows first.
        Await.until(visibility(noData, View.VISIBLE));
        assertEquals("You have no subscriptions", noData.getText().toString());

        subscriptions.add(new JSONObject().put("id", 1).put("title", "Gold monthly").put("status", "ACTIVE")
                .put("next_charge", "2030-01-01").put("payment_method", "Card 4242"));
        subscriptions.add(new JSONObject().put("id", 2).put("title", "Silver").put("status", "NON_RENEWING")
                .put("next_charge", "2030-02-01"));
        SwipeRefreshLayout refresh = profile.findViewById(R.id.swipeRefreshLayout);
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh on it
        // directly, with no swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();

        RecyclerView list = profile.findViewById(R.id.recyclerView);
        Await.until(rows(list, 2));
        // Once rows load, the no-data text is hidden.
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals("Gold monthly", text(list.getChildAt(0), R.id.tvTitle));
        assertEquals("2030-01-01", text(list.getChildAt(0), R.id.tvNextCharge));
        assertEquals("Card 4242", text(list.getChildAt(0), R.id.tvPaymentMethod));
        // For a NON_RENEWING entry the next-charge field hides, and the method field shows "Ends
        // on" with its next_charge.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tvNextCharge).getVisibility());
        assertEquals("Ends on 2030-02-01", text(list.getChildAt(1), R.id.tvPaymentMethod));
    }

    @Test
    public void rowOpensItsDetailsWhereUnholdAndUnlinkReloadThem() throws Exception {
        // A FREEZE entry with hold_possible, one detail pair and one charge pair; its row shows
        // "On hold until" with its next_charge.
        subscriptions.add(new JSONObject().put("id", 7).put("title", "Gold monthly").put("status", "FREEZE")
                .put("next_charge", "2030-03-01").put("payment_method", "Card 4242").put("hold_possible", true)
                .put("important_details", new JSONArray().put(new JSONArray().put("Plan").put("Gold monthly")))
                .put("charges", new JSONArray().put(new JSONArray().put("2029-12-01").put("18"))));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        RecyclerView list = profile.findViewById(R.id.recyclerView);
        Await.until(rows(list, 1));
        assertEquals("On hold until 2030-03-01", text(list.getChildAt(0), R.id.tvPaymentMethod));
        list.getChildAt(0).findViewById(R.id.btnDetails).performClick();

        // Details is started as a plain activity, not for a result.
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(SubscriptionDetailsActivity.class.getName(), opened.getComponent().getClassName());
        SubscriptionDetailsActivity details = Robolectric.buildActivity(SubscriptionDetailsActivity.class, opened).setup().get();
        View screen = details.findViewById(android.R.id.content);
        // On this entry btnRenew reads "End the hold", and the hold line stays hidden.
        Button unHold = details.findViewById(R.id.btnRenew);
        Await.until(visibility(unHold, View.VISIBLE));
        assertEquals("Plan: Gold monthly", text(screen, R.id.tvDetails));
        assertEquals("End the hold", unHold.getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.tvHold).getVisibility());
        // Each charge pair becomes a "date: amount" line under the Charges heading.
        assertEquals("Charges\nDate: Amount\n2029-12-01: 18", text(screen, R.id.tvHistory));

        // Ending the hold shows a toast, hides the button and shows the next charge in the hold
        // line.
        unHold.performClick();
        Await.until(toast("The hold has ended"));
        Await.until(visibility(unHold, View.GONE));
        assertEquals("Next charge: 2030-03-01", text(screen, R.id.tvHold));

        Button payment = details.findViewById(R.id.btnPayment);
        assertEquals("Unlink", payment.getText().toString());
        // Unlinking shows a toast; the button then offers to add an account but stays disabled.
        payment.performClick();
        Await.until(toast("The payment account is unlinked"));
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payment.getText().toString().equals("Add a payment account");
            }
        });
        assertFalse(payment.isEnabled());
        assertEquals("Payment account", text(screen, R.id.tvPayment));
    }

    @Test
    public void failedRequestsEndTheLoadingAndTellTheUser() throws Exception {
        subscriptions.add(new JSONObject().put("id", 9).put("title", "Gold monthly").put("status", "ACTIVE").put("price", "18")
                .put("renew_possible", true).put("scheduled_hold", true).put("payment_method", "Card 4242"));
        // Opens details straight from an intent holding the id as a long, with no list screen.
        Intent intent = new Intent().putExtra(SubscriptionDetailsActivity.EXTRA_SUBSCRIPTION_ID, 9L);
        ActivityController<SubscriptionDetailsActivity> controller = Robolectric.buildActivity(SubscriptionDetailsActivity.class, intent).setup();
        SubscriptionDetailsActivity details = controller.get();
        Await.until(visibility(details.findViewById(R.id.btnUnHold), View.VISIBLE));
        View progress = details.findViewById(R.id.progressBar);

        // The subscription has gone from the server: each request about it fails.
        subscriptions.clear();
        details.findViewById(R.id.btnUnHold).performClick();
        Await.until(toast("HTTP 404 from subscriptions/9/unhold"));
        assertEquals(View.GONE, progress.getVisibility());
        details.findViewById(R.id.btnPayment).performClick();
        Await.until(toast("HTTP 404 from subscriptions/9/unlink"));
        assertEquals(View.GONE, progress.getVisibility());
        details.findViewById(R.id.btnRenew).performClick();
        Await.until(toast("HTTP 404 from subscriptions/9/token"));
        // Pausing and resuming reloads the subscription, which also fails with 404.
        controller.pause().resume();
        Await.until(toast("HTTP 404 from subscriptions/9"));
        assertEquals(View.GONE, progress.getVisibility());

        // An unknown token makes the list request fail with 401, and the message shows in the
        // no-data text.
        PrivonorRepository.setToken("no-such-token");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView noData = profile.findViewById(R.id.tvNoData);
        Await.until(visibility(noData, View.VISIBLE));
        assertEquals("HTTP 401 from subscriptions", noData.getText().toString());
        // Runs the main looper's pending tasks so the refreshing state has settled before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwipeRefreshLayout) profile.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void renewAndChangePlanOpenThePaymentFormOfTheSubscription() throws Exception {
        // An ACTIVE entry with price 18 that allows both renewing and changing plan.
        subscriptions.add(new JSONObject().put("id", 8).put("title", "Gold monthly").put("status", "ACTIVE")
                .put("price", "18").put("renew_possible", true).put("change_plan_allowed", true));
        Intent intent = new Intent().putExtra(SubscriptionDetailsActivity.EXTRA_SUBSCRIPTION_ID, 8L);
        SubscriptionDetailsActivity details = Robolectric.buildActivity(SubscriptionDetailsActivity.class, intent).setup().get();
        Button renew = details.findViewById(R.id.btnRenew);
        Await.until(visibility(renew, View.VISIBLE));
        // Each button starts DirectPaymentActivity for a result with PrivonorSDK.REQUEST_CODE, and
        // the form built from that intent shows the subscription's title and price.
        for (Button button : new Button[]{renew, details.findViewById(R.id.btnChangePlan)}) {
            button.performClick();
            Await.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(details).peekNextStartedActivityForResult() != null;
                }
            });
            // Taking the start off the queue means the next button's wait sees only its own start.
            ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
            assertEquals(PrivonorSDK.REQUEST_CODE, started.requestCode);
            View form = Robolectric.buildActivity(DirectPaymentActivity.class, started.intent).setup().get().findViewById(android.R.id.content);
            Await.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "You pay 18 for Gold monthly".equals(text(form, R.id.tvInfo));
                }
            });
        }
    }
}
