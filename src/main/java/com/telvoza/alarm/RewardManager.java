/*
 * Runs a countdown toward a reward. The deadline is counted on the SystemClock.elapsedRealtime
 * clock and kept in shared preferences under deadline_alarm, and AlarmScheduler sets an alarm
 * whose broadcast ends in makeRewardAvailable. That call raises the isDailyRewardAvailable flag,
 * shows a notification, clears the deadline, lowers the optional rest_rewards count and tells the
 * observers; resetRewardState lowers the flag again and starts the next interval. While a deadline
 * waits, a CountDownTimer in the process pushes the remaining milliseconds to registered observers
 * once a second. Debug lines go to logcat and to a file only when the installer check returns
 * false.
 */
package com.telvoza.alarm;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.telvoza.receivers.DRBroadcastReceivers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class RewardManager {

    /**
     * One shared instance, created lazily by getInstance; the broadcast receiver works through
     * this same instance.
     */
    private static RewardManager instance;

    /**
     * Cached on the first getPreferences call, so a context passed in later is not used to reopen
     * the preferences.
     */
    private SharedPreferences preferences;

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized RewardManager getInstance() {
        if (instance == null) {
            instance = new RewardManager();
        }
        return instance;
    }

    public SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            // The file is named after the package plus DRPref and is private to this app; every
            // key read below lives in it.
            preferences = context.getSharedPreferences(context.getPackageName() + "DRPref", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    // vremenski interval sa kojim ce se opaljivati freebie
    public void startRewardCountdown(Context context, long initialTime) {
        // cuvamo inicijalni nagradni interval
        getInstance().getPreferences(context).edit().putLong("initial_reward_time", initialTime).apply();

        // cuvamo polje deadline_alarm, koje izrazava vreme u SystemClock.elapsedRealTime() formatu
        // ako je nulta vrednost znaci da deadline jos nije postavljen, pa setujemo deadline i zakazujemo alarm
        if (getInstance().getPreferences(context).getLong("deadline_alarm", 0) == 0 && !getPreferences(context).getBoolean("isDailyRewardAvailable", false)) {
            getPreferences(context).edit().putBoolean("isDailyRewardAvailable", false).apply();
            // A new deadline is set only when none is stored (0) and no reward is waiting, so
            // calling this again does not push a running deadline back. Example: elapsedRealtime
            // 1,000,000 and initialTime 3,600,000 give a deadline of 4,600,000.
            long rewardDeadline = (SystemClock.elapsedRealtime() + initialTime);
            // Any alarm left from an earlier deadline is cancelled before the new one is set.
            AlarmScheduler.cancelAlarm(context, context.getApplicationContext().getPackageName() + "opali_notifikaciju");
            AlarmScheduler.scheduleAlarm(context, rewardDeadline);
            // Writes through the preferences field, which the getPreferences call above has
            // already loaded.
            preferences.edit().putLong("deadline_alarm", rewardDeadline).apply();
        }
        // The countdown display starts whenever no reward is waiting, including when an earlier
        // call stored the deadline.
        if (!getPreferences(context).getBoolean("isDailyRewardAvailable", false)) {
            startCountdown(context);
        }
    }


    // ponovo zakazuje alarm prema sacuvanom deadline-u
    public void restoreAlarm(Context context) {
        // Nothing is rescheduled while a reward is waiting; only resetRewardState starts the next
        // interval.
        if (!getPreferences(context).getBoolean("isDailyRewardAvailable", false)) {
            long deadlineTime = getInstance().getPreferences(context).getLong("deadline_alarm", 0);
            long initialRewardTime = getInstance().getPreferences(context).getLong("initial_reward_time", 86400000L);
            // A stored deadline greater than the stored interval (86,400,000 ms if none was saved)
            // is replaced by the interval value itself. Example: a deadline of 90,000,000 with an
            // interval of 86,400,000 becomes 86,400,000, which is then compared with the current
            // elapsedRealtime below.
            if (deadlineTime > initialRewardTime) {
                getInstance().logDebug(context, "DRAlarmService", "extreman slucaj neregularnog pozivanja evenata, vrxcamo na inicijalno vreme: " + initialRewardTime);
                getInstance().getPreferences(context).edit().putLong("deadline_alarm", initialRewardTime).apply();
                deadlineTime = initialRewardTime;
            }
            // ako deadline nije prosao zakazujemo alarm, inace odmah saljemo broadcast
            if (deadlineTime > SystemClock.elapsedRealtime()) {
                AlarmScheduler.cancelAlarm(context, context.getApplicationContext().getPackageName() + "opali_notifikaciju");
                AlarmScheduler.scheduleAlarm(context, deadlineTime);
            } else {
                // A deadline that has passed, or one still at 0, sends the same broadcast the
                // alarm would, so the receiver decides whether makeRewardAvailable runs.
                getInstance().logDebug(context, "TELVOZA", "opaljuje notifikaciju iz receivera jer je vec proslo vreme");
                Intent intent1 = new Intent(context, DRBroadcastReceivers.class);
                intent1.setAction(context.getApplicationContext().getPackageName() + "opali_notifikaciju");
                context.sendBroadcast(intent1);
            }
        }
    }

    /**
     * Observers stay referenced here until unregisterObserver removes them; the timer ticks and
     * notifyRewardFinished walk this list.
     */
    private List<RewardObserver> observers = new ArrayList<>();
    /**
     * Last value pushed by the timer, in milliseconds. startCountdown sets it to 0 before starting
     * a new timer, and registerObserver hands it to each new observer.
     */
    public long remainingMillis = 0;

    /**
     * The observer must implement RewardObserver, and null throws. It gets the last remaining time
     * at once. Only Activity, Fragment and Dialog observers are kept in the list; each is added once. If
     * a reward is already waiting, they are told and all of this app's notifications are cleared.
     */
    public void registerObserver(Object observer) {
        if (observer == null) throw new NullPointerException("Null Observer");
        if (remainingMillis >= 0) ((RewardObserver) observer).onRemainingTime(remainingMillis);
        if (observer instanceof Activity) {
            if (!observers.contains(observer)) observers.add((RewardObserver) observer);
            if (isRewardAvailable((Activity) observer)) {
                ((RewardObserver) observer).onRewardAvailable();
                NotificationManager nm = (NotificationManager) ((Activity) observer).getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
            }
        } else if (observer instanceof Fragment) {
            if (!observers.contains(observer)) observers.add((RewardObserver) observer);
            if (isRewardAvailable(((Fragment) observer).getActivity())) {
                ((RewardObserver) observer).onRewardAvailable();
                NotificationManager nm = (NotificationManager) ((Fragment) observer).getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
            }
        } else if (observer instanceof Dialog) {
            if (!observers.contains(observer)) observers.add((RewardObserver) observer);
            if (isRewardAvailable(((Dialog) observer).getContext())) {
                ((RewardObserver) observer).onRewardAvailable();
                NotificationManager nm = (NotificationManager) (((Dialog) observer).getContext().getApplicationContext()).getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
            }
        }
    }

    public void unregisterObserver(Object observer) {
        // Removing an observer that is not in the list does nothing; equals decides the match.
        observers.remove(observer);
    }

    /**
     * Non-null only while a timer runs. startCountdown starts one only when this is null, and the
     * receiver's rescheduleCountdown cancels and nulls it to force a restart.
     */
    public CountDownTimer countDownTimer;

    public void startCountdown(Context context) {
        if (countDownTimer == null) {
            remainingMillis = 0;
            // Time left is the stored deadline minus now. Example: a deadline of 5,000,000 at
            // elapsedRealtime 4,940,000 leaves 60,000 ms, ticking once a second. An unset deadline
            // of 0 gives a negative value.
            long timerDeadline = getPreferences(context).getLong("deadline_alarm", 0) - SystemClock.elapsedRealtime();
            // With no time left, observers are told at once that the reward is available, and no
            // timer starts.
            if (timerDeadline > 0) {
                countDownTimer = new CountDownTimer(timerDeadline, 1000) {
                    public void onTick(long millisUntilFinished) {
                        remainingMillis = millisUntilFinished;
                        if (observers != null) {
                            for (RewardObserver listener : observers) {
                                if (listener != null) {
                                    listener.onRemainingTime(millisUntilFinished);
                                }
                            }
                        }
                    }

                    // onFinish only clears the field. The reward itself is raised by the alarm
                    // broadcast, not by this timer.
                    public void onFinish() {
                        countDownTimer = null;
                    }
                }.start();
            } else notifyRewardFinished();
        }
    }

    /**
     * Tells every non-null observer that the reward is available; it neither reads nor changes
     * isDailyRewardAvailable.
     */
    public void notifyRewardFinished() {
        for (RewardObserver listener : observers) {
            if (listener != null) {
                listener.onRewardAvailable();
            }
        }
    }


    /**
     * Stores what showRewardNotification reads later. An icon or sound id of 0 or less leaves that
     * part off the notification.
     */
    public void saveNotificationSettings(Context context, int iconResourceID, String contentTitle, String contentText, String actionTitle, int soundResourceID) {
        getPreferences(context).edit().putInt("iconResourceId", iconResourceID).putString("contentTitle", contentTitle).putString("contentText", contentText).putString("actionTitle", actionTitle).putInt("soundResourceID", soundResourceID).apply();
    }

    public void configureRewards(Context context, int numOfFreebiesPerDay, long delayInMilis, int iconResourceID, String contentTitle, String contentText, String actionTitle, int soundResourceID) {

        // This bare call loads and caches the preferences on the singleton before the reads below.
        getInstance().getPreferences(context);
        // rest_rewards is -1 when never set and 0 once the count has run out. At 0 this method
        // does nothing, so no countdown starts and no settings are saved. Example: a first call
        // with 3 stores 3, and later calls leave the stored count alone; with numOfFreebiesPerDay
        // of 0 or less the key stays -1 and makeRewardAvailable never counts it down.
        int initialRestRewards = getInstance().getPreferences(context).getInt("rest_rewards", -1);
        if (initialRestRewards != 0) {
            if (numOfFreebiesPerDay > 0 && initialRestRewards == -1) getInstance().getPreferences(context).edit().putInt("rest_rewards", numOfFreebiesPerDay).apply();
            getInstance().startRewardCountdown(context, delayInMilis);
            saveNotificationSettings(context, iconResourceID, contentTitle, contentText, actionTitle, soundResourceID);
        }
    }

    public void addObserver(Object observer) {
        registerObserver(observer);
    }

    public void removeObserver(Object observer) {
        unregisterObserver(observer);
    }


    public void resetRewardState(Context context, long interval) {
        // The flag is lowered first because startRewardCountdown sets a new deadline only while no
        // reward is waiting and deadline_alarm is 0, the value makeRewardAvailable left behind.
        getPreferences(context).edit().putBoolean("isDailyRewardAvailable", false).apply();
        logDebug(context, "DRUpdate", "IS_DAILY_REWARD_AVAILABLE je false");
        startRewardCountdown(context, interval);

        // reset notifikacije
        int initialRestRewards = getInstance().getPreferences(context).getInt("rest_rewards", -1);
        // Notifications are cleared here only when no reward count is kept (-1).
        if (initialRestRewards == -1) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        }
    }


    public boolean isRewardAvailable(Context context) {
        return getPreferences(context).getBoolean("isDailyRewardAvailable", false);
    }

    public void logDebug(Context context, String TAG, String message) {
        // Because the installer check returns true when it throws, a failed lookup also turns
        // logging off.
        if (!isInstalledFromStore(context)) {
            Log.i(TAG, message);
            writeLogFile(context, TAG + ": " + message);
        }
    }

    public void writeLogFile(Context context, String message) {
        // The log file sits in the root of external storage and is named after the package. Each
        // call appends one line stamped with the local HH:mm:ss time and no date.
        File root = Environment.getExternalStorageDirectory();
        File logFile = new File(root, context.getPackageName() + "_TelvoZaLog.txt");
        if (!logFile.exists()) {
            try {
                // A failure here is only printed. The FileWriter below then tries again, and its
                // failure is caught the same way.
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            Date currentTime = new Date();
            String timeStamp = new SimpleDateFormat("HH:mm:ss").format(currentTime);
            String finalLog = timeStamp + "  " + message;
            buf.append(finalLog);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isInstalledFromStore(Context context) {
        final String validInstaller = "com.android.vending";
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // A null installer counts as not installed from the store.
            return installer != null && installer.startsWith(validInstaller);
        } catch (Exception e) {
            return true;
        }
    }

    public void makeRewardAvailable(Context context) {
        boolean dailyRewardAvailable = getInstance().getPreferences(context.getApplicationContext()).getBoolean("isDailyRewardAvailable", false);
        // The flag makes this run once per reward: a second broadcast while a reward is waiting
        // does nothing.
        if (!dailyRewardAvailable) {
            // All earlier notifications from this app are cleared before the new reward
            // notification is posted.
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            showRewardNotification(context.getApplicationContext());
            getInstance().logDebug(context, "DRUpdate", "Notifikacija");
            getInstance().getPreferences(context.getApplicationContext()).edit().putBoolean("isDailyRewardAvailable", true).apply();
            getInstance().logDebug(context, "DRUpdate", "IS_DAILY_REWARD_AVAILABLE je true");
            getInstance().logDebug(context, "DRUpdate", context.getApplicationContext() == null ? "CONTEXT JE NULL" : "NIJE NULL");
            // The alarm is cancelled and the deadline reset to 0, and that 0 is what lets
            // startRewardCountdown set a fresh deadline later.
            AlarmScheduler.cancelAlarm(context, context.getApplicationContext().getPackageName() + "opali_notifikaciju");
            getInstance().getPreferences(context).edit().putLong("deadline_alarm", 0).apply();
            int restRewards = getInstance().getPreferences(context).getInt("rest_rewards", -1);
            // Example: rest_rewards 3 becomes 2, and 1 becomes 0, so configureRewards then does
            // nothing. No interval starts here: collecting this reward (resetRewardState) starts the
            // next one.
            if (restRewards != -1) {
                restRewards--;
                // A count that would go below zero is not stored, so 0 stays 0 instead of turning
                // into -1, the value that means unset.
                if (restRewards > -1) {
                    getInstance().getPreferences(context).edit().putInt("rest_rewards", restRewards).apply();
                }
                notifyRewardFinished();
            } else notifyRewardFinished();
        }
    }

    public static void showRewardNotification(Context context) {
        // The notification opens the app's launch activity in a new task and clears any task
        // already running.
        Intent LaunchIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, and each call updates it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, LaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder buildNotification = new NotificationCompat.Builder(context).setContentTitle(getInstance().getPreferences(context).getString("contentTitle", "")).setContentText(getInstance().getPreferences(context).getString("contentText", "")).setAutoCancel(true);
        try {
            // zvuk notifikacije se pusta samo izmedju 10h i 22h
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 10 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22) {
                int soundResourceID = getInstance().getPreferences(context).getInt("soundResourceID", 0);
                if (soundResourceID > 0)
                    buildNotification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResourceID));
            }
        } catch (Exception e) {
            e.printStackTrace();
            getInstance().logDebug(context, "DRUpdateService", "Problem sa zvukom notifikacije, usao u catch");
        }


        // The saved icon also serves as the action button's icon; with no icon id saved, neither
        // the small icon nor the action is added.
        if (getInstance().getPreferences(context).getInt("iconResourceId", 0) > 0) {
            buildNotification.setSmallIcon(getInstance().getPreferences(context).getInt("iconResourceId", 0));
            buildNotification.addAction(getInstance().getPreferences(context).getInt("iconResourceId", 0), getInstance().getPreferences(context).getString("actionTitle", ""), pendingIntent);
        }
        if (getInstance().getPreferences(context).getInt("soundResourceID", 0) > 0 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 10 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22) {
            buildNotification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + getInstance().getPreferences(context).getInt("soundResourceID", 0)));
        }
        buildNotification.setContentIntent(pendingIntent);
        // The id is a random number below 4513, so a new reward usually posts a separate
        // notification rather than replacing the last one.
        notificationManager.notify(new Random().nextInt(4513), buildNotification.build());
    }

}
