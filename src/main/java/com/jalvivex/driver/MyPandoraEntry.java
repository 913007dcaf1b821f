/*
 * Extends the framework's entry class so that its launch of the default entry activity goes to
 * this app's own activity instead. Every startActivity call goes through the override, which
 * rewrites only that one target, logs the final class name and then hands off to the superclass.
 */
package com.jalvivex.driver;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import io.dcloud.PandoraEntry;

public class MyPandoraEntry extends PandoraEntry {

    String PERMISSION_STORAGE_MSG = "请授予权限，否则影响部分使用功能";
    // 申请权限的请求码
    int PERMISSION_STORAGE_CODE = 10001;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void startActivity(Intent intent) {

        // Expects an explicit intent that names its target component.
        ComponentName componentName = intent.getComponent();

        String packageName = componentName.getPackageName();
        String className = componentName.getClassName();

        // 将默认入口Activity替换为自定义的入口Activity
        if (className.equals("io.dcloud.PandoraEntryActivity")) {
            // For example, pkg/io.dcloud.PandoraEntryActivity becomes
            // pkg/com.jalvivex.driver.MyPandoraEntryActivity, keeping the package part. Any other
            // class passes through unchanged.
            componentName = new ComponentName(packageName, "com.jalvivex.driver.MyPandoraEntryActivity");
            intent.setComponent(componentName);
        }

        Log.e("MyPandoraEntry", String.format("activity = %s, startActivity, activity name = %s",
                this, intent.getComponent().getClassName()));

        super.startActivity(intent);
    }
}
