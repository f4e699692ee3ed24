/*
 * Acts as the passive view of SubscriptionDetailsContract. Each button forwards to mPresenter, and
 * the presenter answers through the show and hide methods. The presenter is built at the end of
 * onCreate, subscribed in onResume and unsubscribed in onPause. Renewing and changing the plan
 * both go through pay, which fetches a purchase token off the main thread and then opens the
 * payment form on it.
 */
package com.privonor.android.sdk.profile.managesubscriptions.subscriptiondetails;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privonor.android.sdk.PrivonorSDK;
import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.source.PrivonorRepository;
import com.privonor.android.sdk.view.PrivonorUIHelper;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The details of the subscription in its Intent (EXTRA_SUBSCRIPTION_ID): what it is, its hold,
 * its payment account and its charges. The user can end a hold and unlink the payment account.
 * Renewing and changing the plan are purchases: the payment form of a token the API issues for
 * them. Coming back from the form resumes this screen, which reloads the details.
 */
public class SubscriptionDetailsActivity extends AppCompatActivity implements SubscriptionDetailsContract.View {
    /**
     * Read both when the presenter is built and in showChangePlanUI. A missing extra yields 0 in
     * both places.
     */
    public static final String EXTRA_SUBSCRIPTION_ID = "subscription_id";

    /**
     * One repository serves both the presenter and the token requests in pay.
     */
    private final PrivonorRepository mRepository = new PrivonorRepository();
    /**
     * Set only through setPresenter. onResume and every click listener dereference it, so it must
     * be set before the first resume.
     */
    private SubscriptionDetailsContract.Presenter mPresenter;

    private View mProgressBar;
    private TextView mTvTitle;
    private TextView mTvDetails;
    private Button mBtnRenew;
    private TextView mTvHold;
    private Button mBtnUnHold;
    private Button mBtnChangePlan;
    private View mPayment;
    private TextView mTvPayment;
    private Button mBtnPayment;
    private TextView mTvHistory;

