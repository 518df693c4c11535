/*
 * Stand-in for the ad SDK's settings (an ad service, not rebuilt here): test devices are ignored.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceHash) {
    }
}
