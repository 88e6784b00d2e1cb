/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): set-up, sound and request settings,
 * kept as given. Initialisation answers on the main looper with the stand-in's one adapter, ready.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private static boolean sAppMuted = false;
    private static float sAppVolume = 1.0f;
    private static RequestConfiguration sRequestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus(Collections.singletonMap(
                ResponseInfo.STAND_IN_ADAPTER, new AdapterStatus(true, "Stand-in adapter")));
        StandInAd.post(() -> listener.onInitializationComplete(status));
    }

    public static void setAppMuted(boolean muted) {
        sAppMuted = muted;
    }

    public static boolean isAppMuted() {
        return sAppMuted;
    }

    public static void setAppVolume(float volume) {
        sAppVolume = volume;
    }

    public static float getAppVolume() {
        return sAppVolume;
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        sRequestConfiguration = requestConfiguration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return sRequestConfiguration;
    }
}