    /**
     * One listener shared by the unhold button and by the renew button when it shows unhold.
     */
    private final View.OnClickListener mUnHold = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPresenter.unHoldSubscription();
        }
    };

    /**
     * Renews for one billing period.
     */
    private final View.OnClickListener mRenew = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPresenter.renew(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, or they return null.
        setContentView(R.layout.privonor_activity_subscription_details);
        mProgressBar = findViewById(R.id.progressBar);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvDetails = (TextView) findViewById(R.id.tvDetails);
        mBtnRenew = (Button) findViewById(R.id.btnRenew);
        mTvHold = (TextView) findViewById(R.id.tvHold);
        mBtnUnHold = (Button) findViewById(R.id.btnUnHold);
        mBtnChangePlan = (Button) findViewById(R.id.btnChangePlan);
        mPayment = findViewById(R.id.payment);
        mTvPayment = (TextView) findViewById(R.id.tvPayment);
        mBtnPayment = (Button) findViewById(R.id.btnPayment);
        mTvHistory = (TextView) findViewById(R.id.tvHistory);
        mBtnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.unlinkPaymentAccount();
            }
        });
        // Built last so that every view field is already found if the presenter calls back right
        // away.
        new SubscriptionDetailsPresenter(mRepository, this, getIntent().getLongExtra(EXTRA_SUBSCRIPTION_ID, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unsubscribe in onPause, so each resume starts a fresh load.
        mPresenter.subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    public void setPresenter(SubscriptionDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        mProgressBar.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSubscriptionDetails(String title, List<String[]> details) {
        mTvTitle.setText(title);
        // For example, the rows [["Plan", "Gold"], ["Price", "9.99"]] become "Plan: Gold" and
        // "Price: 9.99" on two lines.
        mTvDetails.setText(PrivonorUIHelper.lines(details));
    }

    @Override
    public void showRenew(String text) {
        showButton(mBtnRenew, text, mRenew);
    }

    @Override
    public void showUnHoldBtn(String text) {
        // Uses the renew button with the unhold listener. Whichever of showRenew and showUnHoldBtn
        // runs last sets the button's text and action.
        showButton(mBtnRenew, text, mUnHold);
    }

    @Override
    public void hideRenew() {
        mBtnRenew.setVisibility(View.GONE);
    }

    @Override
    public void showHoldOrCancel(String title, boolean isHoldPossible, boolean isCancelAtRenewPossible, boolean isCancelPossible, String nextCharge) {
        mTvHold.setVisibility(View.VISIBLE);
        // For example, the title "Next charge" and nextCharge "9.99" show "Next charge: 9.99".
        mTvHold.setText(title + ": " + nextCharge);
    }

    @Override
    public void hideHoldOrCancel() {
        mTvHold.setVisibility(View.GONE);
    }

    @Override
    public void showUnHold(String text) {
        showButton(mBtnUnHold, text, mUnHold);
    }

    @Override
    public void hideUnHold() {
        mBtnUnHold.setVisibility(View.GONE);
    }

    @Override
    public void showChangePlan(final long id, final String idExternal, String text) {
        // The listener captures this call's id and idExternal. A later call replaces the listener
        // with one holding the new values.
        showButton(mBtnChangePlan, text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.changePlan(id, idExternal);
            }
        });
    }

    @Override
    public void hideChangePlan() {
        mBtnChangePlan.setVisibility(View.GONE);
    }

    /**
     * The button unlinks a linked account; adding one is not offered here, so it is then disabled.
     */
    @Override
    public void showPaymentAccountDetails(boolean isLinked, String title, String buttonText, String paymentDetails) {
        mPayment.setVisibility(View.VISIBLE);
        // For example, when linked, the title "Payment" and the details "Visa" show "Payment:
        // Visa". When unlinked, only "Payment" is shown.
        mTvPayment.setText(isLinked ? title + ": " + paymentDetails : title);
        mBtnPayment.setText(buttonText);
        mBtnPayment.setEnabled(isLinked);
    }

    @Override
    public void hidePaymentAccountDetails() {
        mPayment.setVisibility(View.GONE);
    }

    @Override
    public void showPaymentHistory(String title, String timeHeader, String paymentHeader, String paymentText, List<String[]> charges) {
        // The title, the header line, then one line per charge, with each charge's cells joined by
        // ": ".
        mTvHistory.setText(title + "\n" + timeHeader + ": " + paymentHeader + "\n" + PrivonorUIHelper.lines(charges));
    }

    @Override
    public void showUnHoldSubscriptionStatus(boolean success, String message) {
        // The message is shown whether or not the action succeeded.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showRenewUI(int period, long subscriptionId, String planId, String planIdExternal) {
        // The subscription id and period go into the token request, and the plan's external id
        // selects the plan.
        pay(mRepository.loadPurchaseToken(subscriptionId, period, planIdExternal));
    }

    /**
     * The new plan is bought for one billing period.
     */
    @Override
    public void showChangePlanUI(long planId, String planIdExternal) {
        // Takes the subscription id from the Intent, the same value the presenter was built with.
        pay(mRepository.loadPurchaseToken(getIntent().getLongExtra(EXTRA_SUBSCRIPTION_ID, 0), 1, planIdExternal));
    }

    private void pay(Observable<String> token) {
        // The token is loaded on the io scheduler and delivered on the main thread, because the
        // payment form starts UI.
        token.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String t) {
                        PrivonorSDK.createPaymentForm(SubscriptionDetailsActivity.this, t, false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are shown in the same toast as unhold results. The throwable's
                        // message may be null.
                        throwable.printStackTrace();
                        showUnHoldSubscriptionStatus(false, throwable.getMessage());
                    }
                });
    }

    /**
     * A button without an action is shown disabled.
     */
    private static void showButton(Button button, String text, View.OnClickListener action) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        // Replaces any earlier listener, so a reused button keeps only the latest action.
        button.setOnClickListener(action);
        button.setEnabled(action != null);
    }
}
