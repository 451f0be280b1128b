// Stand-in for the Facebook Audience Network interstitial listener, with the shortened names the app uses.
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad); // onAdLoaded

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);

    default void a(Ad ad, AdError error) {
    }

    default void onError(Ad ad, AdError error) {
    }
}
