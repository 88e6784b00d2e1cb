/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): who hears that initialisation ended.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
