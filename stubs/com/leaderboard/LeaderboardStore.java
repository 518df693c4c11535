/*
 * Replacement for the client of the game's leaderboard server, which cannot be had here. It keeps
 * the boards on the device: every registered name is a player, each board holds the best score
 * that each player submitted, and ranks are computed from them. Answers come back to the listener
 * on the main thread, after the call, as a server's would.
 */
package com.leaderboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.leaderboard.model.NativeAdItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LeaderboardStore {

    /** How many players a board shows before the separator and the player's own row. */
    public static final int TOP_ROWS = 10;

    public interface CmsListener {
        void onScoreSubmitted(boolean success);

        void onLeaderboardLoaded(boolean success, ArrayList<NativeAdItem> rows);

        /** Answers a submitted score with the player's rank on that board. */
        void onUsernameLoaded(boolean success, String rank);

        void onUserRegistered(boolean success);
    }

    private final SharedPreferences preferences;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CmsListener listener;

    public LeaderboardStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + ".leaderboard", Context.MODE_PRIVATE);
    }

    public void setListener(CmsListener listener) {
        this.listener = listener;
    }

    public String getUsername() {
        return preferences.getString("username", "Guest");
    }

    /** Makes the name the current player; a name that is already registered is that player again. */
    public void registerUser(String username) {
        final boolean valid = username != null && username.trim().length() > 0;
        if (valid) {
            preferences.edit().putString("username", username.trim()).apply();
        }
        final CmsListener target = listener;
        answer(new Runnable() {
            @Override
            public void run() {
                target.onUserRegistered(valid);
            }
        });
    }

    /** Keeps the player's best score on the board and answers the player's rank there. */
    public void submitScore(String disciplineId, String score, boolean keepBest, String quizName) {
        final String key = boardKey(disciplineId, quizName);
        Map<String, Integer> board = readBoard(key);
        String name = getUsername();
        int value = Integer.parseInt(score);
        Integer old = board.get(name);
        if (old == null || !keepBest || value > old) {
            board.put(name, value);
            writeBoard(key, board);
        }
        final String rank = String.valueOf(rankOf(board, name));
        final CmsListener target = listener;
        answer(new Runnable() {
            @Override
            public void run() {
                target.onUsernameLoaded(true, rank);
            }
        });
    }

    /**
     * Answers the player's own row first, then the top rows in rank order, then, when the player is
     * below them, a separator row and the player's row again.
     */
    public void loadLeaderboard(String disciplineId, String period, String quizName, boolean[] options) {
        Map<String, Integer> board = readBoard(boardKey(disciplineId, quizName));
        String name = getUsername();
        List<Map.Entry<String, Integer>> ranked = sorted(board);
        NativeAdItem own = board.containsKey(name)
                ? new NativeAdItem(String.valueOf(rankOf(board, name)), name, String.valueOf(board.get(name)), true)
                : new NativeAdItem("-1", name, "0", true);
        final ArrayList<NativeAdItem> rows = new ArrayList<>();
        rows.add(own);
        int position = -1;
        for (int k = 0; k < ranked.size(); k++) {
            Map.Entry<String, Integer> entry = ranked.get(k);
            if (entry.getKey().equals(name)) {
                position = k;
            }
            if (k < TOP_ROWS) {
                rows.add(new NativeAdItem(String.valueOf(rankOf(board, entry.getKey())), entry.getKey(),
                        String.valueOf(entry.getValue()), entry.getKey().equals(name)));
            }
        }
        if (position < 0 || position >= TOP_ROWS) {
            rows.add(new NativeAdItem("-2", "", "", false));
            rows.add(own);
        }
        final CmsListener target = listener;
        answer(new Runnable() {
            @Override
            public void run() {
                target.onLeaderboardLoaded(true, rows);
            }
        });
    }

    /** Players with more points come first; players with equal points share a rank. */
    static int rankOf(Map<String, Integer> board, String name) {
        int rank = 1;
        for (int score : board.values()) {
            if (score > board.get(name)) {
                rank++;
            }
        }
        return rank;
    }

    private static List<Map.Entry<String, Integer>> sorted(Map<String, Integer> board) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(new TreeMap<>(board).entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        return entries;
    }

    private static String boardKey(String disciplineId, String quizName) {
        return "board_" + quizName + "_" + disciplineId;
    }

    private Map<String, Integer> readBoard(String key) {
        Map<String, Integer> board = new TreeMap<>();
        try {
            JSONObject json = new JSONObject(preferences.getString(key, "{}"));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                board.put(name, json.getInt(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return board;
    }

    private void writeBoard(String key, Map<String, Integer> board) {
        preferences.edit().putString(key, new JSONObject(board).toString()).apply();
    }

    private void answer(Runnable callback) {
        if (listener != null) {
            handler.post(callback);
        }
    }
}
