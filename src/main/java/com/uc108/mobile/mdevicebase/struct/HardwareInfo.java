package com.uc108.mobile.mdevicebase.struct;

/**
 * The four device ids kept in the key file.
 */
public class HardwareInfo {
    public String macAddress;
    public String deviceID;
    public String androidID;
    public String hallUniqueID;
}
