/*
 * Maps message codes to fixed English texts held in a static HashMap that is filled once when the
 * class loads. The three lookup methods return the same text and ignore the Context argument, so
 * the device locale never changes the result.
 */
package com.xiaomi.gamecenter.sdk.language;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the SDK's message and error codes (login 1001-2013, pay 3001-3103, UI 1000010 on).
 * getMessage, getString and getText read the same table; a code without a text (a server code
 * the SDK does not know) gives a generic error naming the code.
 */
public class LanguageFactory {
    /**
     * Written only in the static block. Class initialization completes before any lookup, so
     * lookups only ever read it.
     */
    private static final Map<Integer, String> texts = new HashMap<Integer, String>();

    static {
        texts.put(1001, "Invalid request");
        texts.put(1002, "This game is not available");
        texts.put(1003, "The server is busy, please try again later");
        texts.put(2001, "This account already has its own player; the guest player stays apart");
        texts.put(2002, "The guest player was not found");
        texts.put(2003, "The account's sign-in has expired, please log in again");
        texts.put(2004, "This account cannot play this game");
        texts.put(2005, "Network error, please try again");
        texts.put(2006, "Login failed");
        texts.put(2007, "The login data could not be read");
        texts.put(2008, "The game's information is missing");
        texts.put(2009, "The game's app id is missing");
        texts.put(2010, "No saved login");
        texts.put(2011, "No saved account");
        texts.put(2012, "The saved account was not found");
        texts.put(2013, "The saved login could not be checked");
        texts.put(3001, "The order could not be created");
        texts.put(3002, "The payment could not be prepared");
        texts.put(3003, "The order could not be checked");
        texts.put(3006, "No purchase information");
        texts.put(3007, "The payment is not finished");
        texts.put(3008, "Payment successful");
        texts.put(3009, "The payment was closed");
        texts.put(3010, "Payment failed");
        texts.put(3011, "The payment timed out");
        texts.put(3012, "This item was already purchased");
        texts.put(3013, "Unknown payment status");
        texts.put(3014, "The payment form reported an error");
        // 3101 to 3103 are progress texts shown during the pay steps, not results.
        texts.put(3101, "Creating the order...");
        texts.put(3102, "Preparing the payment...");
        texts.put(3103, "Checking the payment...");
        // Codes from 1000010 up are screen labels and titles. 1000017 to 1000019 are the title and
        // the two buttons of the login choice screen.
        texts.put(1000010, "Tip");
        texts.put(1000011, "No network connection");
        texts.put(1000012, "Notice");
        texts.put(1000013, "Leave without logging in?");
        texts.put(1000014, "Stay");
        texts.put(1000015, "Leave");
        texts.put(1000016, " Code");
        texts.put(1000017, "Choose how to play");
        texts.put(1000018, "Xiaomi account");
        texts.put(1000019, "Play as guest");
    }

    public static String getMessage(Context context, int code) {
        String text = texts.get(code);
        // The int is boxed to an Integer for the lookup, matching the key type. An unknown code
        // gives "Error " plus the number (4040 gives "Error 4040"), so the result is never null.
        return text != null ? text : "Error " + code;
    }

    /**
     * Returns exactly what getMessage returns for the same code.
     */
    public static String getString(Context context, int code) {
        return getMessage(context, code);
    }

    public static String getText(Context context, int code) {
        return getMessage(context, code);
    }
}
