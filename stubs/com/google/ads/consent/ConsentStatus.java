/*
 * Stand-in for the Google Mobile Ads consent SDK (an ad service, not served here): what the user chose.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
