/*
 * Loads the details of one subscription and drives the detail screen from them. Each repository
 * call runs on the io scheduler and reports back on the Android main thread. The load turns the
 * result's flags and translated strings into show or hide calls for each section of the view. The
 * unhold and unlink-payment actions report their outcome through showUnHoldSubscriptionStatus and
 * reload the details once they complete. Every request first clears mSubscriptions, so a new
 * request cancels whatever was still running, and unsubscribe cancels it too.
 */
package com.privonor.android.sdk.profile.managesubscriptions.subscriptiondetails;

import android.support.annotation.NonNull;
import android.util.Log;

import com.privonor.android.sdk.data.model.XHoldSubscriptionStatus;
import com.privonor.android.sdk.data.model.manager.XSubscriptionDetailsManager;
import com.privonor.android.sdk.data.model.sellable.SubscriptionStatus;
import com.privonor.android.sdk.data.model.sellable.XUserSubscriptionDetails;
import com.privonor.android.sdk.data.model.utils.XUtils;
import com.privonor.android.sdk.data.source.PrivonorRepository;

import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class SubscriptionDetailsPresenter implements SubscriptionDetailsContract.Presenter {

    private static final String TAG = SubscriptionDetailsPresenter.class.getSimpleName();

    @NonNull
    private final PrivonorRepository mRepository;

    @NonNull
    private final SubscriptionDetailsContract.View mView;

    /**
     * Holds at most one live request, because each load or action clears it before adding its own
     * subscription.
     */
    private CompositeSubscription mSubscriptions;

    private long mSubscriptionId;

    /**
     * The presenter registers itself with the view here, so the view holds it before any lifecycle
     * call reaches subscribe.
     */
    SubscriptionDetailsPresenter(@NonNull PrivonorRepository repository, @NonNull SubscriptionDetailsContract.View view, long subscriptionId) {
        mRepository = repository;

        mView = view;
        mSubscriptionId = subscriptionId;

        mView.setPresenter(this);

        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void loadSubscriptionDetails() {
        mView.setLoadingIndicator(true);
        // Clearing cancels any request still in flight, such as an unhold or an earlier load, so
        // its callbacks cannot update the view after this load begins.
        mSubscriptions.clear();
        Subscription subscription = mRepository.loadSubscriptionsDetails(mSubscriptionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XSubscriptionDetailsManager>() {

                    @Override
                    public void onCompleted() {
                        mView.setLoadingIndicator(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The status message tells of the failure, as it tells the result of a
                        // change.
                        mView.setLoadingIndicator(false);
                        mView.showUnHoldSubscriptionStatus(false, e.getMessage());
                    }

                    @Override
                    public void onNext(XSubscriptionDetailsManager xSubscriptionDetailsManager) {
                        Log.d(TAG, "loadSubscriptionsDetails " + xSubscriptionDetailsManager.toString());

                        // Every label on the screen is looked up in this translation map by key.
                        Map<String, String> translations = XUtils.getInstance().getTranslations();
                        XUserSubscriptionDetails subscriptionDetails = xSubscriptionDetailsManager.getSubscription();
                        mView.showSubscriptionDetails(translations.get("user_subscription_details_title"), subscriptionDetails.getImportantDetails());

                        // Only the FREEZE status counts as frozen; it decides the renew,
                        // unhold-button and hold-or-cancel branches below.
                        boolean isFrozen = subscriptionDetails.getStatus() == SubscriptionStatus.FREEZE;

                        // These three checks are not exclusive, so a subscription can get both
                        // showRenew and showUnHoldBtn. hideRenew runs only when renewal is
                        // impossible and the subscription is not frozen. For example, if renewal
                        // is impossible but the status is FREEZE, only showUnHoldBtn runs and the
                        // renew area is left as it was.
                        if (subscriptionDetails.isRenewPossible()) {
                            mView.showRenew(translations.get("user_subscription_renew"));
                        }

                        if (isFrozen) {
                            // This trims the same translation that showUnHold uses below without
                            // trimming.
                            mView.showUnHoldBtn(translations.get("user_subscription_unhold_scheduled").trim());
                        }

                        if (!subscriptionDetails.isRenewPossible() && !isFrozen) {
                            mView.hideRenew();
                        }

                        boolean isHoldPossible = subscriptionDetails.isHoldPossible();
                        boolean isCancelAtRenewPossible = subscriptionDetails.isCancelAtRenewPossible();
                        boolean isCancelPossible = subscriptionDetails.isCancelPossible();
                        // The hold-or-cancel section needs an unfrozen subscription and at least
                        // one allowed option. For example, with hold false, cancel-at-renew true
                        // and cancel false on an active subscription, it is shown with those three
                        // flags. On a frozen subscription it is hidden whatever the flags say.
                        if (!isFrozen && (isHoldPossible || isCancelAtRenewPossible || isCancelPossible)) {
                            mView.showHoldOrCancel(translations.get("user_subscription_hold"),
                                    isHoldPossible, isCancelAtRenewPossible, isCancelPossible, subscriptionDetails.getNextCharge());
                        } else {
                            mView.hideHoldOrCancel();
                        }

                        // This depends only on whether a hold is scheduled, not on the frozen
                        // status checked above.
                        if (subscriptionDetails.isScheduledHoldExist()) {
                            mView.showUnHold(translations.get("user_subscription_unhold_scheduled"));
                        } else {
                            mView.hideUnHold();
                        }

                        if (subscriptionDetails.isChangePlanAllowed()) {
                            mView.showChangePlan(subscriptionDetails.getId(), subscriptionDetails.getIdExternal(), translations.get("user_subscription_change_plan"));
                        } else {
                            mView.hideChangePlan();
                        }

                        // Whether the payment section appears comes from the manager, not from the
                        // subscription. Within it, isPaymentMethod picks the button text: unlink
                        // when an account is linked, add when it is not.
                        if (xSubscriptionDetailsManager.isShowPayment()) {
                            boolean isLinked = subscriptionDetails.isPaymentMethod();
                            String paymentButtonText = isLinked
                                    ? translations.get("user_subscription_unlink_payment_account")
                                    : translations.get("user_subscription_add");
                            mView.showPaymentAccountDetails(isLinked, translations.get("user_subscription_payment_title"), paymentButtonText, subscriptionDetails.getPaymentDetails());
                        } else {
                            mView.hidePaymentAccountDetails();
                        }

                        // Payment history is shown on every successful load, with no condition.
                        mView.showPaymentHistory(translations.get("user_subscription_charges_title"),
                                translations.get("virtualstatus_check_time"),
                                translations.get("user_subscription_payment_header"),
                                translations.get("user_subscription_payment"),
                                xSubscriptionDetailsManager.getCharges());
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void unHoldSubscription() {
        mView.setLoadingIndicator(true);
        mSubscriptions.clear();
        // Unholding follows the same clear, run on io, report on main thread pattern as the load.
        Subscription subscription = mRepository.unHoldSubscription(mSubscriptionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XHoldSubscriptionStatus>() {
                    // A finished unhold reloads the details so the sections match the new state.
                    // That reload clears mSubscriptions, which drops this completed subscription.
                    @Override
                    public void onCompleted() {
                        mView.setLoadingIndicator(false);
                        loadSubscriptionDetails();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mView.setLoadingIndicator(false);
                        mView.showUnHoldSubscriptionStatus(false, e.getMessage());
                    }

                    @Override
                    public void onNext(XHoldSubscriptionStatus holdSubscriptionStatus) {
                        // A non-null status counts as success and shows a translated message. A
                        // null status counts as failure and shows the response's own error
                        // message.
                        if (holdSubscriptionStatus.getStatus() != null) {
                            String title = XUtils.getInstance().getTranslations().get("user_subscription_message_unhold_no_active");
                            mView.showUnHoldSubscriptionStatus(true, title);
                        } else {
                            mView.showUnHoldSubscriptionStatus(false, holdSubscriptionStatus.getErrorMsg());
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void unlinkPaymentAccount() {
        mView.setLoadingIndicator(true);
        mSubscriptions.clear();
        // Unlinking reports through the same status dialog call as unholding, with its own success
        // message.
        Subscription subscription = mRepository.unLinkPaymentAccount(mSubscriptionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XHoldSubscriptionStatus>() {
                    @Override
                    public void onCompleted() {
                        mView.setLoadingIndicator(false);
                        loadSubscriptionDetails();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mView.setLoadingIndicator(false);
                        mView.showUnHoldSubscriptionStatus(false, e.getMessage());
                    }

                    @Override
                    public void onNext(XHoldSubscriptionStatus xHoldSubscriptionStatus) {
                        // As with unhold, a non-null status means success, and otherwise the
                        // response's error message is shown.
                        if (xHoldSubscriptionStatus.getStatus() != null) {
                            String title = XUtils.getInstance().getTranslations().get("user_subscription_message_unlink_payment_account");
                            mView.showUnHoldSubscriptionStatus(true, title);
                        } else {
                            mView.showUnHoldSubscriptionStatus(false, xHoldSubscriptionStatus.getErrorMsg());
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void renew(int period) {
        // The view gets this subscription's id, and the last two arguments are passed as empty
        // strings.
        mView.showRenewUI(period, mSubscriptionId, "", "");
    }

    @Override
    public void changePlan(long planId, String planIdExternal) {
        mView.showChangePlanUI(planId, planIdExternal);
    }

    @Override
    public void subscribe() {
        // Starting the presenter means loading the details once.
        loadSubscriptionDetails();
    }

    @Override
    public void unsubscribe() {
        mSubscriptions.clear();
    }
}
