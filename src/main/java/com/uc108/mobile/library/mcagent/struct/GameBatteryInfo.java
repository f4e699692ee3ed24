package com.uc108.mobile.library.mcagent.struct;

/**
 * The battery state and level, handed to the engine, which reads the fields by name.
 */
public class GameBatteryInfo {
    public int batteryState;
    public int batteryLevel;
}
