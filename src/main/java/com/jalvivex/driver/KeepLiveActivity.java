/*
 * Shrinks its own window to a single pixel in the top-left corner, then registers itself with the
 * manager so it can be finished when the screen turns back on.
 */
package com.jalvivex.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 1像素保活界面
 */
public class KeepLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Anchoring to start and top makes x and y of 0 mean the corner.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Without this registration, the manager holds no reference and finishKeepLiveActivity
        // does nothing.
        KeepLiveManager.getInstance().setKeepLiveActivity(this);
    }
}
