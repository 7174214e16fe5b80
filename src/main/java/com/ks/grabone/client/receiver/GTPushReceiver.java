/*
 * Receives push SDK broadcasts and branches on the integer "action" extra. For a payload message
 * it first acknowledges receipt to the SDK, then delivers the decoded text in one of two ways: as
 * a status-bar notification when GrabOneApp.isActive is false, or as an in-app local broadcast
 * when it is true. For a client-ID message it hands the id to a SubmitClientIdThread. The only
 * thing kept between calls is the last NotificationManager fetched.
 */
package com.ks.grabone.client.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.activity.MainActivity;
import com.ks.grabone.client.thread.SubmitClientIdThread;
import com.ks.grabone.client.utils.LogUtil;

public class GTPushReceiver extends BroadcastReceiver {
    // 广播的TAG
    public static final String BROADCAST_GT_PUSH_DATA = "com.ks.grabone.client.broadcast.baidu.push.data";
    public static final String TAG = GTPushReceiver.class.getSimpleName();
    public NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Assumes the intent carries extras. Bundle.getInt returns 0 for a missing key, so an
        // intent without "action" falls through to default and does nothing.
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decodes with the platform default charset.
                    String data = new String(payload);
                    LogUtil.LogD("个推透传消息：" + data);
                    // isActive picks the route. In the background there is no screen to update, so
                    // a notification is posted; in the foreground the text goes to whichever
                    // screen is listening.
                    if (!GrabOneApp.isActive) {//程序处于后台
                        LogUtil.LogD("应用处于后台，打开通知栏");
                        //程序处于后台的时候，在状态栏显示消息
                        //获取通知栏
                        mNotificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        //新建通知消息
                        Notification.Builder builder = new Notification.Builder(context);
                        Intent notifyIntent = new Intent(context, MainActivity.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
                        // every notification. The payload is not attached, so a tap just opens
                        // MainActivity.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);
                        builder.setAutoCancel(true);
                        builder.setDefaults(Notification.DEFAULT_ALL);
                        builder.setContentTitle("您的订单状态已更新");
                        builder.setContentText("请点击查看您的订单状态");
                        builder.setTicker("订单状态已更新");
                        builder.setOngoing(false);
                        builder.setWhen(System.currentTimeMillis());
                        builder.setSmallIcon(R.drawable.ic_launcher);
                        // Fixed id 0 makes each new notification replace the previous one instead
                        // of stacking.
                        mNotificationManager.notify(0, builder.build());
                    } else {//程序在前台运行
                        Intent gtIntent = new Intent();
                        gtIntent.putExtra("data", data);
                        gtIntent.setAction(GTPushReceiver.BROADCAST_GT_PUSH_DATA);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(gtIntent);
                    }
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                // 将CID提交到服务器
                String cid = bundle.getString("clientid");
                LogUtil.LogD("个推clientid：" + cid);
                // The id is submitted on its own thread, so onReceive returns without waiting for
                // that submission.
                new SubmitClientIdThread(cid).start();
                break;
            default:
                break;
        }
    }
}
