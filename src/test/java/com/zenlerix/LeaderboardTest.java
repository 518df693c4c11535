/*
 * Tests the leaderboard as reached from the main menu: registering a name, the ranked board,
 * changing the name, playing offline and the rank shown on the finish screen. Each test starts the
 * menu, may fill the shared LeaderboardStore through board, opens the board with tapLeaderboard
 * and finds the dialog that came up with ShadowDialog. Registration always goes through the
 * LoadingDialog that register fills in, and the stored username decides whether a player is a
 * guest.
 */
package com.zenlerix;

import static com.zenlerix.AppState.idle;
import static com.zenlerix.AppState.startMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;
import com.leaderboard.LeaderboardStore;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizConfig;
import com.zenlerix.core.QuizManager;
import com.zenlerix.customComponents.LeaderboardDialog;
import com.zenlerix.customComponents.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    private MainActivity menu;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        menu = startMenu().get();
    }

    private void tapLeaderboard() {
        ((ViewGroup) menu.findViewById(R.id.centralContainer)).getChildAt(2).performClick();
        idle(100);
    }

    private static void register(String name) {
        // Registering is done only in LoadingDialog, so it must be the dialog on top.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        ((EditText) dialog.findViewById(R.id.usernameInput)).setText(name);
        dialog.findViewById(R.id.registerButton).performClick();
        idle(100);
    }

    /** Registers players with their time-mode scores, the last one staying the current player. */
    private void board(String... namesAndScores) {
        LeaderboardStore store = QuizConfig.getInstance(menu).getStore();
        // The menu stops listening while players are seeded, so it does not react to each
        // registration and score, and is added back at the end.
        store.setListener(null);
        for (int i = 0; i < namesAndScores.length; i += 2) {
            store.registerUser(namesAndScores[i]);
            // All scores go under the time mode's discipline ID, the board the tests read.
            store.submitScore(menu.getString(R.string.disciplineIDTimeMode), namesAndScores[i + 1], true, QuizConfig.quizName);
        }
        // The store's current user is the last one registered, and the menu finds out who the
        // player is from this saved name.
        PreferenceStore.getInstance(menu).saveString("usernameValue", store.getUsername());
        store.setListener(menu);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void aGuestRegistersANameAndSeesTheBoard() {
        tapLeaderboard();
        // A blank name is refused: the error toast shows and the registration dialog stays open.
        register("  ");
        assertEquals(menu.getString(R.string.registerUserError), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        register("Ann");
        assertEquals("Ann", PreferenceStore.getInstance(menu).getString("usernameValue", "Guest"));
        // A name that is accepted is stored, and the board opens in place of the registration
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LeaderboardDialog);
    }

    @Test
    public void theBoardRanksTiesTogetherAndShowsThePlayerBelowTheTopRows() {
        // Twelve players: b and c share 80, and me, at 1, is twelfth, outside the top ten.
        board("a", "90", "b", "80", "c", "80", "d", "70", "e", "60", "f", "50", "g", "40", "h", "30",
                "i", "20", "j", "10", "k", "5", "me", "1");
        tapLeaderboard();
        LeaderboardDialog dialog = (LeaderboardDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.usersList);
        idle(100);
        // ten top rows, the separator, the player's own row
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // RecyclerView only holds the rows it has laid out, so the list is scrolled before
        // children are read by index.
        list.scrollToPosition(0);
        idle(100);
        assertEquals("2", text(list, 1, R.id.rank));
        assertEquals("2", text(list, 2, R.id.rank));
        // Shared scores share a rank and the next rank skips ahead: b and c are both 2, so d is 4,
        // not 3.
        assertEquals("4", text(list, 3, R.id.rank));
        list.scrollToPosition(11);
        idle(100);
        View own = list.getLayoutManager().findViewByPosition(11);
        assertEquals("12", ((TextView) own.findViewById(R.id.rank)).getText().toString());
        // The player's own row shows the true rank, 12, on the green background.
        assertEquals(R.drawable.leaderboard_tab_green, shadowOf(own.getBackground()).getCreatedFromResId());
        View separator = list.getLayoutManager().findViewByPosition(10);
        // The separator row is item 10 and its username stays invisible.
        assertEquals(View.INVISIBLE, separator.findViewById(R.id.username).getVisibility());
    }

    @Test
    public void changingTheNameReloadsTheBoard() {
        board("Ann", "30");
        tapLeaderboard();
        LeaderboardDialog dialog = (LeaderboardDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.changeUsername).performClick();
        // Changing the name goes through the same registration dialog, then the open board loads
        // again.
        register("Bob");
        assertEquals("Bob", PreferenceStore.getInstance(menu).getString("usernameValue", "Guest"));
        RecyclerView list = dialog.findViewById(R.id.usersList);
        idle(100);
        assertEquals("Ann", text(list, 0, R.id.username));
        assertEquals("Bob", text(list, 2, R.id.username));
    }

    @Test
    public void offlineARegisteredPlayerIsToldTheBoardCannotBeHad() {
        board("Ann", "30");
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a registered player gets the error toast and no board opens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapLeaderboard();
        assertEquals(menu.getString(R.string.registerUserError), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof LeaderboardDialog);
    }

    @Test
    public void theFinishScreenShowsTheRankOfTheBestScore() {
        board("Ann", "30", "Bob", "20");
        // As this test sets it, currentIndex 1 stands for the time mode, the discipline the scores
        // were seeded under.
        QuizManager.getInstance().currentIndex = 1;
        PreferenceStore.getInstance(menu).saveInt("starsEarnedInCurrentGameTimeModeValue", 45);
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class).setup().get();
        idle(100);
        // 45 stars beat Ann's 30, so Bob, the current player, is shown at rank 1 and the progress
        // bar is gone.
        assertEquals("1", ((TextView) finish.findViewById(R.id.playerPositionInScore)).getText().toString());
        assertEquals("Bob", ((TextView) finish.findViewById(R.id.playerUsername)).getText().toString());
        assertEquals(View.GONE, finish.findViewById(R.id.progressBar).getVisibility());

        PreferenceStore.getInstance(menu).saveString("usernameValue", "Guest");
        finish = Robolectric.buildActivity(FinishActivity.class).setup().get();
        // A guest gets ?? for a rank, and tapping the score box opens registration.
        assertEquals("??", ((TextView) finish.findViewById(R.id.playerPositionInScore)).getText().toString());
        finish.findViewById(R.id.myScoreContainer).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }
}
