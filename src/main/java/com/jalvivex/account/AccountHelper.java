/*
 * Registers one fixed sync account and asks the sync framework to run its adapter on a schedule,
 * so the system starts the app process periodically. addAccount must run before autoSyncAccount,
 * because the sync settings are tied to that same account object. The type and authority strings
 * must match the authenticator and sync adapter declarations.
 */
package com.jalvivex.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.util.Log;

/**
 * 同步账户保活：账户类型与 res/xml/authenticator.xml、sync_adapter.xml 一致
 */
public class AccountHelper {

    public static final String ACCOUNT_TYPE = "com.jalvivex.driver.account";
    public static final String AUTHORITY = "com.jalvivex.driver.sync";
    private static final Account ACCOUNT = new Account("司机", ACCOUNT_TYPE);

    //添加账户（已存在时不再添加）
    public static void addAccount(Activity activity) {
        AccountManager accountManager = AccountManager.get(activity);
        // Checking by type makes repeat calls harmless: any account of this type, whatever its
        // name, skips the add.
        if (accountManager.getAccountsByType(ACCOUNT_TYPE).length == 0) {
            accountManager.addAccountExplicitly(ACCOUNT, null, null);
            Log.i("AccountHelper", "添加同步账户");
        }
    }

    //开启自动同步，每15分钟同步一次
    public static void autoSyncAccount() {
        ContentResolver.setIsSyncable(ACCOUNT, AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(ACCOUNT, AUTHORITY, true);
        // The period is in seconds, so 15 * 60 = 900 seconds, which is fifteen minutes.
        ContentResolver.addPeriodicSync(ACCOUNT, AUTHORITY, new Bundle(), 15 * 60);
    }
}
