package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.Arrays;
import java.util.List;

/**
 * 替身：省货运平台的定位 SDK（不在任何仓库中，它把手机位置报给政府平台）。
 * 只在内存中：init 传入 Application 之后才能鉴权，appId、appSecurity、enterpriseSenderCode 不能为空；
 * 最近一次鉴权成功后，开始、发送、暂停、重启、结束才受理，且每个运单须有运单号和运单序号；
 * 受理时回传这些运单，并填入车牌号和司机姓名。不读取位置。
 */
public class LocationOpenApi {

    private static Application application;
    private static volatile boolean authorized;

    public static void init(Application app) {
        application = app;
    }

    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        boolean granted = application != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecurity)
                && !TextUtils.isEmpty(enterpriseSenderCode);
        authorized = granted;//一次赋值：另一线程的重复鉴权不会让受理中途失效
        if (application == null) {
            listener.onFailure("1001", "定位SDK未初始化");
        } else if (!granted) {
            listener.onFailure("1002", "鉴权参数为空");
        } else {
            listener.onSuccess(Arrays.<ShippingNoteInfo>asList());
        }
    }

    public static void start(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] infos, OnResultListener listener) {
        answer(vehicleNumber, driverName, infos, listener);
    }

    public static void pause(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] infos, OnResultListener listener) {
        answer(vehicleNumber, driverName, infos, listener);
    }

    public static void restart(Context context, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] infos, OnResultListener listener) {
        answer(vehicleNumber, driverName, infos, listener);
    }

    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] infos, OnResultListener listener) {
        answer(vehicleNumber, driverName, infos, listener);
    }

    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] infos, OnSendResultListener listener) {
        String refused = refused(infos);
        if (refused != null) {
            listener.onFailure("1003", refused, Arrays.asList(infos));
        } else {
            listener.onSuccess(filled(vehicleNumber, driverName, infos));
        }
    }

    private static void answer(String vehicleNumber, String driverName, ShippingNoteInfo[] infos, OnResultListener listener) {
        String refused = refused(infos);
        if (refused != null) {
            listener.onFailure("1003", refused);
        } else {
            listener.onSuccess(filled(vehicleNumber, driverName, infos));
        }
    }

    private static String refused(ShippingNoteInfo[] infos) {
        if (!authorized) {
            return "未鉴权";
        }
        for (ShippingNoteInfo info : infos) {
            if (TextUtils.isEmpty(info.getShippingNoteNumber()) || TextUtils.isEmpty(info.getSerialNumber())) {
                return "运单号或运单序号为空";
            }
        }
        return null;
    }

    private static List<ShippingNoteInfo> filled(String vehicleNumber, String driverName, ShippingNoteInfo[] infos) {
        for (ShippingNoteInfo info : infos) {
            info.setVehicleNumber(vehicleNumber);
            info.setDriverName(driverName);
        }
        return Arrays.asList(infos);
    }
}
