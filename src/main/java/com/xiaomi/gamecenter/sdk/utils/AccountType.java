package com.xiaomi.gamecenter.sdk.utils;

/**
 * The kind of the last login. Callers receive the ordinal, so new kinds go at the end.
 */
public enum AccountType {
    AccountType_NOACCOUNT,
    AccountType_VISITOR,
    AccountType_MI,
    AccountType_GG,
    AccountType_FB
}
