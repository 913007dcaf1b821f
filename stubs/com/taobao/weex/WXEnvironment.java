package com.taobao.weex;

import android.app.Application;

/** 替身：DCloud 运行时自带的 Weex 环境；宿主入口 Activity 创建时设置 Application。 */
public class WXEnvironment {

    public static Application application;

    public static Application getApplication() {
        return application;
    }
}
