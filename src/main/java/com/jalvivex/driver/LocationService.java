/*
 * Runs as a sticky Android service that cannot be bound. Its onCreate saves the Application in a
 * static field, and the location SDK is later set up and authenticated through that field using
 * fixed platform credentials. LocationInit_GD reads that field, so it needs onCreate to have run
 * first. Authentication results are only logged.
 */
package com.jalvivex.driver;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import java.util.List;

public class LocationService extends Service {

    IBinder mBinder ;
    /**
     * Null until onCreate has run on a service instance.
     */
    public static Application application;//定位需要
    public static final String appId = "YOUR_APP_ID";
    public static final String appSecurity = "YOUR_APP_SECURITY";
    public static final String enterpriseSenderCode = "YOUR_ENTERPRISE_SENDER_CODE";
    public static final String environment = "debug";


    @Override
    public void onCreate() {
        Log.i("服务启动", ">>>>>>>>>>>>>>>>定位服务启动！");
        application = this.getApplication() ;

    }
    /**
     * Runs init before auth, and both calls use the static application rather than the given
     * context.
     */
    public void LocationInit_GD(Context context  ){

        //初始化定位SDK，鉴权前必须调用
        LocationOpenApi.init(application);

        //进行鉴权操作
        LocationOpenApi.auth(application, appId, appSecurity, enterpriseSenderCode,environment, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                Log.i(">>>>>Service鉴权成功!",data.toString());
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                Log.i(">>>>>Service鉴权失败!",errorCode+":"+msg);
            }
        });

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning no binder means callers start this service instead of binding to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A recreated sticky service may get a null intent, and this method never reads the
        // intent.
        return START_STICKY;//服务被杀死后自动重启
    }




}
