/*
 * Tests DirectPaymentActivity on its own, with Caller in the place of the app that opens it. open
 * builds a Caller, calls PrivonorSDK.createPaymentForm with a token and builds the form from the
 * intent started for a result. result waits for the form to finish, hands its result to Caller and
 * looks up the object registered under the long extra payment_result. The stub server starts once
 * for the class, tokens come from PrivonorEndpoints.issueToken, and the static paid predicate is
 * reset to false after each test.
 */
package com.privonor.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.privonor.android.sdk.api.model.XError;
import com.privonor.android.sdk.api.model.checkout.XStatus;
import com.privonor.android.sdk.directpayment.DirectPaymentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubserver.PrivonorEndpoints;
import stubserver.StubServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class PaymentFormTest {

    /** The app's activity that opens the form. */
    public static class Caller extends Activity {
        /**
         * Set only by onActivityResult, so they stay 0 and null until result hands the form's
         * result back.
         */
        int requestCode;
        int resultCode;
        Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private Caller caller;
    private ShadowActivity.IntentForResult started;
    private DirectPaymentActivity form;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void unpaid() {
        PrivonorEndpoints.paid = new Predicate<String>() {
            @Override
            public boolean test(String token) {
                return false;
            }
        };
    }

    /**
     * A new Caller each time, so no result from an earlier form carries over.
     */
    private void open(String token) {
        caller = Robolectric.buildActivity(Caller.class).setup().get();
        PrivonorSDK.createPaymentForm(caller, token, false);
        started = shadowOf(caller).getNextStartedActivityForResult();
        form = Robolectric.buildActivity(DirectPaymentActivity.class, started.intent).setup().get();
    }

    /** Hands the form's result to the caller and returns the object its key gives. */
    private Object result(int resultCode) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        shadowOf(caller).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(PrivonorSDK.REQUEST_CODE, caller.requestCode);
        assertEquals(resultCode, caller.resultCode);
        // The extra is a long key, 0 when absent, that PrivonorObject maps to the result object.
        return PrivonorObject.getRegisteredObject(caller.data.getLongExtra("payment_result", 0));
    }

    /**
     * Waits for the three rows this token's form binds: e-mail, method spinner and remember box.
     */
    private RecyclerView elements() throws Exception {
        RecyclerView list = form.findViewById(R.id.recyclerView);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        return list;
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private String statusText(int id) {
        return ((TextView) form.findViewById(R.id.status).findViewById(id)).getText().toString();
    }

    /**
     * Joins each detail row as text1=text2; so a whole status page compares as one string, as in
     * Amount=18;.
     */
    private String statusRows() {
        StringBuilder rows = new StringBuilder();
        ViewGroup details = form.findViewById(R.id.linearLayout);
        for (int i = 0; i < details.getChildCount(); i++) {
            rows.append(((TextView) details.getChildAt(i).findViewById(R.id.text1)).getText()).append('=')
                    .append(((TextView) details.getChildAt(i).findViewById(R.id.text2)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void filledFormEndsUnpaidAndTheCallerGetsTheError() throws Exception {
        // A token for a price of 18; the intro, info and summary lines are built from its item
        // name and price.
        open(PrivonorEndpoints.issueToken("ann", "Gold pack", "18"));
        assertEquals(PrivonorSDK.REQUEST_CODE, started.requestCode);
        RecyclerView list = elements();
        assertEquals("Privonor checkout", text(R.id.tvCheckoutIntro));
        assertEquals("You pay 18 for Gold pack", text(R.id.tvInfo));
        assertEquals("Gold pack: 18\nTotal: 18", ((TextView) ((ViewGroup) form.findViewById(R.id.summaryContainer)).getChildAt(0)).getText().toString());
        assertEquals("E-mail", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());
        Spinner method = list.getChildAt(1).findViewById(R.id.spinner);
        // The method spinner starts on wallet, and the remember box starts checked.
        assertEquals("wallet", method.getSelectedItem());
        CheckBox remember = list.getChildAt(2).findViewById(R.id.checkBox);
        assertEquals("Remember the payment method", remember.getText().toString());
        assertTrue(remember.isChecked());

        // A wrong e-mail brings the form back with what was sent: the box the user cleared stays clear.
        ((EditText) list.getChildAt(0).findViewById(R.id.editText)).setText("ann");
        remember.performClick();
        // Saved for the wait below to compare against.
        final Object methods = method.getAdapter();
        form.findViewById(R.id.btnAction).performClick();
        // The rows are bound again once the method list has a new adapter.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Spinner) list.getChildAt(1).findViewById(R.id.spinner)).getAdapter() != methods;
            }
        });
        assertEquals("email : Enter a valid e-mail", text(R.id.tvError));
        // The box cleared before the submit is still clear after the rows are bound again.
        assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.checkBox)).isChecked());

        ((EditText) list.getChildAt(0).findViewById(R.id.editText)).setText("ann@example.com");
        // With a valid e-mail the form moves on to its status page.
        form.findViewById(R.id.btnAction).performClick();

        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return statusText(R.id.text1).equals("Waiting for the payment");
            }
        });
        // Both the status panel and button1 show while the form waits.
        assertEquals(View.VISIBLE, form.findViewById(R.id.status).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.button1).getVisibility());
        // paid answers false for every token, so the form finishes with RESULT_CANCELED, shows Not
        // paid, and hands the caller an XError with code CANCEL.
        Object error = result(Activity.RESULT_CANCELED);
        assertEquals("Not paid", statusText(R.id.text1));
        assertEquals("Gold pack", statusText(R.id.text3));
        // "Remember the method=0" reflects the box the user cleared.
        assertEquals("Amount=18;E-mail=ann@example.com;Method=wallet;Remember the method=0;", statusRows());
        assertEquals("XError{code=CANCEL, message=Not paid}", error.toString());
    }

    @Test
    public void cardFormShowsInItsContainerAndAPaidPaymentReturnsItsStatus() throws Exception {
        String token = PrivonorEndpoints.issueToken("ann", "Gold pack", "18");
        // Only this test's token counts as paid.
        PrivonorEndpoints.paid = new Predicate<String>() {
            @Override
            public boolean test(String given) {
                return token.equals(given);
            }
        };
        open(token);
        RecyclerView list = elements();
        ((EditText) list.getChildAt(0).findViewById(R.id.editText)).setText("ann@example.com");
        ((Spinner) list.getChildAt(1).findViewById(R.id.spinner)).setSelection(1);
        // The second method puts a card form into formContainer as its only child.
        form.findViewById(R.id.btnAction).performClick();

        ViewGroup container = form.findViewById(R.id.formContainer);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return container.findViewById(R.id.cardNumber) != null;
            }
        });
        assertEquals(1, container.getChildCount());
        EditText number = container.findViewById(R.id.cardNumber);
        assertEquals("Card number", number.getHint().toString());
        // A short number is refused with an error on card_number, and the form stays open.
        number.setText("4111 1111");
        form.findViewById(R.id.btnAction).performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.tvError).equals("card_number : Enter the card number");
            }
        });

        ((EditText) container.findViewById(R.id.cardNumber)).setText("4111111111111111");
        form.findViewById(R.id.btnAction).performClick();
        // The full number pays: RESULT_OK and an XStatus of class DONE.
        Object status = result(Activity.RESULT_OK);
        assertEquals("Paid", statusText(R.id.text1));
        assertTrue(status instanceof XStatus);
        assertEquals("DONE", ((XStatus) status).getStatusClass());
    }

    @Test
    public void unknownTokenShowsTheServersErrorsAndBackCancels() throws Exception {
        // The server never issued this token: the error line shows 1004 and its message, and the
        // action button is hidden.
        open("no-such-token");
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.findViewById(R.id.tvError).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1004 : Unknown payment token", text(R.id.tvError));
        assertEquals(View.GONE, form.findViewById(R.id.btnAction).getVisibility());

        // Back then cancels with CANCEL_USER, unlike the CANCEL of the unpaid test.
        form.onBackPressed();
        Object error = result(Activity.RESULT_CANCELED);
        assertTrue(error instanceof XError);
        assertEquals("XError{code=CANCEL_USER, message=The user canceled the payment}", error.toString());
    }
}
