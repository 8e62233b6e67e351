// Stand-in for Google's Mobile Ads SDK, which is not served here: see README.
package com.google.android.gms.ads;

/**
 * The SDK's callback also has onAdImpression, which is missing here.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
