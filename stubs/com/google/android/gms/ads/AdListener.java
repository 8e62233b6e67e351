// Stand-in for Google's Mobile Ads SDK, which is not served here: see README.
package com.google.android.gms.ads;

/**
 * Only the load hooks exist here; the SDK's AdListener also has others, such as onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
