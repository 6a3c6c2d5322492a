/*
 * Passes the title and payload of each relayed message to generateNotification, which posts the
 * notification; an extra that is absent arrives as null.
 */
package org.cocos2dx.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts each RECEVIVE_MESSAGE_ACTION message as a notification.
 */
public class NotificationGenerator extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationUtilities.generateNotification(context,
                intent.getStringExtra(NotificationUtilities.MSG_TITLE),
                intent.getStringExtra(NotificationUtilities.MSG_PAYLOAD));
    }
}
