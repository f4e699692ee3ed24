package com.privonor.android.sdk.directpayment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.privonor.android.sdk.api.model.checkout.XStatus;
import com.privonor.android.sdk.data.source.PrivonorRepository;
import com.privonor.android.sdk.util.IntentHelper;
import com.privonor.android.sdk.view.PrivonorUIHelper;

/**
 * Hosts the payment form of the token in its Intent (EXTRA_TOKEN). PrivonorSDK.createPaymentForm
 * starts it for result; IntentHelper ends it with the result.
 */
public class DirectPaymentActivity extends AppCompatActivity {
    public static final String EXTRA_TOKEN = "token";

    private DirectPaymentPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FormFragment fragment = (FormFragment) PrivonorUIHelper.showFragment(this, FormFragment.newInstance());
        mPresenter = new DirectPaymentPresenter(new PrivonorRepository(), fragment, getIntent().getStringExtra(EXTRA_TOKEN));
    }

    /**
     * Leaving the form is the user's cancellation.
     */
    @Override
    public void onBackPressed() {
        IntentHelper.accountCanceledByUser(this);
    }

    /**
     * The payment's last status, null until the inputs are sent.
     */
    public XStatus getStatus() {
        return mPresenter.getStatus();
    }
}
