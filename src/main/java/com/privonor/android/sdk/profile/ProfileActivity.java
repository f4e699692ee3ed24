/*
 * On creation, shows the subscriptions list fragment and builds its presenter from a new
 * repository and that fragment.
 */
package com.privonor.android.sdk.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.privonor.android.sdk.data.source.PrivonorRepository;
import com.privonor.android.sdk.profile.managesubscriptions.subscriptionslist.UserSubscriptionsFragment;
import com.privonor.android.sdk.profile.managesubscriptions.subscriptionslist.UserSubscriptionsPresenter;
import com.privonor.android.sdk.view.PrivonorUIHelper;

/**
 * The user's Privonor profile: the list of the user's subscriptions.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a recreated activity, showFragment returns the restored fragment instead of the new
        // instance. The presenter is then bound to the fragment the user actually sees.
        UserSubscriptionsFragment fragment = (UserSubscriptionsFragment) PrivonorUIHelper.showFragment(this, UserSubscriptionsFragment.newInstance());
        new UserSubscriptionsPresenter(new PrivonorRepository(), fragment);
    }
}
