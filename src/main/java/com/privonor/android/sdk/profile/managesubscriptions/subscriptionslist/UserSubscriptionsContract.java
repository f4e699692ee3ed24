package com.privonor.android.sdk.profile.managesubscriptions.subscriptionslist;

import com.privonor.android.sdk.data.model.sellable.XUserSubscription;

import java.util.List;

/**
 * The user's subscriptions list: the view shows the rows or the no-data text, the presenter loads
 * them and opens a row's details.
 */
public interface UserSubscriptionsContract {

    interface View {
        void setLoadingIndicator(boolean active);

        void showUserSubscriptions(List<XUserSubscription> subscriptions);

        void showNoData(String text);

        void showSubscriptionDetailsUI(long subscriptionId);

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void loadUserSubscriptions();

        void openSubscriptionDetails(long subscriptionId);

        void subscribe();

        void unsubscribe();
    }
}
