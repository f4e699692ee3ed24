/*
 * Hosts the user-subscriptions list and carries out the view side of its contract. The presenter
 * arrives through setPresenter and has to be set before onResume, which calls subscribe. Loading
 * starts on resume and is cancelled on pause. Pull-to-refresh asks the presenter to load again. A
 * tap on a row's details button goes from the adapter's listener to the presenter, which calls
 * back showSubscriptionDetailsUI to open the detail screen.
 */
package com.privonor.android.sdk.profile.managesubscriptions.subscriptionslist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.sellable.XUserSubscription;
import com.privonor.android.sdk.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;

public class UserSubscriptionsFragment extends Fragment implements UserSubscriptionsContract.View {

    private UserSubscriptionsContract.Presenter mPresenter;
    private UserSubscriptionsAdapter mAdapter;

    private TextView mTvNoData;

    /**
     * Passes the id from a row click on to the presenter instead of opening the detail screen
     * directly, so navigation goes through the presenter.
     */
    UserSubscriptionsAdapter.UserSubscriptionsListener mSubscriptionsListener = new UserSubscriptionsAdapter.UserSubscriptionsListener() {
        @Override
        public void onClickSubscription(long subscriptionId) {
            mPresenter.openSubscriptionDetails(subscriptionId);
        }
    };

    public static UserSubscriptionsFragment newInstance() {
        return new UserSubscriptionsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built once per fragment with an empty list. onCreateView can then attach
        // it, and showUserSubscriptions or showNoData fill it later.
        mAdapter = new UserSubscriptionsAdapter(getActivity(), new ArrayList<XUserSubscription>(), mSubscriptionsListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tying subscribe to onResume and unsubscribe to onPause means the list reloads each time
        // the screen returns, and requests stop while it is not in the foreground.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.privonor_fragment_user_subscriptions, container, false);

        final RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(mAdapter);

        mTvNoData = (TextView) root.findViewById(R.id.tvNoData);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.privonor_purple_m));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadUserSubscriptions();
            }
        });
        return root;
    }

    @Override
    public void setLoadingIndicator(final boolean active) {
        // A result can arrive after the view is gone; there is no layout to update then.
        if (getView() == null) {
            return;
        }
        final SwipeRefreshLayout srl = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);

        // Make sure setRefreshing() is called after the layout is done with everything else.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(active);
            }
        });
    }

    @Override
    public void showUserSubscriptions(List<XUserSubscription> subscriptions) {
        // Hides the no-data text that an earlier showNoData may have left visible.
        mTvNoData.setVisibility(View.GONE);
        mAdapter.replaceData(subscriptions);
    }

    @Override
    public void showNoData(String text) {
        mTvNoData.setVisibility(View.VISIBLE);
        mTvNoData.setText(text);
        // Empties the list so rows from an earlier load do not stay under the no-data text.
        mAdapter.replaceData(new ArrayList<XUserSubscription>());
    }

    @Override
    public void showSubscriptionDetailsUI(long subscriptionId) {
        IntentHelper.openUserSubscriptionDetails(getActivity(), subscriptionId);
    }

    @Override
    public void setPresenter(UserSubscriptionsContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
