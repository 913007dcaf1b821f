package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

/** 替身：定位 SDK 发送途中位置的结果回调。 */
public interface OnSendResultListener {

    void onSuccess(List<ShippingNoteInfo> data);

    void onFailure(String errorCode, String msg, List<ShippingNoteInfo> data);
}
