package com.uc108.mobile.library.mcagent;

import org.cocos2dx.plugin.InterfaceAnalytics;

/**
 * The game activity's hooks that MCAgent and BusinessUtils use to reach the engine.
 */
public interface IPluginCallback {
    void onPluginReady(InterfaceAnalytics data);

    void onDestroyLoadingDialog();

    void runOnGLThread(Runnable r);

    void endCocos();
}
