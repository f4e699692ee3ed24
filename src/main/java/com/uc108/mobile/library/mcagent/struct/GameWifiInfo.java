package com.uc108.mobile.library.mcagent.struct;

/**
 * The Wi-Fi state and signal level (0 to 4), handed to the engine, which reads the fields by name.
 */
public class GameWifiInfo {
    public int wifiState;
    public int wifiLevel;
}
