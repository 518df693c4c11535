/*
 * Part of the replacement for the client of the game's leaderboard server: one row of a board.
 * A rank of "-2" marks the separator row, "-1" a player with no rank yet.
 */
package com.leaderboard.model;

public class NativeAdItem {

    private final String rank;
    private final String name;
    private final String score;
    private final boolean currentUser;

    public NativeAdItem(String rank, String name, String score, boolean currentUser) {
        this.rank = rank;
        this.name = name;
        this.score = score;
        this.currentUser = currentUser;
    }

    public String getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }
}
