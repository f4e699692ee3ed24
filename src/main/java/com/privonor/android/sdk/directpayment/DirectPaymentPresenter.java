/*
 * Turns each repository answer into view calls: a step is drawn part by part, and a status is kept
 * in mStatus and shown. Every request goes through load, which cancels the previous one, runs on
 * the io scheduler and delivers on the main thread, so at most one request is live. A waiting
 * status schedules another status query after STATUS_DELAY, repeating until the group changes.
 */
package com.privonor.android.sdk.directpayment;

import com.privonor.android.sdk.api.model.checkout.XStatus;
import com.privonor.android.sdk.data.model.directpayment.XDirectPayment;
import com.privonor.android.sdk.data.model.directpayment.XError;
import com.privonor.android.sdk.data.model.directpayment.XFormElement;
import com.privonor.android.sdk.data.model.directpayment.XInfo;
import com.privonor.android.sdk.data.model.directpayment.status.STATUS_CLASS;
import com.privonor.android.sdk.data.model.directpayment.status.STATUS_GROUP;
import com.privonor.android.sdk.data.model.utils.XUtils;
import com.privonor.android.sdk.data.source.PrivonorRepository;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of the payment form of one token. It shows the form, sends the inputs of each step,
 * then follows the payment's status while it waits; a final status ends the flow through
 * openSavedMethodsUI.
 */
class DirectPaymentPresenter implements DirectPaymentContract.Presenter {

    /**
     * Seconds between two status queries while the payment waits.
     */
    private static final long STATUS_DELAY = 1;

    private final PrivonorRepository mRepository;
    private final DirectPaymentContract.View mView;
    private final String mToken;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Set once the first step is shown; together with a null mStatus, it keeps subscribe from
     * fetching the form again.
     */
    private boolean mFormShown;
    /**
     * Written by showStatus and never cleared, so after the first status subscribe no longer loads
     * the form.
     */
    private XStatus mStatus;

    DirectPaymentPresenter(PrivonorRepository repository, DirectPaymentContract.View view, String token) {
        mRepository = repository;
        mView = view;
        mToken = token;
        mView.setPresenter(this);
    }

    /**
     * The payment's last status, null until the inputs are sent.
     */
    XStatus getStatus() {
        return mStatus;
    }

    @Override
    public void subscribe() {
        // A resumed form keeps what the user typed; a waiting payment is queried again.
        if (mStatus == null && !mFormShown) {
            // Also reached again if the first request failed before any step arrived.
            load(mRepository.loadForm(mToken));
        } else if (mStatus != null && isWaiting(mStatus)) {
            // unsubscribe dropped the delayed poll, so polling restarts here, at once rather than
            // after STATUS_DELAY.
            load(mRepository.loadStatus(mToken));
        }
    }

    @Override
    public void unsubscribe() {
        // Unlike unsubscribe, clear leaves the CompositeSubscription usable, so later load calls
        // can still add to it.
        mSubscriptions.clear();
    }

    @Override
    public void next(String token, Map<String, Object> inputs) {
        load(mRepository.next(token, inputs));
    }

    /**
     * Shows the answer, after cancelling the request before it.
     */
    private void load(Observable<XDirectPayment> answer) {
        mView.setLoadingIndicator(true);
        // Clearing first keeps a slower earlier answer from overwriting a newer one.
        mSubscriptions.clear();
        mSubscriptions.add(answer
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XDirectPayment>() {
                    @Override
                    public void onCompleted() {
                        mView.setLoadingIndicator(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setLoadingIndicator(false);
                        // Network, HTTP and JSON failures all arrive here as one error named by
                        // the exception class, for example IOException with "HTTP 500 from
                        // directpayment/next".
                        mView.showErrors(Collections.singletonList(new XError(e.getClass().getSimpleName(), e.getMessage())));
                    }

                    @Override
                    public void onNext(XDirectPayment step) {
                        // An answer with a status object is treated as a status even if it also
                        // holds form parts.
                        if (step.getStatus() != null) {
                            showStatus(step.getStatus());
                        } else {
                            showStep(step);
                        }
                    }
                }));
    }

    private void showStep(XDirectPayment step) {
        mFormShown = true;
        Map<String, String> translations = XUtils.getInstance().getTranslations();
        // Each part below is either shown or hidden, so nothing from an earlier step stays on
        // screen.
        mView.showPaymentForm();

        List<XError> errors = step.getErrors();
        if (errors.isEmpty()) {
            mView.hideErrors();
        } else {
            mView.showErrors(errors);
        }
        List<XInfo> infos = step.getInfo();
        if (infos.isEmpty()) {
            mView.hideInfo();
        } else {
            mView.showInfo(infos);
        }
        if (step.getCheckout() == null) {
            mView.hideCheckout();
        } else {
            mView.showCheckout(step.getCheckout());
        }
        if (step.getSummary() == null) {
            mView.hideSummary();
        } else {
            // The repository stores an answer's translations before the model is built, so this
            // answer's texts are already in the map.
            mView.showSummary(translations, step.getSummary());
        }
        Map<String, XFormElement> form = step.getForm();
        if (form.isEmpty()) {
            mView.hidePaymentForm();
        } else {
            mView.showPaymentForm(translations, form, step.isCreditCard());
        }
        if (step.getInstruction() == null) {
            mView.hideInstruction();
        } else {
            mView.showInstructions(step.getInstruction());
        }
        if (step.getAction() == null) {
            mView.hideActionButton();
        } else {
            // The button carries the form's own token, which next sends back with the inputs.
            mView.showActionButton(step.getAction(), mToken);
        }
    }

    private void showStatus(XStatus status) {
        mStatus = status;
        mView.showPaymentStatus();
        // A group name that matches no STATUS_GROUP constant, including an empty one, makes
        // valueOf throw.
        mView.showStatusHeader(STATUS_GROUP.valueOf(status.getGroup()), status.getTitle(), status.getSubtitle());
        if (status.getProduct() != null) {
            mView.showStatusProduct(status.getProduct());
        }
        mView.showStatusDetails(status.getDetails());
        if (status.getButton() != null) {
            // The status screen has one action: the user's profile.
            mView.showStatusButton(0, status.getButton());
        }
        if (isWaiting(status)) {
            // delaySubscription holds the request back for STATUS_DELAY seconds. For example,
            // WAITING, WAITING, DONE gives two delayed queries and then openSavedMethodsUI.
            load(mRepository.loadStatus(mToken).delaySubscription(STATUS_DELAY, TimeUnit.SECONDS));
        } else {
            // Reached for the DONE and TROUBLED groups; the class name, such as CANCEL_USER, must
            // match a STATUS_CLASS constant.
            mView.openSavedMethodsUI(STATUS_CLASS.valueOf(status.getStatusClass()));
        }
    }

    private static boolean isWaiting(XStatus status) {
        // Parses the group on each call, with the same valueOf rule as in showStatus.
        return STATUS_GROUP.valueOf(status.getGroup()) == STATUS_GROUP.WAITING;
    }
}
