package com.privonor.android.sdk.profile.managesubscriptions.subscriptiondetails;

import java.util.List;

/**
 * One subscription's details: the view shows its sections, the presenter loads them and sends the
 * user's changes.
 */
public interface SubscriptionDetailsContract {

    interface View {
        void setPresenter(Presenter presenter);

        void setLoadingIndicator(boolean active);

        void showSubscriptionDetails(String title, List<String[]> details);

        void showRenew(String text);

        /**
         * Shows the unhold button of a subscription on hold, in the place of the renew button.
         */
        void showUnHoldBtn(String text);

        void hideRenew();

        void showHoldOrCancel(String title, boolean isHoldPossible, boolean isCancelAtRenewPossible, boolean isCancelPossible, String nextCharge);

        void hideHoldOrCancel();

        /**
         * Shows the button that cancels a scheduled hold.
         */
        void showUnHold(String text);

        void hideUnHold();

        void showChangePlan(long id, String idExternal, String text);

        void hideChangePlan();

        void showPaymentAccountDetails(boolean isLinked, String title, String buttonText, String paymentDetails);

        void hidePaymentAccountDetails();

        void showPaymentHistory(String title, String timeHeader, String paymentHeader, String paymentText, List<String[]> charges);

        void showUnHoldSubscriptionStatus(boolean success, String message);

        void showRenewUI(int period, long subscriptionId, String planId, String planIdExternal);

        void showChangePlanUI(long planId, String planIdExternal);
    }

    interface Presenter {
        void loadSubscriptionDetails();

        void unHoldSubscription();

        void unlinkPaymentAccount();

        void renew(int period);

        void changePlan(long planId, String planIdExternal);

        void subscribe();

        void unsubscribe();
    }
}
