package com.dallalia.sdk.utils;

import com.dallalia.sdk.DallaliaSDKManager;

/**
 * The SDK configuration as the share module sees it: the "debug" flag of comfunsdkconfig.json,
 * which DallaliaSDKManager's Configurator reads.
 */
public class ChannelConfigurator {
    private static ChannelConfigurator instance = new ChannelConfigurator();

    public static ChannelConfigurator getInstance() {
        return instance;
    }

    public boolean isDev() {
        return DallaliaSDKManager.getInstance().getConfigurator().isDev();
    }
}
