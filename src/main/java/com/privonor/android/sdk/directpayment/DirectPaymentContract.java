/*
 * Pairs a View with the Presenter that drives it, as DirectPaymentPresenter does. For a step the
 * View gets one show or hide call per part, and for a status it gets the header, product, details
 * and button calls. The presenter wraps each request in setLoadingIndicator calls.
 */
package com.privonor.android.sdk.directpayment;

import com.privonor.android.sdk.data.model.directpayment.XError;
import com.privonor.android.sdk.data.model.directpayment.XFormElement;
import com.privonor.android.sdk.data.model.directpayment.XInfo;
import com.privonor.android.sdk.data.model.directpayment.XSummary;
import com.privonor.android.sdk.data.model.directpayment.status.STATUS_CLASS;
import com.privonor.android.sdk.data.model.directpayment.status.STATUS_GROUP;

import java.util.List;
import java.util.Map;

/**
 * The direct-payment form: the view shows a payment step or the payment's status, the presenter
 * loads the steps and sends the inputs.
 */
public interface DirectPaymentContract {

    interface View {
        void setLoadingIndicator(boolean active);

        void showTranslations(Map<String, String> translations);

        void showErrors(List<XError> errors);

        void hideErrors();

        void showInfo(List<XInfo> infos);

        void hideInfo();

        /**
         * Switches to the step layout; the presenter calls it before the per-part calls, just as
         * showPaymentStatus switches to the status layout.
         */
        void showPaymentForm();

        void showPaymentStatus();

        void showCheckout(String text);

        void hideCheckout();

        void showTitle(String title);

        void hideTitle();

        /**
         * translations is the shared map that XUtils fills from every API answer.
         */
        void showPaymentForm(Map<String, String> translations, Map<String, XFormElement> formElements, boolean isCreditCard);

        void hidePaymentForm();

        void showSummary(Map<String, String> translations, XSummary summary);

        void hideSummary();

        void showPaymentActions();

        void showInstructions(String instructions);

        void hideInstruction();

        /**
         * The token is the presenter's own form token; the view passes it back to Presenter.next
         * with the inputs.
         */
        void showActionButton(String text, String token);

        void hideActionButton();

        void showWebPaymentUI(String paymentUrl, Map<String, Object> xpsMap);

        void showDirectPaymentUi(Map<String, Object> params);

        void showStatusHeader(STATUS_GROUP status, String title, String subtitle);

        void showStatusProduct(String message);

        void showStatusSuccess(String text);

        void hideStatusSuccess();

        void showStatusDetails(List<String[]> data);

        /**
         * The presenter always passes 0, its only status action.
         */
        void showStatusButton(int actionId, String message);

        /**
         * Called once the status group is no longer WAITING, with the status class of the final
         * answer.
         */
        void openSavedMethodsUI(STATUS_CLASS statusClass);

        /**
         * The presenter's constructor calls this with itself.
         */
        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        /**
         * In the presenter, this fetches the first step, re-queries a waiting status, or does
         * nothing once the status is final.
         */
        void subscribe();

        /**
         * Cancels the pending request, including a delayed status poll.
         */
        void unsubscribe();

        /**
         * Sends the inputs of the step that the action button with this token belongs to.
         */
        void next(String token, Map<String, Object> inputs);
    }
}
