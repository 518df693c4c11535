/*
 * Robolectric tests of coins, the daily reward, sound and music, the rating prompt and the back
 * button. Each drives real activities and dialogs by clicks and reads the results from
 * PreferenceStore, RewardManager's preferences and the views. setUp resets the singletons before
 * every test, so each starts from a fresh store holding 150 coins with nothing unlocked.
 */
package com.zenlerix;

import static com.zenlerix.AppState.coins;
import static com.zenlerix.AppState.createdFrom;
import static com.zenlerix.AppState.idle;
import static com.zenlerix.AppState.startEndless;
import static com.zenlerix.AppState.startMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;
import com.telvoza.alarm.AlarmScheduler;
import com.telvoza.alarm.RewardManager;
import com.telvoza.receivers.DRBroadcastReceivers;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;
import com.zenlerix.customComponents.OutOfCoinsDialog;
import com.zenlerix.customComponents.RateAppDialog;
import com.zenlerix.customComponents.ShopDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private static View moreQuestions(MainActivity menu) {
        // The fourth child of the menu's central container is the entry for buying more questions;
        // tests find it by position, so reordering the menu breaks them.
        return ((ViewGroup) menu.findViewById(R.id.centralContainer)).getChildAt(3);
    }

    @Test
    public void moreQuestionsAreBoughtWithEnoughCoins() {
        MainActivity menu = startMenu().get();
        // 400 coins minus the price of 300 leaves the 100 checked below, both in the store and in
        // the menu's coin label.
        PreferenceStore.getInstance(menu).saveInt("coinsEarnedValue", 400);
        moreQuestions(menu).performClick();
        assertEquals(100, coins(menu));
        assertEquals("100", ((TextView) menu.findViewById(R.id.coinsEarned)).getText().toString());
        assertTrue(PreferenceStore.getInstance(menu).getBoolean("unlockAllQuestionsValue", false));
        assertEquals(View.GONE, moreQuestions(menu).getVisibility());
    }

    @Test
    public void tooFewCoinsBuyNothingAndOpenTheShop() {
        MainActivity menu = startMenu().get();
        moreQuestions(menu).performClick();
        // The fresh store's 150 coins stay unchanged, and the shop opens instead of the purchase.
        assertEquals(150, coins(menu));
        assertEquals(menu.getString(R.string.no_enough_coins_message), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceStore.getInstance(menu).getBoolean("unlockAllQuestionsValue", false));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShopDialog);
    }

    @Test
    public void theShopHasNoVideoHereAndUnlocksQuestions() {
        MainActivity menu = startMenu().get();
        PreferenceStore.getInstance(menu).saveInt("coinsEarnedValue", 400);
        menu.findViewById(R.id.coinsEarnedContainer).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        shop.findViewById(R.id.watchVideoContainer).performClick();
        // No video is shown in this environment, so the error toast appears and the 400 coins
        // stay.
        assertEquals(menu.getString(R.string.videoError), ShadowToast.getTextOfLatestToast());
        assertEquals(400, coins(menu));
        // Buying in the shop also updates the menu behind it: its coin label and the hidden menu
        // entry.
        shop.findViewById(R.id.unlockQuestionsContainer).performClick();
        assertEquals(100, coins(menu));
        assertEquals("100", ((TextView) menu.findViewById(R.id.coinsEarned)).getText().toString());
        assertEquals(View.GONE, moreQuestions(menu).getVisibility());
    }

    @Test
    public void inARunTheShopStopsTheClockAndCountsAsAPause() {
        PlayEndlessModeActivity play = startEndless();
        play.findViewById(R.id.generalCoinsContainer).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShopDialog);
        // The time left is frozen while the shop is open, so a second of looper time changes
        // nothing.
        long stopped = play.timeLeft;
        idle(1000);
        assertEquals(stopped, play.timeLeft);
        // Opening the shop counts as a pause in the run's pause count.
        assertEquals(2.0, play.pauseCount, 0);
        ShadowDialog.getLatestDialog().dismiss();
        idle(500);
        // Only after the shop is dismissed does the clock run again.
        assertTrue(play.timeLeft < stopped);
    }

    @Test
    public void theDailyRewardComesWithTheAlarmAndIsCollected() {
        MainActivity menu = startMenu().get();
        // the menu's reward box opens the shop, whose reward footer pays nothing before it is ready
        menu.findViewById(R.id.dailyRewardContainer).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop instanceof ShopDialog);
        // Tapping the footer before the reward is ready leaves the 150 coins.
        shop.findViewById(R.id.footer).performClick();
        assertEquals(150, coins(menu));

        // a daily count of rewards is kept, and the alarm comes to a new process
        RewardManager.getInstance().getPreferences(menu).edit().putInt("rest_rewards", 3).apply();
        // Clearing the static pending intent acts like a new process, where that field starts out
        // null.
        AlarmScheduler.pendingIntent = null;
        AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
        // Four hours pass on the clock, and then the scheduled alarm's own intent is broadcast, as
        // AlarmManager would deliver it.
        ShadowSystemClock.advanceBy(Duration.ofHours(4));
        menu.sendBroadcast(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent());
        idle(100);
        assertTrue(RewardManager.getInstance().isRewardAvailable(menu));
        // Once the reward is ready, no further alarm is left scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // no sound is set up, at any hour
        assertNull(shadowOf(notifications).getAllNotifications().get(0).sound);
        // The menu's reward box switches to the collect drawable and hides its countdown.
        assertEquals(R.drawable.daily_reward_collect, createdFrom(menu.findViewById(R.id.dailyRewardContainer)));
        assertEquals(View.GONE, menu.findViewById(R.id.timeLeft).getVisibility());

        assertEquals(R.drawable.daily_reward_collect, createdFrom(shop.findViewById(R.id.footer)));
        shop.findViewById(R.id.footer).performClick();
        // Collecting pays 50, so 150 becomes 200.
        assertEquals(200, coins(menu));
        // After 1.1 s of looper time, the menu shows the waiting drawable and the countdown again.
        idle(1100);
        assertEquals(R.drawable.daily_reward, createdFrom(menu.findViewById(R.id.dailyRewardContainer)));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.timeLeft).getVisibility());
        // Dismissing runs the shop's onStop, which removes it from RewardManager's observers
        // before the run starts.
        shop.dismiss();

        // in a run, the out-of-coins dialog collects the next one
        ShadowSystemClock.advanceBy(Duration.ofHours(4));
        menu.sendBroadcast(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent());
        idle(100);
        ((ViewGroup) menu.findViewById(R.id.centralContainer)).getChildAt(0).performClick();
        PlayEndlessModeActivity play = AppState.follow(menu, PlayEndlessModeActivity.class).get();
        play.showOutOfCoinsDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OutOfCoinsDialog);
        assertEquals(R.drawable.daily_reward_collect, createdFrom(dialog.findViewById(R.id.footer)));
        dialog.findViewById(R.id.footer).performClick();
        // The out-of-coins dialog pays the same 50, so 200 becomes 250, and rest_rewards has gone
        // from 3 to 1 over the two collects.
        assertEquals(250, coins(menu));
        assertFalse(RewardManager.getInstance().isRewardAvailable(menu));
        assertEquals(1, RewardManager.getInstance().getPreferences(menu).getInt("rest_rewards", -1));
        // The new deadline lies ahead on the boot clock, so a fresh countdown has begun.
        assertTrue(RewardManager.getInstance().getPreferences(menu).getLong("deadline_alarm", 0) > SystemClock.elapsedRealtime());
    }

    @Test
    public void shutdownAndBootKeepTheTimeLeft() {
        MainActivity menu = startMenu().get();
        SharedPreferences reward = RewardManager.getInstance().getPreferences(menu);
        // Time left until the reward, measured on the boot clock.
        long left = reward.getLong("deadline_alarm", 0) - SystemClock.elapsedRealtime();
        new DRBroadcastReceivers().onReceive(menu, new Intent(Intent.ACTION_SHUTDOWN));
        // Shutdown stores that time left as a plain duration.
        assertEquals(left, reward.getLong("time_to_notification", 0));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        new DRBroadcastReceivers().onReceive(menu, new Intent(Intent.ACTION_BOOT_COMPLETED));
        long leftAfterBoot = reward.getLong("deadline_alarm", 0) - SystemClock.elapsedRealtime();
        // the wall clock and the boot clock may differ by a few ms
        assertEquals(left - Duration.ofMinutes(30).toMillis(), leftAfterBoot, 1000);
        // The shutdown marker ends at 0 after boot.
        assertEquals(0, reward.getLong("shutdown_time", -1));
    }

    @Test
    public void soundAndMusicSwitchesAreSavedShownAndApplied() throws Exception {
        ActivityController<MainActivity> controller = startMenu();
        MainActivity menu = controller.get();
        ImageView sound = menu.findViewById(R.id.sound);
        sound.performClick();
        assertFalse(PreferenceStore.getInstance(menu).getBoolean("isSoundOnValue", true));
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // Reads SoundManager's private SoundPool by reflection to check that nothing was played
        // while sound is off.
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundManager.getInstance(menu).playSounds(R.raw.correct);
        assertFalse(shadowOf((SoundPool) pool.get(SoundManager.getInstance(menu))).wasResourcePlayed(R.raw.correct));

        ImageView music = menu.findViewById(R.id.music);
        assertTrue(UIApplication.musicPlayer.isPlaying());
        music.performClick();
        assertFalse(PreferenceStore.getInstance(menu).getBoolean("isMusicOnValue", true));
        assertEquals(R.drawable.music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
        assertFalse(UIApplication.musicPlayer.isPlaying());
        music.performClick();
        assertTrue(UIApplication.musicPlayer.isPlaying());

        // leaving the menu stops the music; coming back releases that player for a new one
        MediaPlayer stopped = UIApplication.musicPlayer;
        // After pausing and resuming the menu, the old player must be released (END state) and a
        // new one must be playing.
        controller.pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
        assertTrue(UIApplication.musicPlayer.isPlaying());
    }

    @Test
    public void theRatingPromptComesAtTheThirdHighScoreUnlessDisabled() {
        MainActivity menu = startMenu().get();
        PreferenceStore store = PreferenceStore.getInstance(menu);
        // A stored count of 2 high scores makes the finish below the third. The count is set back
        // to 2 before the second finish, so the disabled flag is what stops a second prompt.
        QuizManager.getInstance().currentIndex = 1;
        store.saveInt("numOfHighScoresValue", 2);
        store.saveInt("starsEarnedInCurrentGameTimeModeValue", 10);
        finishScreen();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof RateAppDialog);
        prompt.findViewById(R.id.neverButton).performClick();
        assertTrue(store.getBoolean("APP_RATER_DISABLED", false));

        store.saveInt("numOfHighScoresValue", 2);
        store.saveInt("starsEarnedInCurrentGameTimeModeValue", 20);
        finishScreen();
        // No new dialog was created: the latest one is still the dismissed prompt.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    private static void finishScreen() {
        // Built without an intent; focus is sent by hand, and 1.5 s of looper time passes before
        // any dialog is checked.
        ActivityController<FinishActivity> finish = Robolectric.buildActivity(FinishActivity.class).setup();
        idle(100);
        finish.windowFocusChanged(true);
        idle(1500);
    }

    @Test
    public void backOnTheMenuClosesTheAppWithoutAnExitAd() {
        MainActivity menu = startMenu().get();
        // Back finishes the menu directly, with no exit ad shown first.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
