/*
 * Callback pair for a daily reward countdown: remaining time, then availability.
 */
package com.telvoza.alarm;

/**
 * Told by RewardManager how long the daily reward still needs, and when it becomes available.
 */
public interface RewardObserver {

    void onRemainingTime(long millisUntilFinished);

    void onRewardAvailable();
}
