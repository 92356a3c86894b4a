// Stand-in for AppLovin MAX's MaxInterstitialAd: no ad network here, so every load fails and no ad is ever ready.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** The listener hears onAdLoadFailed on the main thread. */
    public void loadAd() {
        MaxAdListener current = listener;
        if (current != null) {
            mainHandler.post(() -> current.onAdLoadFailed(adUnitId, new MaxError() {
                @Override
                public String toString() {
                    return "No ad network on this machine";
                }
            }));
        }
    }

    public boolean isReady() {
        return false;
    }

    /** Never ready, so nothing is shown and no callback is made. */
    public void showAd(Activity activity) {
    }
}
