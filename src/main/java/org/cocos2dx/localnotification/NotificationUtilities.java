/*
 * Links Android broadcasts and alarms to the Cocos2d-x native layer for local notifications. The
 * host activity calls onCreate to register two receivers for the receive-message action and to
 * load manifest meta-data into static fields. It calls onDestroy to unregister them. Incoming
 * payloads go to native code on the GL thread unless s_isAppPause is set. Scheduling uses
 * AlarmManager broadcasts to AlarmReceiver, keyed by a notification ID. generateNotification posts
 * a system notification that reopens the activity class named in the meta-data.
 */
package org.cocos2dx.localnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

public final class NotificationUtilities {
    public static final String REGISTERED_ACTION=
            "notification.REGISTERED_ACTION";

    public static final String UNREGISTERED_ACTION=
            "notification.UNREGISTERED_ACTION";

    public static final String RECEVIVE_MESSAGE_ACTION =
            "notification.RECEVIVE_MESSAGE";

    public static final String MSG_PAYLOAD="payload";
    public static final String MSG_TITLE="title";
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    public static String RETURN_ACTIVIITY  = "";
    public static String RETURN_ACTIVIITY_CLASS  = "";
    /**
     * Written by the host activity's onPause and onResume; it is read only by
     * mHandleMessageReceiver.
     */
    public static boolean s_isAppPause = false;

    /**
     * Filled from the "localnotification.icon" meta-data; getInt yields 0 when the key is absent.
     */
    public static int ICON_ID = 0;

    private static int notificationID = 0;

    private static final NotificationGenerator notifyGen = new NotificationGenerator();

    public static void onCreate(Cocos2dxActivity activity )
    {
        // Only senders holding this package-scoped permission can deliver the action to either
        // receiver.
        final String receivePermission = activity.getPackageName() + ".permission.C2D_MESSAGE";
        activity.registerReceiver(notifyGen, new IntentFilter(NotificationUtilities.RECEVIVE_MESSAGE_ACTION),
                receivePermission, null);
        activity.registerReceiver(mHandleMessageReceiver, new IntentFilter(NotificationUtilities.RECEVIVE_MESSAGE_ACTION),
                receivePermission, null);

        RETURN_ACTIVIITY_CLASS = activity.getPackageName();
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // A missing meta-data bundle makes these calls throw NullPointerException, which the
            // handler below logs. The fields then keep their earlier values.
            RETURN_ACTIVIITY = bundle.getString("localnotification.RETURN_ACTIVIITY");
            ICON_ID = bundle.getInt("localnotification.icon");

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("cocos java", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e("cocos java", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    public static void onDestroy(Cocos2dxActivity activity)
    {
        // Throws IllegalArgumentException if onCreate did not register these receivers on the same
        // activity.
        activity.unregisterReceiver(notifyGen);
        activity.unregisterReceiver(mHandleMessageReceiver);
    }


    private static void submitLocalNotification(final int _notificationID, final int delayInSecond,
                                                final String title, final String payload) {
        Log.d("cocos java", "submitLocalNotification called");
        // The activity is read through a reference that may already be cleared, so the null check
        // stops scheduling after teardown.
        final Cocos2dxActivity startActivity = Cocos2dxActivity.s_instance.get();
        if(startActivity ==null) {
            Log.e("cocos java", "no activity instance");
            return;
        }
        startActivity.runOnUiThread(new Runnable() {
            public void run() {
                Calendar cal = Calendar.getInstance();
                //計算現在時間
                cal.add(Calendar.SECOND, delayInSecond);
                //在現在時間 delayInSecond 秒後,執行PendingIntent
                Intent intent = new Intent(startActivity.getApplicationContext(),
                        AlarmReceiver.class);
                intent.putExtra(MSG_PAYLOAD, payload);
                intent.putExtra(MSG_TITLE, title);

                // The notification ID is the request code. Reusing an ID with FLAG_UPDATE_CURRENT
                // returns the same PendingIntent with the new title and payload.
                PendingIntent sender = PendingIntent.getBroadcast(
                        startActivity,  _notificationID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                //透過AlarmManager來發送廣播
                AlarmManager am = (AlarmManager) startActivity
                        .getSystemService(Context.ALARM_SERVICE);
                // 先取消掉之前設定的PendingIntent
                am.cancel(sender);
                // RTC_WAKEUP fires at wall-clock time and wakes the device. Cancelling first
                // ensures only one alarm stays pending per ID.
                am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
            }
        });
    }




    private static final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Cocos2dxActivity startActivity = Cocos2dxActivity.s_instance.get();
                    if(startActivity ==null) {
                        Log.e("cocos java", "no activity instance");
                        return;
                    }

                    // Messages that arrive while the activity is paused are dropped, not queued.
                    if(s_isAppPause)
                        return;

                    Bundle data =intent.getExtras();
                    final String payload =  data.getString(MSG_PAYLOAD);
                    // Native code must run on the GL thread, so the call is queued on the GL view
                    // rather than made on the receiver's thread.
                    startActivity.getGLView().queueEvent(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Cocos2dxActivity.nativeLocalNotificationReceive(payload);
                        }
                    });
                }
            };


    private static void cancelLocalNotification(final int _notificationID) {
        final Cocos2dxActivity startActivity = Cocos2dxActivity.s_instance.get();
        if(startActivity ==null) {
            Log.e("cocos java", "no activity instance");
            return;
        }

        startActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Extras do not take part in intent matching, so an intent with the same component
                // and request code finds the alarm set by submitLocalNotification.
                Intent intent = new Intent(startActivity.getApplicationContext(),
                        AlarmReceiver.class);
                PendingIntent sender = PendingIntent.getBroadcast(
                        startActivity,  _notificationID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) startActivity
                        .getSystemService(Context.ALARM_SERVICE);
                // 先取消掉之前設定的PendingIntent
                am.cancel(sender);
            }
        });
    }


    public static void generateNotification(Context context, String notifycationTitle, String payload) {

        int icon = ICON_ID;
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, notifycationTitle, when);

        String appname = notifycationTitle;
        {
            // The title argument is replaced by the app_name string resource looked up by name, so
            // the ticker and title show the app name. The argument becomes the body text.
            int stringID = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
            appname = context.getString(stringID);
        }

        Class<?> myApp = null;
        try {
            // With no loadable class, the method returns without posting anything.
            myApp = Class.forName(RETURN_ACTIVIITY);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        Intent notificationIntent = new Intent(context, myApp);
        notificationIntent.putExtra(MSG_PAYLOAD, payload);
        notificationIntent.putExtra(MSG_TITLE, notifycationTitle);
        // CLEAR_TOP plus SINGLE_TOP reuses a running instance of the target activity, which
        // receives the extras through onNewIntent, instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |   Intent.FLAG_ACTIVITY_SINGLE_TOP  );

        PendingIntent pendingIntent;
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with this request code, so older
        // notifications stop carrying stale extras.
        pendingIntent = PendingIntent.getActivity(context, notificationID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Resources res = context.getResources();
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.HONEYCOMB)
        {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentIntent(pendingIntent)
                    .setSmallIcon(NotificationUtilities.ICON_ID)
                    .setTicker(appname)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(appname)
                    .setContentText(notifycationTitle);
            Notification n;
            n = builder.build();
            // The fixed ID 0 makes each new notification replace the previous one. The builder is
            // used only on Honeycomb and later, so nothing is posted below that level.
            notificationManager.notify(0, n);
        }
    }
}
