/*
 * Shows a picture code and collects the user's answer. The constructor sets up the views, wires
 * the picture, confirm and cancel taps, and requests the first picture. A successful load stores
 * the CodeID and shows the decoded bitmap. Confirm writes the CodeID and the trimmed input into
 * verifyCodeInfo, dismisses the dialog, and calls the callback with status 0. Cancel only
 * dismisses, and the callback is not called.
 */
package com.dallalia.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalia.sdk.R;
import com.dallalia.sdk.core.RequestHelper;
import com.dallalia.sdk.plugin.callback.MCallBack;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * Asks for the code in the picture the account server sends (with its CodeID) when a login or
 * register answers with a verify-code status. Tapping the picture fetches a new one; confirm hands
 * the code to the callback, which sends the request again with getVerifyCodeInfo().
 */
public class VerifyCodeDialog extends Dialog {
    private final ImageView verifyImage;
    private final EditText verifyCode;
    /**
     * One object reused across confirms. Each put replaces its key, so it holds the latest pair.
     */
    private final JSONObject verifyCodeInfo = new JSONObject();
    /**
     * Null until a picture loads. In org.json, putting a null value removes the key, so confirming
     * early leaves no CodeID.
     */
    private String codeId;
    private MCallBack callback;

    public VerifyCodeDialog(Context topContext, int statusCode) {
        super(topContext, R.style.verifycode_dialog);
        // The layout is set before any findViewById call, which would otherwise return null.
        setContentView(R.layout.comfunsdk_verifycode_dialog);
        ((TextView) findViewById(R.id.verifycode_title)).setText(getTitle(statusCode));
        verifyImage = (ImageView) findViewById(R.id.acquire_verify_image);
        verifyCode = (EditText) findViewById(R.id.verify_code);
        verifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVerifyImage();
            }
        });
        findViewById(R.id.verifycode_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    verifyCodeInfo.put("CodeID", codeId);
                    verifyCodeInfo.put("VerifyCode", verifyCode.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                // The callback is optional; status 0 comes with no message and no params.
                if (callback != null) {
                    callback.onCompleted(0, null, null);
                }
            }
        });
        findViewById(R.id.verifycode_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Requests the first picture as soon as the dialog is built; the answer arrives
        // asynchronously.
        loadVerifyImage();
    }

    /**
     * For example, LOGIN_VERIFYCODE_EXPIRED gives title_2, REGISTER_VERIFYCODE_ERROR gives
     * title_3, and any other status gives title_1.
     */
    private static int getTitle(int statusCode) {
        switch (statusCode) {
            case RequestHelper.LOGIN_VERIFYCODE_EXPIRED:
            case RequestHelper.REGISTER_VERIFYCODE_EXPIRED:
                return R.string.dallalia_verify_title_2;
            case RequestHelper.LOGIN_VERIFYCODE_ERROR:
            case RequestHelper.REGISTER_VERIFYCODE_ERROR:
                return R.string.dallalia_verify_title_3;
        }
        return R.string.dallalia_verify_title_1;
    }

    /** The answer's Data holds the CodeID and the picture as Base64 ("Image"). */
    private void loadVerifyImage() {
        // Each call sends a new request. If several are in flight, the last answer to arrive sets
        // the shown picture and codeId.
        RequestHelper.getInstance().sendUserGetJsonRequest(RequestHelper.getInstance().getGetVerifyCodeHost(), new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, BaseResponse response) {
                try {
                    JSONObject data = result.getJSONObject("Data");
                    byte[] image = Base64.decode(data.getString("Image"), Base64.DEFAULT);
                    // Set only after the Base64 decode succeeds, so a missing or bad "Image"
                    // leaves the previous CodeID in place.
                    codeId = data.getString("CodeID");
                    verifyImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, Exception exception, BaseResponse response) {
                // The picture stays empty; a tap asks again.
            }
        });
    }

    public void setCallback(MCallBack callback) {
        this.callback = callback;
    }

    public JSONObject getVerifyCodeInfo() {
        return verifyCodeInfo;
    }
}
