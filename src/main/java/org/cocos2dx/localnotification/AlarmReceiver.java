/*
 * Turns a fired alarm into an in-app broadcast by copying only the title and payload extras, so
 * any other extras on the alarm intent are dropped.
 */
package org.cocos2dx.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that submitLocalNotification schedules and hands its title and payload on as
 * a RECEVIVE_MESSAGE_ACTION broadcast under the receive permission that onCreate registers with.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent message = new Intent(NotificationUtilities.RECEVIVE_MESSAGE_ACTION);
        message.putExtra(NotificationUtilities.MSG_TITLE, intent.getStringExtra(NotificationUtilities.MSG_TITLE));
        message.putExtra(NotificationUtilities.MSG_PAYLOAD, intent.getStringExtra(NotificationUtilities.MSG_PAYLOAD));
        // The permission name is built from the package name at run time, so it follows the
        // application id, and only receivers that hold it get the message.
        context.sendBroadcast(message, context.getPackageName() + ".permission.C2D_MESSAGE");
    }
}
