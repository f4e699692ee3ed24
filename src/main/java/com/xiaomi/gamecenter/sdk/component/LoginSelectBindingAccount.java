/*
 * Builds the login choice screen in code, with no layout file. It is a white vertical panel
 * holding a centered title and two full-width buttons, each text coming from a LanguageFactory
 * code. One click listener serves both buttons, so it tells them apart by view id, which
 * getFirstOptionId and getSecondOptionId return.
 */
package com.xiaomi.gamecenter.sdk.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.language.LanguageFactory;

/**
 * The login choice: a title and two options, the Xiaomi account (first) and the visitor
 * (second); clicks go to the listener.
 */
public class LoginSelectBindingAccount extends LinearLayout {
    private Button firstOption;
    private Button secondOption;

    public LoginSelectBindingAccount(Context context, View.OnClickListener listener, int flag) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Converts 16 density-independent pixels to pixels. On a density 2.0 screen that is 32 px
        // on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(LanguageFactory.getString(context, 1000017));
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        firstOption = addOption(context, listener, 1000018);
        secondOption = addOption(context, listener, 1000019);
    }

    private Button addOption(Context context, View.OnClickListener listener, int text) {
        Button option = new Button(context);
        // Buttons made in code have no id, so one is generated here; without it both getters would
        // return View.NO_ID and the clicks could not be told apart.
        option.setId(View.generateViewId());
        option.setText(LanguageFactory.getString(context, text));
        option.setOnClickListener(listener);
        addView(option, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return option;
    }

    public int getFirstOptionId() {
        return firstOption.getId();
    }

    public int getSecondOptionId() {
        return secondOption.getId();
    }
}
