/*
 * Gives the system account manager a do-nothing authenticator, which the platform requires before
 * accounts of the helper's type can be added. onCreate builds the authenticator once, and onBind
 * hands out its binder. Every callback returns null, so no UI, credentials or tokens are ever
 * produced.
 */
package com.jalvivex.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * 账户认证服务：系统只为有认证器的账户类型添加账户，认证器本身不做任何事
 */
public class AuthenticatorService extends Service {

    /**
     * This is set in onCreate, which the framework runs before onBind, so onBind does not see null
     * here.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    /**
     * The authenticator holds no state; its only role is to register the account type with the
     * system.
     */
    static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Service service) {
            super(service);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        /**
         * Because this returns null, the system account screens cannot add an account here, so
         * accounts come only from addAccountExplicitly.
         */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        /**
         * No auth tokens are issued, so anyone asking for one gets a null result.
         */
        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            return null;
        }
    }
}
