// Stand-in for Google's Mobile Ads SDK, which is not served here: see README. Used only as the key
// of the network extras of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
