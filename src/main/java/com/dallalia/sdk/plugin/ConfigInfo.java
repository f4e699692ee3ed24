package com.dallalia.sdk.plugin;

/**
 * Handed to the plugin's InitInActivity and InitInStartActivity; it carries nothing yet.
 */
public class ConfigInfo {
	private static ConfigInfo instance = new ConfigInfo();

	public static ConfigInfo getInstance() {
		return instance;
	}
}
