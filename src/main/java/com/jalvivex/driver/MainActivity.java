/*
 * Shows the main layout and logs an error-level marker when created. It also keeps its own copy of
 * the provincial platform credentials that LocationService declares.
 */
package com.jalvivex.driver;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    //省平台参数
    public static final String appId = "YOUR_APP_ID";
    public static final String appSecurity = "YOUR_APP_SECURITY";
    public static final String enterpriseSenderCode = "YOUR_ENTERPRISE_SENDER_CODE";
    public static final String environment = "debug";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first so AppCompat is set up before setContentView inflates
        // the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.e("主窗体Activity", ">>>>>>>>>>>>主窗体Activity" );
    }
}
