/*
 * Builds the layout class named in the launching intent by reflection, shows its view, and passes
 * each lifecycle step, key press and activity result on to it. On destroy it releases the layout
 * and reports ACTION_CANCEL with -12. ActionTransfer.setResult removes the listener on its first
 * call, so that cancel reaches the starter only when the layout never set a result itself.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Shows the MiLayout that ActionTransfer.startAction names, forwards it the activity's life, keys
 * and activity results, and reports a cancel when it closes without a result.
 */
public class MiActivity extends Activity {
    private MiLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The class must have a public (Context, Intent) constructor; a missing key, an
            // unknown class, a wrong constructor or a failing constructor all land in the catch
            // below.
            layout = (MiLayout) Class.forName(getIntent().getStringExtra(ActionTransfer.EXTRA_KEY))
                    .getConstructor(Context.class, Intent.class).newInstance(this, getIntent());
        } catch (Exception e) {
            Log.e("MiActivity", "no layout " + getIntent().getStringExtra(ActionTransfer.EXTRA_KEY), e);
            // The layout stays null, which every later callback checks before forwarding.
            finish();
            return;
        }
        setContentView(layout.show());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (layout != null) layout.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (layout != null) layout.onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (layout != null) layout.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (layout == null) return;
        layout.onActivityResult(requestCode, resultCode, data);
        // Both hooks get every result, so each layout picks out its own request code.
        layout.onPaymentResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The layout sees the key first, and the activity's default handling runs only when the
        // layout returns false.
        return (layout != null && layout.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (layout != null) {
            layout.onDestroy();
            layout.release();
        }
        // This also runs when onCreate failed, so a starter whose layout could not be built still
        // gets its cancel.
        ActionTransfer.setResult(getIntent(), ActionTransfer.ActionResult.ACTION_CANCEL, -12, null);
        super.onDestroy();
    }
}
