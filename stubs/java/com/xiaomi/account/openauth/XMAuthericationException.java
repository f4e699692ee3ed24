/*
 * Stand-in for the Xiaomi account OAuth SDK's authentication failure (see XiaomiOAuthorize).
 */
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
}
