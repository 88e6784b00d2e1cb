/*
 * Stand-in for the Google Mobile Ads consent SDK (an ad service, not served here): the form, a plain dialog with a button
 * for each option offered. A button keeps its status and closes the form.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /** Loaded, or an error when the privacy policy is not at an http or https URL. */
    public void load() {
        String protocol = builder.privacyUrl.getProtocol();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (protocol.equals("http") || protocol.equals("https"))
                builder.listener.onConsentFormLoaded();
            else
                builder.listener.onConsentFormError("The privacy policy URL is not http or https.");
        });
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setMessage("May we use your data to show you personalized ads? Privacy policy: " + builder.privacyUrl)
                .setCancelable(false);
        if (builder.personalizedAdsOption)
            dialog.setPositiveButton("Personalized ads", (d, which) -> close(ConsentStatus.PERSONALIZED));
        if (builder.nonPersonalizedAdsOption)
            dialog.setNegativeButton("Non-personalized ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    private void close(ConsentStatus consentStatus) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(consentStatus);
        builder.listener.onConsentFormClosed(consentStatus, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = null;
        private boolean personalizedAdsOption = false;
        private boolean nonPersonalizedAdsOption = false;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
