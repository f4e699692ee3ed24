/*
 * Shared constants for the share SDK: platform codes, and the keys and values callers put in the
 * params map for shares and invites.
 */
package com.dallalia.mobile.comfunsharesdk;

public class DallaliaSharePlatform {
    /**
     * Platform codes passed to share and isSharePlatformSupported.
     */
    public static final int PLATFORM_WHATSAPP = 1;
    public static final int PLATFORM_FACEBOOK = 2;
    public static final int PLATFORM_NATIVE = 3;


    /**
     * SHARE_TYPE_IMAGE is a value of the "type" key, while SHARE_IMAGE is a key holding a file
     * path. Both are the string "image".
     */
    public static final String SHARE_TYPE = "type";
    public static final String SHARE_TYPE_TEXT = "text";
    public static final String SHARE_TYPE_IMAGE = "image";
    public static final String SHARE_TYPE_LINK = "link";

    public static final String SHARE_TITLE = "title";
    public static final String SHARE_CONTENT = "content";
    public static final String SHARE_IMAGE = "image";
    public static final String SHARE_URL = "url";



    /**
     * Invite keys reuse the same "title" and "content" strings as the share keys.
     */
    public static final String INVITE_TITLE = "title";
    public static final String INVITE_CONTENT = "content";
    public static final String INVITE_DATA = "data";
    public static final String INVITE_FILTER = "filter";
}
