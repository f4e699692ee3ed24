package com.privonor.android.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a web payment page in a dialog. The page ends by loading an address with a "status" query
 * parameter; its query parameters are then the status.
 */
public class WebViewHelper {

    public interface OnStatusListener {
        void onStatusRecieved(Map<String, Object> status);

        void onDialogClose();
    }

    public static void tryOpenWebView(Activity activity, String url, String title, final OnStatusListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(title);
        // Closing the dialog before the page ends is reported as such.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.onDialogClose();
            }
        });
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String address) {
                Uri uri = Uri.parse(address);
                if (uri.getQueryParameter("status") == null) {
                    return false;
                }
                Map<String, Object> status = new HashMap<>();
                for (String name : uri.getQueryParameterNames()) {
                    status.put(name, uri.getQueryParameter(name));
                }
                dialog.dismiss();
                listener.onStatusRecieved(status);
                return true;
            }
        });
        webView.loadUrl(url);
        dialog.setContentView(webView);
        dialog.show();
    }
}
