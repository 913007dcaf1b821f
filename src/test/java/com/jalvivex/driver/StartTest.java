/*
 * Checks the start-up path: the entry Activity hands over to the app's own host Activity, and
 * launching the host passes saved platform parameters and the application to the plugin's static
 * fields.
 */
package com.jalvivex.driver;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void entryStartsOwnEntryActivityInsteadOfRuntimeDefault() {
        Robolectric.buildActivity(MyPandoraEntry.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyPandoraEntryActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void hostStartsLocationOperationWithSavedPlatformParameters() {
        saveAppConfig();
        launch();
        // The values come from saveAppConfig, so the plugin read them during launch.
        assertEquals("app", LocationOperation.appId);
        assertEquals("sender", LocationOperation.enterpriseSenderCode);
        assertEquals(context, LocationOperation.application);
    }
}
