package com.privonor.android.sdk.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PrivonorUIHelper {

    /**
     * Makes the view the container's only child.
     */
    public static void replaceSingleView(ViewGroup container, View view) {
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * Shows the fragment as the activity's content and returns it. A recreated activity already
     * shows its restored fragment, which is returned instead.
     */
    public static Fragment showFragment(FragmentActivity activity, Fragment fragment) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment shown = manager.findFragmentById(android.R.id.content);
        if (shown != null) {
            return shown;
        }
        manager.beginTransaction().add(android.R.id.content, fragment).commit();
        return fragment;
    }

    /**
     * Rows as text: one line per row, its cells joined by ": ".
     */
    public static String lines(List<String[]> rows) {
        List<String> lines = new ArrayList<>();
        for (String[] row : rows) {
            lines.add(TextUtils.join(": ", row));
        }
        return TextUtils.join("\n", lines);
    }
}
