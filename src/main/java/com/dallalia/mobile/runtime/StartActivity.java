package com.dallalia.mobile.runtime;

import android.app.Activity;
import android.os.Bundle;

import com.dallalia.sdk.plugin.ConfigInfo;
import com.dallalia.sdk.plugin.DallaliaPluginWrapper;

/**
 * The launcher: the channel plugin takes it over and switches to the game activity the config
 * names.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DallaliaPluginWrapper.getPlugin().InitInStartActivity(this, ConfigInfo.getInstance());
    }
}
