/*
 * Stand-in for the Google Mobile Ads consent SDK (an ad service, not served here): where a debug build pretends to be.
 */
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
