/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): a banner, drawn as a plain block of its
 * size. A load answers on the main looper: loaded and an impression, or code 1 (an invalid request)
 * without an ad unit id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId = null;
    private AdSize adSize = null;
    private AdListener adListener = new AdListener() {};

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1E, 0x63, 0xB4));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        StandInAd.answer(adUnitId, () -> {
            adListener.onAdLoaded();
            adListener.onAdImpression();
        }, adListener::onAdFailedToLoad);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(adSize.getWidthInPixels(getContext()), widthMeasureSpec),
                resolveSize(adSize.getHeightInPixels(getContext()), heightMeasureSpec));
    }
}
