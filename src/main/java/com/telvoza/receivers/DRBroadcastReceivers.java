/*
 * Keeps the reward deadline correct across reboots and fires the reward, reacting to three
 * broadcasts. On shutdown it saves the wall-clock time and how long was left until deadline_alarm.
 * On boot it moves that remainder onto the new elapsedRealtime clock, which restarts from zero,
 * then calls restoreAlarm and restarts a running countdown. The app's own alarm action, sent by
 * AlarmScheduler or restoreAlarm, either sets the alarm again if the deadline is still ahead or
 * calls makeRewardAvailable.
 */
package com.telvoza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.telvoza.alarm.AlarmScheduler;
import com.telvoza.alarm.RewardManager;

public class DRBroadcastReceivers extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RewardManager.getInstance().logDebug(context, "DRBRoadcastReceiver", "onReceived akcija... " + intent.getAction());
        // boot completed je akcija koja se okida kad se pali telefon
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equalsIgnoreCase("com.htc.intent.action.QUICKBOOT_POWERON")) {
            RewardManager.getInstance().logDebug(context, "DRBRoadcastReceiver", "usao u boot copmleted");
            // A shutdown_time of 0 means no shutdown was recorded, so the stored deadline is left
            // as it is.
            long shutdownTime = RewardManager.getInstance().getPreferences(context).getLong("shutdown_time", 0);
            RewardManager.getInstance().logDebug(context, "DRBRoadcastReceiver", "ShutdownTime je " + shutdownTime);
            if (shutdownTime > 0) {
                // Example: 3,600,000 ms were left at shutdown and the phone was off for 600,000
                // ms, so 3,000,000 remain; at elapsedRealtime 20,000 the new deadline is
                // 3,020,000. A remainder below zero puts the deadline in the past, and
                // restoreAlarm then sends the alarm action at once.
                long timeLapsed = System.currentTimeMillis() - shutdownTime;
                if (timeLapsed > 0) {
                    if (!RewardManager.getInstance().getPreferences(context).getBoolean("isDailyRewardAvailable", false)) {
                        long allowedTime = RewardManager.getInstance().getPreferences(context).getLong("time_to_notification", 0);
                        long remainingTIme = allowedTime - timeLapsed;
                        RewardManager.getInstance().getPreferences(context).edit().putLong("deadline_alarm", (remainingTIme + SystemClock.elapsedRealtime())).apply();
                        RewardManager.getInstance().restoreAlarm(context);
                        RewardManager.getInstance().logDebug(context, "DRBRoadcastReceiver", "Startovan je servis koji se opaljuje na time tick");
                        // Only a timer that is already running is restarted; restoreAlarm itself
                        // never starts one.
                        rescheduleCountdown(context);
                    }
                } else {
                    // sistemsko vreme je vraceno unazad, pa se racuna puno preostalo vreme
                    RewardManager.getInstance().getPreferences(context).edit().putLong("deadline_alarm", (SystemClock.elapsedRealtime() + RewardManager.getInstance().getPreferences(context).getLong("time_to_notification", 0))).apply();
                    RewardManager.getInstance().restoreAlarm(context);
                    RewardManager.getInstance().logDebug(context, "DRBRoadcastReceiver", "Startovan je servis koji se opaljuje na time tick, a kaznjen je zbog promene vremena");
                    rescheduleCountdown(context);
                }
            }
            // postavljanje shutdown_time polja na nulu znaci da vise nije bilo nikakog shutdowna
            RewardManager.getInstance().getPreferences(context).edit().putLong("shutdown_time", 0).apply();
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SHUTDOWN)) {
            // Wall-clock time is saved because elapsedRealtime starts again after the reboot.
            // time_to_notification below is the deadline minus now on the old clock.
            RewardManager.getInstance().getPreferences(context).edit().putLong("shutdown_time", System.currentTimeMillis()).apply();
            RewardManager.getInstance().logDebug(context, "DRBRoadcastReceiver", "u SHUT_DOWN snimljeno:" + System.currentTimeMillis());
            long deadlineAlarm = RewardManager.getInstance().getPreferences(context).getLong("deadline_alarm", 0);
            long timeLeftForDeadline = deadlineAlarm - SystemClock.elapsedRealtime();
            RewardManager.getInstance().getPreferences(context).edit().putLong("time_to_notification", timeLeftForDeadline).apply();
        } else if (intent.getAction().equalsIgnoreCase(context.getApplicationContext().getPackageName() + "opali_notifikaciju")) {
            boolean isNotificationAlreadyThere = RewardManager.getInstance().getPreferences(context.getApplicationContext()).getBoolean("isDailyRewardAvailable", false);
            if (!isNotificationAlreadyThere) {
                long deadlineTime = RewardManager.getInstance().getPreferences(context).getLong("deadline_alarm", 0);
                // An alarm delivered early, or a deadline moved forward at boot, sets the alarm
                // again for the stored deadline instead of giving the reward.
                if (deadlineTime > SystemClock.elapsedRealtime()) {
                    AlarmScheduler.cancelAlarm(context, context.getApplicationContext().getPackageName() + "opali_notifikaciju");
                    AlarmScheduler.scheduleAlarm(context, deadlineTime);
                } else {
                    RewardManager.getInstance().makeRewardAvailable(context);
                }
            }
        }
    }

    // restartuje vec pokrenut countdown prema novom deadline-u
    void rescheduleCountdown(Context context) {
        // startCountdown starts a timer only when the field is null, so it is cleared before the
        // call. When no timer is running, nothing is restarted.
        if (RewardManager.getInstance().countDownTimer != null) {
            RewardManager.getInstance().countDownTimer.cancel();
            RewardManager.getInstance().countDownTimer = null;
            RewardManager.getInstance().startCountdown(context);
        }
    }
}
