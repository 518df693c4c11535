package com.telvoza.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.telvoza.receivers.DRBroadcastReceivers;

/**
 * Holds the last scheduled alarm in static fields. cancelAlarm cancels the alarm of scheduleAlarm's
 * PendingIntent, which it builds again when the field is empty (a new process, or a cancel before).
 */
public class AlarmScheduler {

    public static AlarmManager alarmManager;
    public static PendingIntent pendingIntent;

    // funkcija koja zakazje AlarmManager
    public static void scheduleAlarm(Context context, long deadline) {
        RewardManager.getInstance().logDebug(context, "DRAlarmService", "minutes to fire notification" + (((deadline - SystemClock.elapsedRealtime()) / 1000) / 60));
        Intent intent1 = new Intent(context, DRBroadcastReceivers.class);
        intent1.setAction(context.getApplicationContext().getPackageName() + "opali_notifikaciju");
        // The request code is always 0 and the action is always the same, so each call yields the
        // same PendingIntent and scheduling again replaces the earlier alarm.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, 0);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 19, set() may be delayed by batching, so setExact is used there. The deadline
        // is in elapsedRealtime time, which keeps counting during sleep but restarts at boot.
        if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, deadline, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, deadline, pendingIntent);
        }
    }

    // funkcija koja otkazuje AlarmManager
    public static void cancelAlarm(Context context, String reason) {
        RewardManager.getInstance().logDebug(context, "DRAlarmService", "Stopirana akcija  " + reason);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (pendingIntent == null) pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, DRBroadcastReceivers.class).setAction(context.getApplicationContext().getPackageName() + "opali_notifikaciju"), 0);
        alarmManager.cancel(pendingIntent);
        pendingIntent = null;
        alarmManager = null;
    }
}
