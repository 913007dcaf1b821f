package com.jalvivex.driver;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.jalvivex.account.AccountHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeepAliveTest extends AppTest {

    @Test
    public void startUpAsksPermissionsAddsSyncAccountAndStartsLocationService() {
        // Launching alone must request the permissions, including background location, with
        // request code 10001.
        ShadowActivity.PermissionsRequest request = shadowOf(launch()).getLastRequestedPermission();
        assertEquals(10001, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION));

        // A single launch must leave exactly one sync account, with automatic sync on and one
        // periodic sync.
        Account[] accounts = AccountManager.get(context).getAccountsByType(AccountHelper.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], AccountHelper.AUTHORITY));
        assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], AccountHelper.AUTHORITY).size());

        // The first service started after launch must be LocationService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void stopRestartAndScreenBroadcastsDriveTheOnePixelActivity() {
        ActivityController<MyPandoraEntryActivity> controller = Robolectric.buildActivity(MyPandoraEntryActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Earlier starts are cleared so the next started activity read below is the one opened on
        // stop.
        app.clearNextStartedActivities();

        // Stopping the host must open the keep-alive activity, whose window is 1 pixel wide.
        controller.pause().stop();
        Activity onePixel = openKeepLiveActivity(app.getNextStartedActivity());
        assertEquals(1, onePixel.getWindow().getAttributes().width);
        // Restarting the host must finish the 1-pixel activity.
        controller.restart();
        assertTrue(onePixel.isFinishing());

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts reach receivers only when the main looper runs, so it is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        onePixel = openKeepLiveActivity(app.getNextStartedActivity());
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onePixel.isFinishing());

        // After destroy no receiver for SCREEN_OFF may remain registered.
        controller.start().resume().pause().stop().destroy();
        assertTrue(app.getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    private Activity openKeepLiveActivity(Intent intent) {
        // The intent's target is checked before building the activity, so a wrong activity fails
        // here.
        assertEquals(KeepLiveActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KeepLiveActivity.class, intent).setup().get();
    }

    @Test
    public void locationServiceIsStickyAndAuthenticatesWithItsConstants() {
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        // START_STICKY asks the system to recreate the service after it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        service.LocationInit_GD(service);
        assertEquals(1, ShadowLog.getLogsForTag(">>>>>Service鉴权成功!").size());
    }

    @Test
    public void firstBackPressShowsToastAndKeepsTheApp() {
        MyPandoraEntryActivity activity = launch();
        // The first back press only shows the toast and must not finish the app.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mainActivityOpensWithItsLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One child under the content view shows that the layout was set.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
