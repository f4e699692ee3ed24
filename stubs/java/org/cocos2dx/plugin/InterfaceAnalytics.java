/*
 * Stand-in for the Cocos2d-x plugin-x analytics interface: only the type is used.
 */
package org.cocos2dx.plugin;

public interface InterfaceAnalytics {
}
