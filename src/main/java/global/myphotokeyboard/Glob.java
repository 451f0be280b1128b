/*
 * Keeps the app's fixed names and ad unit ids, builds and loads ads for the screens, and decodes
 * images from the assets. The interstitial helpers and loadBannerAd keep their ad in a static
 * field, so each call replaces the previous one and other code reads the latest. showAdMobBanner
 * and loadNativeAd hold no reference to the view they build.
 */
package global.myphotokeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.io.InputStream;

/**
 * App constants and ad helpers. The ad classes are stand-ins that never show an ad, so the
 * helpers only create and load them; no ad view is added to the given containers.
 */
public final class Glob {

    public static final String packageName = "global.myphotokeyboard";
    public static final String appName = "My Photo Keyboard";
    public static final String privacyPolicyUrl = "http://www.publisher.example/privacy_policy.html";

    /**
     * These ids are not final, so they can be replaced at run time before the load helpers are
     * called with them.
     */
    public static String adMobInterstitialId = "admob-interstitial";
    public static String interstitialId_MainActivity = "admob-interstitial-theme";
    public static String bannerId_MainActivity = "admob-banner-theme";
    public static String fbInterstitialId = "fb-interstitial";
    public static String fbBannerIdSecond = "fb-banner-font";
    public static String fbBannerIdFirst = "fb-banner-lang";

    public static InterstitialAd adMobInterstitial;
    public static com.facebook.ads.InterstitialAd fbInterstitial;
    public static AdView fbBannerAd;

    // Assigns adMobInterstitial before returning; callers test it without a null check.
    public static void loadAdMobInterstitial(Context context, String adUnitId) {
        adMobInterstitial = new InterstitialAd(context);
        adMobInterstitial.setAdUnitId(adUnitId);
        // The request is built empty, with no targeting or test-device settings added.
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    public static void loadFacebookInterstitial(Context context, String placementId) {
        fbInterstitial = new com.facebook.ads.InterstitialAd(context, placementId);
        fbInterstitial.loadAd();
    }

    public static void loadNativeAd(Context context, LinearLayout container) {
        // The native view is created with null attributes and is referenced nowhere once loading
        // starts.
        new NativeExpressAdView(context, null).loadAd(new AdRequest.Builder().build());
    }

    public static void showAdMobBanner(Activity activity, RelativeLayout container, String adUnitId) {
        // The banner lives only in this local, so nothing can reach it after the method returns.
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadBannerAd(Activity activity, RelativeLayout container, String placementId) {
        // Overwrites fbBannerAd, so only the banner from the most recent call stays reachable
        // through Glob.
        fbBannerAd = new AdView(activity, placementId);
        fbBannerAd.loadAd();
    }

    public static void showFacebookBanner(Activity activity, RelativeLayout container, String placementId) {
        // Both banner names run the same code, and the container is passed on unchanged.
        loadBannerAd(activity, container, placementId);
    }

    // Decodes an image from assets/, or returns null when the file cannot be read.
    public static Bitmap decodeAssetBitmap(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for bytes it cannot decode, so a null result does not
            // always mean the file was missing.
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
