/*
 * Fragment acting as the view of the direct-payment flow. The presenter is given through
 * setPresenter and is subscribed in onResume and unsubscribed in onPause; it drives the screen
 * through the show and hide methods. The layout has a form group and a status group, and
 * showPaymentForm() and showPaymentStatus() switch between them. Payment inputs come either from
 * FormElementsAdapter in a RecyclerView or from a VHCreditCard view. Whichever was set up last is
 * kept as mGenerator, and the action button passes its getInputs() map with the token to the
 * presenter's next. Status calls fill a header, a list of detail rows and a button that opens
 * ProfileActivity.
 */
package com.privonor.android.sdk.directpayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.directpayment.XError;
import com.privonor.android.sdk.data.model.directpayment.XFormElement;
import com.privonor.android.sdk.data.model.directpayment.XInfo;
import com.privonor.android.sdk.data.model.directpayment.XSummary;
import com.privonor.android.sdk.data.model.directpayment.status.STATUS_CLASS;
import com.privonor.android.sdk.data.model.directpayment.status.STATUS_GROUP;
import com.privonor.android.sdk.profile.ProfileActivity;
import com.privonor.android.sdk.util.IntentHelper;
import com.privonor.android.sdk.util.WebViewHelper;
import com.privonor.android.sdk.view.PrivonorUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FormFragment extends Fragment implements DirectPaymentContract.View {
    private static final String TAG = FormFragment.class.getSimpleName();
    /**
     * Must be set through setPresenter before onResume runs, since onResume and onPause call it
     * without a null check.
     */
    private DirectPaymentContract.Presenter mPresenter;

    private FormElementsAdapter mAdapter;
    /**
     * Null until the first showPaymentForm(...) call; after that it is either the adapter or the
     * credit-card holder, and it is read when the action button is clicked.
     */
    private IFormController mGenerator;

    private View mForm;
    private TextView mTvError;
    private TextView mTvInfo;
    private TextView mTvCheckoutIntro;
    private TextView mTvInstructions;

    private FrameLayout mSummaryContainer;
    private FrameLayout mFormContainer;

    private Button mActionButton;

    // status
    private View mStatus;
    private LinearLayout mStatusLinearLayout;
    private View mStatusHeader;
    private ImageView mStatusIcon;
    private TextView mTvStatusTitle;
    private TextView mTvStatusSubtitle;
    private TextView mTvStatusProduct;
    private TextView mTvStatusSuccess;
    private Button mStatusButton;

    public static FormFragment newInstance() {
        return new FormFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made in onCreate, not onCreateView, so a recreated view attaches the same
        // adapter and its collected inputs to the new RecyclerView.
        mAdapter = new FormElementsAdapter(getActivity(), new ArrayList<XFormElement>());
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.privonor_fragment_form, container, false);

        mForm = v.findViewById(R.id.form);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(mAdapter);

        mTvError = (TextView) v.findViewById(R.id.tvError);
        mTvInfo = (TextView) v.findViewById(R.id.tvInfo);

        mTvCheckoutIntro = (TextView) v.findViewById(R.id.tvCheckoutIntro);
        mTvInstructions = (TextView) v.findViewById(R.id.tvInstruction);

        mSummaryContainer = (FrameLayout) v.findViewById(R.id.summaryContainer);
        mFormContainer = (FrameLayout) v.findViewById(R.id.formContainer);

        mActionButton = (Button) v.findViewById(R.id.btnAction);

        //status group
        mStatus = v.findViewById(R.id.status);
        mStatusLinearLayout = (LinearLayout) mStatus.findViewById(R.id.linearLayout);
        mStatusHeader = mStatus.findViewById(R.id.statusHeader);
        mStatusIcon = (ImageView) mStatus.findViewById(R.id.ivStatus);
        mTvStatusTitle = (TextView) mStatus.findViewById(R.id.text1);
        mTvStatusSubtitle = (TextView) mStatus.findViewById(R.id.text2);
        mTvStatusProduct = (TextView) mStatus.findViewById(R.id.text3);
        mTvStatusSuccess = (TextView) mStatus.findViewById(R.id.text4);
        mStatusButton = (Button) mStatus.findViewById(R.id.button1);

        return v;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // The presenter may call this before the view exists or after it is gone; in that case
        // there is no progress bar to change.
        if (getView() == null) return;
        final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

        if (active) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void showTranslations(Map<String, String> translations) {
        Log.d(TAG, "showTranslations");
        mActionButton.setText("");
    }

    @Override
    public void showErrors(List<XError> errors) {
        // Each error becomes one "code : message" line, and the final newline is removed. For
        // example, errors (E1, "Bad") and (E2, "Missing") give "E1 : Bad\nE2 : Missing".
        StringBuilder sb = new StringBuilder("");
        for (XError error : errors) {
            sb.append(error.getCode());
            sb.append(" : ");
            sb.append(error.getMessage());
            sb.append("\n");
        }
        sb.deleteCharAt(sb.length() - 1);
        mTvError.setText(sb.toString());
        mTvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrors() {
        Log.d(TAG, "hideErrors");
        mTvError.setVisibility(View.GONE);
    }

    @Override
    public void showInfo(List<XInfo> infos) {
        Log.d(TAG, "showInfo");
        StringBuilder sb = new StringBuilder("");
        for (XInfo error : infos) {
            sb.append(error.getMessage());
            sb.append("\n");
        }
        // Same joining as showErrors but message only: messages "A" and "B" give "A\nB".
        sb.deleteCharAt(sb.length() - 1);
        mTvInfo.setText(sb.toString());
        mTvInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInfo() {
        Log.d(TAG, "hideInfo");
        mTvInfo.setVisibility(View.GONE);
    }

    @Override
    public void showPaymentForm() {
        mForm.setVisibility(View.VISIBLE);
        mStatus.setVisibility(View.GONE);
    }

    @Override
    public void showPaymentStatus() {
        mForm.setVisibility(View.GONE);
        mStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCheckout(String text) {
        Log.d(TAG, "showCheckout");
        mTvCheckoutIntro.setVisibility(View.VISIBLE);
        mTvCheckoutIntro.setText(text);
    }

    @Override
    public void hideCheckout() {
        Log.d(TAG, "hideCheckout");
        mTvCheckoutIntro.setVisibility(View.GONE);
    }

    @Override
    public void showTitle(String title) {
        Log.d(TAG, "showTitle");
    }

    @Override
    public void hideTitle() {
        Log.d(TAG, "hideTitle");
    }

    @Override
    public void showPaymentForm(Map<String, String> translations, Map<String, XFormElement> formElements, boolean isCreditCard) {
        Log.d(TAG, "showPaymentForm");
        mFormContainer.setVisibility(View.VISIBLE);
        // For a non-card form the adapter becomes the input source at once, before the list
        // arrives. Row order follows the iteration order of formElements.values().
        if (!isCreditCard) {
            mGenerator = mAdapter;
            Observable.from(formElements.values())
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<XFormElement>>() {
                        @Override
                        public void call(List<XFormElement> xFormElements) {
                            mAdapter.replaceData(xFormElements);
                        }
                    });
        } else {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cc = null;
            if (inflater != null) {
                cc = inflater.inflate(R.layout.privonor_form_cc, mFormContainer, false);
            }

            // The holder fills the inflated view from the elements and translations and then
            // serves as the input source. Its view replaces whatever mFormContainer held through
            // PrivonorUIHelper.replaceSingleView.
            VHCreditCard creditCard = new VHCreditCard(cc);
            creditCard.setupData(getContext(), formElements, translations);

            mGenerator = creditCard;

            PrivonorUIHelper.replaceSingleView(mFormContainer, cc);
        }
    }

    @Override
    public void hidePaymentForm() {
        Log.d(TAG, "hidePaymentForm");
        // Emptying the adapter also clears its input map in place, while mGenerator is left set.
        // If the adapter was the source, a later action click sends that empty map.
        mAdapter.replaceData(new ArrayList<XFormElement>());
        mFormContainer.setVisibility(View.GONE);
    }

    @Override
    public void showSummary(Map<String, String> t, XSummary summary) {
        Log.d(TAG, "showSummary");
        mSummaryContainer.setVisibility(View.VISIBLE);
        // The summary view is rebuilt on each call from the summary and translations, with an
        // empty string as the last argument, and then replaces the container's content.
        View summaryView = SummaryGenerator.drawSummary(getActivity(), summary, t, "");
        PrivonorUIHelper.replaceSingleView(mSummaryContainer, summaryView);
    }

    @Override
    public void hideSummary() {
        Log.d(TAG, "hideSummary");
        mSummaryContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPaymentActions() {
        Log.d(TAG, "showPaymentActions");
    }

    @Override
    public void showInstructions(String instructions) {
        Log.d(TAG, "showInstructions");
        mTvInstructions.setVisibility(View.VISIBLE);
        // The instructions are parsed as HTML, and LinkMovementMethod makes any links in them
        // respond to taps.
        mTvInstructions.setText(Html.fromHtml(instructions));
        mTvInstructions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void hideInstruction() {
        Log.d(TAG, "hideInstruction");
    }

    @Override
    public void showActionButton(String text, final String token) {
        Log.d(TAG, "showActionButton");
        mActionButton.setVisibility(View.VISIBLE);
        mActionButton.setText(text);
        // Each call replaces the listener, so a click always uses the token from the latest call.
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no form shown yet an empty map is sent. Otherwise the source's own map is
                // passed to the presenter, not a copy.
                Map<String, Object> map = new HashMap<>();
                if (mGenerator != null) {
                    map = mGenerator.getInputs();
                }
                mPresenter.next(token, map);
            }
        });
    }

    @Override
    public void hideActionButton() {
        Log.d(TAG, "hideActionButton");
    }

    @Override
    public void showWebPaymentUI(String paymentUrl, final Map<String, Object> xpsMap) {
        Log.d(TAG, "showWebPaymentUI");
        // When a status arrives, the presenter's next is called with an empty token and the map
        // given to this method; the received status map is not passed on. Closing the dialog is
        // reported as a cancel by the user.
        WebViewHelper.tryOpenWebView(getActivity(), paymentUrl, "", new WebViewHelper.OnStatusListener() {
            @Override
            public void onStatusRecieved(Map<String, Object> status) {
                mPresenter.next("", xpsMap);
            }

            @Override
            public void onDialogClose() {
                IntentHelper.accountCanceledByUser(getContext());
            }
        });
    }

    @Override
    public void showDirectPaymentUi(Map<String, Object> params) {
        Log.d(TAG, "showDirectPaymentUi");
    }

    @Override
    public void showStatusHeader(STATUS_GROUP status, String title, String subtitle) {
        Log.d(TAG, "showStatusHeader");
        // getView() must be non-null here, because Snackbar.make needs a view to attach to.
        Snackbar.make(getView(), title, Snackbar.LENGTH_SHORT).show();

        int colorId = R.color.privonor_correct;
        int drawableId = R.drawable.privonor_ic_success;
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.privonor_rotation);
        Animation resultAnimation = null;
        // DONE keeps the success colour and icon; TROUBLED switches to the error colour and icon.
        // Every other group counts as waiting and gets the progress colour, the waiting icon and
        // the rotation.
        switch (status) {
            case DONE:
                break;
            case TROUBLED:
                colorId = R.color.privonor_error;
                drawableId = R.drawable.privonor_ic_error;
                break;
            default:
                resultAnimation = animation;
                colorId = R.color.privonor_progress;
                drawableId = R.drawable.privonor_ic_waiting;
                break;
        }

        mStatusHeader.setBackgroundColor(ContextCompat.getColor(getActivity(), colorId));
        mStatusIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), drawableId));
        if (resultAnimation != null) {
            mStatusIcon.startAnimation(animation);
        } else {
            // Stops a rotation left over from an earlier waiting status when the status moves to
            // DONE or TROUBLED.
            mStatusIcon.clearAnimation();
        }

        mTvStatusTitle.setText(title);
        mTvStatusSubtitle.setText(subtitle);
    }

    @Override
    public void showStatusProduct(String message) {
        mTvStatusProduct.setVisibility(View.VISIBLE);
        mTvStatusProduct.setText(message);
    }

    @Override
    public void showStatusSuccess(String s) {
        mTvStatusSuccess.setVisibility(View.VISIBLE);
        mTvStatusSuccess.setText(s);
    }

    @Override
    public void hideStatusSuccess() {
        mTvStatusSuccess.setVisibility(View.GONE);
    }

    @Override
    public void showStatusDetails(List<String[]> data) {

        // Old rows are removed first, so each call replaces the list instead of appending to it.
        mStatusLinearLayout.removeAllViews();

        LayoutInflater tableInflater = LayoutInflater.from(getActivity());
        for (String[] strings : data) {
            View rowView = tableInflater.inflate(R.layout.privonor_item_status_simple, null);
            TextView text1 = (TextView) rowView.findViewById(R.id.text1);
            TextView text2 = (TextView) rowView.findViewById(R.id.text2);
            // Each array needs at least two entries: index 0 goes in the left text and index 1 in
            // the right; any further entries are ignored.
            text1.setText(strings[0]);
            text2.setText(strings[1]);

            mStatusLinearLayout.addView(rowView);
        }

    }

    @Override
    public void showStatusButton(int actionId, String message) {
        mStatusButton.setVisibility(View.VISIBLE);
        mStatusButton.setText(message);
        mStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP means that if ProfileActivity is already in the task,
                // the activities above it are finished instead of a new copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void openSavedMethodsUI(STATUS_CLASS statusClass) {
        Log.d(TAG, "openSavedMethodsUI");
        // Only DONE, CANCEL and CANCEL_USER lead to an IntentHelper call; any other status class
        // does nothing here.
        switch (statusClass) {
            case DONE:
                IntentHelper.accountDone(getContext());
                break;
            case CANCEL:
                IntentHelper.accountCanceled(getContext());
                break;
            case CANCEL_USER:
                IntentHelper.accountCanceledByUser(getContext());
                break;
        }

    }

    @Override
    public void setPresenter(DirectPaymentContract.Presenter presenter) {
        Log.d(TAG, "setPresenter");
        mPresenter = presenter;
    }

}
