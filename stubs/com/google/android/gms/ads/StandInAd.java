/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): what its ads share. Loads answer on
 * the main looper; a full-screen ad shows as a plain dialog, once.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public abstract class StandInAd {
    public static final int ERROR_CODE_AD_REUSED = 1;

    private FullScreenContentCallback callback = new FullScreenContentCallback() {};
    private boolean shown = false;

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Loaded, or code 1 (an invalid request) when there is no ad unit id. */
    public static void answer(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: no ad unit id", new ResponseInfo()));
            } else {
                loaded.run();
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /** Shows the dialog; closing it runs onClose, then tells the callback. */
    protected void showDialog(Activity activity, Runnable onClose) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(
                    new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown."));
            return;
        }

        shown = true;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(d -> {
            onClose.run();
            callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
    }
}
