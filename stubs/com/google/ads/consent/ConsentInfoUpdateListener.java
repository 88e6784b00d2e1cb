/*
 * Stand-in for the Google Mobile Ads consent SDK (an ad service, not served here): what a status update answers.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
