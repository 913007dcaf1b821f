/*
 * A process-wide singleton listens for screen-off and screen-on broadcasts. Screen off starts the
 * one-pixel activity, and screen on finishes it. The activity reports itself back through
 * setKeepLiveActivity, so the keepLiveActivity field links starting to finishing.
 * registerKeepLiveReceiver must be called before any broadcast is handled.
 * unregisterKeepLiveReceiver needs the same context the receiver was registered on.
 */
package com.jalvivex.driver;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 1像素保活：锁屏时启动1像素界面，亮屏时关闭
 */
public class KeepLiveManager {

    private static final KeepLiveManager instance = new KeepLiveManager();

    private BroadcastReceiver keepLiveReceiver;
    /**
     * Only the activity itself sets this field, and it is cleared when the activity is finished.
     */
    private Activity keepLiveActivity;

    public static KeepLiveManager getInstance() {
        return instance;
    }

    //注册锁屏、亮屏广播接收器
    public void registerKeepLiveReceiver(Context context, final Application application) {
        keepLiveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Screen on and off broadcasts reach only receivers registered in code, which is
                // why registration happens here rather than in the manifest.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    // The activity is started from the application context, which is not an
                    // activity.
                    startKeepLiveActivity(application);
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    finishKeepLiveActivity();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(keepLiveReceiver, filter);
    }

    public void unregisterKeepLiveReceiver(Context context) {
        if (keepLiveReceiver != null) {
            context.unregisterReceiver(keepLiveReceiver);
            keepLiveReceiver = null;
        }
    }

    public void startKeepLiveActivity(Context context) {
        Intent intent = new Intent(context, KeepLiveActivity.class);
        // Starting an activity from a context that is not an activity requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.i("KeepLiveManager", "启动1像素保活界面");
    }

    public void finishKeepLiveActivity() {
        // The field is null if no activity has reported itself or the activity was already
        // finished, so repeated screen-on events are harmless.
        if (keepLiveActivity != null) {
            keepLiveActivity.finish();
            keepLiveActivity = null;
            Log.i("KeepLiveManager", "关闭1像素保活界面");
        }
    }

    void setKeepLiveActivity(Activity activity) {
        keepLiveActivity = activity;
    }
}
