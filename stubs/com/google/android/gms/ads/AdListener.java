// Stand-in for Google Mobile Ads' AdListener: told by the InterstitialAd stand-in once its ad has
// loaded.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
