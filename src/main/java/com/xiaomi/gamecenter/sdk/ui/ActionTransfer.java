package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens an SDK layout (by its MiClassKey) in a MiActivity with a DataAction, and hands the
 * layout's result to the listener on the main thread, once. A layout closed without a result
 * reports ACTION_CANCEL with -12, the SDK's cancel code.
 */
public class ActionTransfer {
    static final String EXTRA_KEY = "mi_layout_key";
    private static final String EXTRA_ID = "mi_action_id";
    private static final AtomicInteger nextId = new AtomicInteger();
    private static final Map<Integer, DataAction> actions = new ConcurrentHashMap<Integer, DataAction>();
    private static final Map<Integer, ActionListener> listeners = new ConcurrentHashMap<Integer, ActionListener>();

    public enum ActionResult {
        ACTION_OK, ACTION_CANCEL
    }

    /**
     * What the starter gives the layout (extras, data) and what comes back (resultCode).
     */
    public static class DataAction {
        public Bundle extras = new Bundle();
        public Bundle data = new Bundle();
        public int resultCode;
    }

    public interface ActionListener {
        void onActionResult(ActionResult result, int code, Bundle bundle);
    }

    /**
     * Callable from any thread. noAnimation opens the layout without a window animation.
     */
    public static void startAction(final Activity activity, String key, DataAction action, ActionListener listener,
                                   boolean noAnimation) {
        int id = nextId.incrementAndGet();
        actions.put(id, action);
        listeners.put(id, listener);
        final Intent intent = new Intent(activity, MiActivity.class).putExtra(EXTRA_KEY, key).putExtra(EXTRA_ID, id);
        if (noAnimation) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    static DataAction getDataAction(Intent intent) {
        return actions.get(intent.getIntExtra(EXTRA_ID, 0));
    }

    static void setResult(Intent intent, final ActionResult result, final int code, final Bundle bundle) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        actions.remove(id);
        final ActionListener listener = listeners.remove(id);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onActionResult(result, code, bundle);
                }
            });
        }
    }
}
