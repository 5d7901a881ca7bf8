/*
 * Two account roles, each tied to an integer code. getAccount finds the role for a code by
 * checking each value in turn, and returns null when no code matches.
 */
package com.tencent.map.lssupport.bean;

public enum TLSAccount {
    DRIVER(1),
    PASSENGER(2);

    private final int mType;

    TLSAccount(int type) {
        this.mType = type;
    }

    public static TLSAccount getAccount(int type) {
        for (TLSAccount account : TLSAccount.values()) {
            if (account.mType == type) {
                return account;
            }
        }
        return null;
    }

    public final int getType() {
        return mType;
    }

    public final String getTag() {
        return "TLS_" + name();
    }

}
