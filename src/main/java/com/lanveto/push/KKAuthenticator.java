/*
 * Every operation of this account authenticator is refused or empty. addAccount and
 * confirmCredentials return null, and the other five overrides throw
 * UnsupportedOperationException. No request through it creates an account, issues a token, changes
 * credentials or answers a feature query, and none of the methods reads its arguments.
 */
package com.lanveto.push;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

/**
 * The account authenticator the push keep-alive service binds: it only has to exist, so the
 * system keeps the app's account (and with it the process) alive. It offers no accounts, tokens
 * or credentials.
 */
public class KKAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Keeps no state of its own; the context goes only to the framework base class.
     */
    public KKAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Editing this account type's properties is not offered, so any caller gets
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // Returns null instead of throwing, unlike the unsupported calls; no account is added and
        // the response object is never used.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // Token requests are refused outright, so no auth token can ever be obtained from this
        // type.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }
}
