/*
 * Exposes a sync adapter that does no syncing. Its only effect is that the sync framework starts
 * the app process to run it. The adapter is created in onCreate, and its binder is returned from
 * onBind.
 */
package com.jalvivex.account;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * 同步服务：同步时唤醒应用，不同步任何数据
 */
public class SyncService extends Service {

    private AbstractThreadedSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        // The true argument lets the framework handle initialize requests itself by marking the
        // account syncable.
        syncAdapter = new AbstractThreadedSyncAdapter(this, true) {
            @Override
            public void onPerformSync(Account account, Bundle extras, String authority,
                                      ContentProviderClient provider, SyncResult syncResult) {
                // Nothing is read or written, so syncResult stays empty for each run.
                Log.i("SyncService", "账户同步唤醒");
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
