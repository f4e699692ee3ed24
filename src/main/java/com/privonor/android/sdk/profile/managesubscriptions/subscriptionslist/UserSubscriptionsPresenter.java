/*
 * Loads the current user's subscriptions for the list screen and decides what the view shows. The
 * repository call runs on the io scheduler, and its result comes back on the main thread. An empty
 * list gives the translated no-data text, a non-empty one goes to the adapter, and an error shows
 * the error's message as no-data text. Like the detail presenter, it clears mSubscriptions before
 * each load, and unsubscribe cancels the running request.
 */
package com.privonor.android.sdk.profile.managesubscriptions.subscriptionslist;

import android.support.annotation.NonNull;
import android.util.Log;

import com.privonor.android.sdk.data.model.sellable.XUserSubscription;
import com.privonor.android.sdk.data.model.utils.XUtils;
import com.privonor.android.sdk.data.source.PrivonorRepository;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UserSubscriptionsPresenter implements UserSubscriptionsContract.Presenter {

    private static final String TAG = UserSubscriptionsPresenter.class.getSimpleName();

    @NonNull
    private final PrivonorRepository mRepository;

    @NonNull
    private final UserSubscriptionsContract.View mView;

    private CompositeSubscription mSubscriptions;

    /**
     * The presenter registers itself with the view on construction, which gives the fragment its
     * presenter before onResume calls subscribe.
     */
    public UserSubscriptionsPresenter(@NonNull PrivonorRepository repository, @NonNull UserSubscriptionsContract.View view) {
        mRepository = repository;

        mView = view;

        mView.setPresenter(this);

        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void loadUserSubscriptions() {
        mView.setLoadingIndicator(true);
        // Clearing cancels an earlier load still in flight, such as one started by
        // pull-to-refresh, so only the newest result reaches the view.
        mSubscriptions.clear();
        Subscription subscription = mRepository.loadUserSubscriptions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<XUserSubscription>>() {

                    @Override
                    public void onCompleted() {
                        // The indicator is turned off only on completion or error, not in onNext.
                        mView.setLoadingIndicator(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The list gives way to the failure's message in the no-data text.
                        mView.setLoadingIndicator(false);
                        mView.showNoData(e.getMessage());
                    }

                    @Override
                    public void onNext(List<XUserSubscription> xUserSubscriptions) {
                        Log.d(TAG, "loadUserSubscriptions " + xUserSubscriptions.toString());
                        proceedSubscriptions(xUserSubscriptions);
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void openSubscriptionDetails(long subscriptionId) {
        // Opening the details needs nothing beyond the id, so the presenter passes it straight
        // back to the view.
        mView.showSubscriptionDetailsUI(subscriptionId);
    }

    /**
     * For example, an empty list shows the "subscription_no_data" translation and clears the rows,
     * while a list of two items shows both rows.
     */
    private void proceedSubscriptions(List<XUserSubscription> subscriptions) {
        if (subscriptions.isEmpty()) {
            mView.showNoData(XUtils.getInstance().getTranslations().get("subscription_no_data"));
        } else {
            mView.showUserSubscriptions(subscriptions);
        }
    }

    @Override
    public void subscribe() {
        loadUserSubscriptions();
    }

    @Override
    public void unsubscribe() {
        mSubscriptions.clear();
    }
}
