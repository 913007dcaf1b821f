package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 替身：DCloud uni-app 离线 SDK（宿主运行时）的启动 Activity。
 * 只做运行时的这一步：按类名启动入口 Activity io.dcloud.PandoraEntryActivity，然后结束自己。
 */
public class PandoraEntry extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent().setClassName(this, "io.dcloud.PandoraEntryActivity"));
        finish();
    }
}
