/*
 * Shows a screen filled from five intent extras, plays a simulated two-stage progress animation,
 * and then passes the same extras on to AdSplashActivity after an interstitial ad. The progress
 * work runs on a background thread and posts each UI change through uiHandler. The continue button
 * sets navigateOnAdClose and shows the interstitial, and openNextScreen reads that flag when the
 * ad closes or is missing. Every ad request is built from personalizedAdsAllowed, which is read
 * from shared preferences in onCreate and rewritten when the options-menu consent form closes. The
 * banner is requested only after the interstitial load succeeds or fails.
 */
package com.altalor.modstanks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {
    public static final String prefsFileName = "cqjcocg";
    private static final String consentPrefKey = "k9mhllbqg4awwg";
    /**
     * Shared by the background progress thread and the posted UI runnables, stepping from 0 to 100
     * in each stage. Posted runnables read the field when they run, not when they were posted.
     */
    private int progress = 0;
    private ProgressBar progressBar;
    private TextView percentText;
    /**
     * These five extras are copied from the launching intent and forwarded unchanged to
     * AdSplashActivity under the same keys.
     */
    String imageId;
    String headline;
    String subtitle;
    String footer;
    String fileName;
    private Button startButton;
    private Button continueButton;
    private TextView statusText;
    private TextView headlineView;
    private TextView subtitleView;
    private TextView footerView;
    private AdView bannerAd;
    private ConsentForm consentForm;
    /**
     * When false, ad requests carry the "npa" extra that asks AdMob for non-personalized ads.
     */
    private boolean personalizedAdsAllowed;
    /**
     * Non-null only from a successful load until the ad shows or fails to show, so a null value
     * means there is nothing left to show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by the continue button and cleared by finish(); openNextScreen uses it to choose between
     * navigating and closing.
     */
    private boolean navigateOnAdClose;
    /**
     * Created during field initialisation on the main thread, so it posts to the main looper,
     * where the progress thread's view updates must run.
     */
    private Handler uiHandler = new Handler();

    /**
     * With no loaded ad, openNextScreen runs at once, so the user still moves on without seeing an
     * ad.
     */
    private void showInterstitialAd() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    @Override
    public void finish() {
        // Clearing the flag makes the ad-dismiss path call finish() again instead of opening
        // AdSplashActivity. By then onAdShowedFullScreenContent, or the failure to show, has nulled
        // interstitialAd, so that second call reaches super.finish().
        navigateOnAdClose = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first load happens here. After returning from
        // AdSplashActivity the shown ad has been nulled, so a fresh one is requested.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAdsAllowed) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        // Only a successful load makes the banner visible; a failure leaves its visibility
        // unchanged.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * Uses the ad unit id from a string resource. Both the success and failure callbacks then call
     * loadBannerAd, so the banner request waits for the interstitial's outcome.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAdsAllowed) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(this, getString(R.string.thhkq6wyppgcld), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // Nulling the ad when it shows lets the second finish() call reach
                        // super.finish() and lets onResume load a new one. A failed show nulls it
                        // and moves on the same way a dismissal does.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                openNextScreen();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                openNextScreen();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * With the flag set, AdSplashActivity starts and this activity stays open underneath.
     * Otherwise finish() runs: for example, finish() with an ad loaded clears the flag and shows
     * the ad, the user dismisses it, this method calls finish() again, and because interstitialAd
     * is now null the activity closes.
     */
    private void openNextScreen() {
        if (navigateOnAdClose) {
            Intent nextIntent = new Intent(this, AdSplashActivity.class);
            nextIntent.putExtra("fxkftfwi2ccv", imageId);
            nextIntent.putExtra("A4idvpbn986yxx", headline);
            nextIntent.putExtra("J3t1tdrosnztkdh", subtitle);
            nextIntent.putExtra("Beaieii6t0", footer);
            nextIntent.putExtra("P6pafolgdyjs", fileName);
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyutqykxsufoq);
        // The file name is public so that other classes can open the same preferences.
        SharedPreferences prefs = getSharedPreferences(prefsFileName, MODE_PRIVATE);
        // The stored flag is set when the user chose non-personalized ads
        if (prefs.getBoolean(consentPrefKey, false)) {
            personalizedAdsAllowed = false;
        } else {
            personalizedAdsAllowed = true;
        }
        bannerAd = findViewById(R.id.bannerAdView);
        imageId = getIntent().getStringExtra("fxkftfwi2ccv");
        headline = getIntent().getStringExtra("A4idvpbn986yxx");
        subtitle = getIntent().getStringExtra("J3t1tdrosnztkdh");
        footer = getIntent().getStringExtra("Beaieii6t0");
        fileName = getIntent().getStringExtra("P6pafolgdyjs");
        ImageView imageView = findViewById(R.id.Y4gwwrcf);
        // A drawable is looked up by name, for example imageId "3" gives "uoeggvki9b6lfzp3b". A
        // missing extra makes the name contain "null", and getIdentifier returns 0 when no
        // drawable matches.
        String imageName = "uoeggvki9b6lfzp" + imageId + "b";
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageView.setImageResource(resId);
        headlineView = findViewById(R.id.kck9vzzyghvin);
        subtitleView = findViewById(R.id.C2wu7c5);
        footerView = findViewById(R.id.Gmezwekw1r);
        headlineView.setText(headline);
        subtitleView.setText(subtitle);
        footerView.setText(footer);
        startButton = findViewById(R.id.pxd5rhxjx);
        continueButton = findViewById(R.id.Tipf8fo);
        statusText = findViewById(R.id.tdcqrtqvt);
        progressBar = findViewById(R.id.o2j5ekffm);
        percentText = findViewById(R.id.Tlfnoklxyqm6yey);
        continueButton.setVisibility(View.INVISIBLE);
        // Simulated two-stage progress with random delays, run on a background thread
        Runnable progressRunnable = new Runnable() {
            public void run() {
                // Pause before the first stage begins counting.
                SystemClock.sleep(1681L);
                while (progress < 100) {
                    Random rnd = new Random();
                    // Each step sleeps 5 to 469 ms (4 + 0..464 + 1), so 100 steps take roughly 24
                    // seconds on average.
                    int delay = 4 + rnd.nextInt(465) + 1;
                    // The counter advances before the sleep, so each posted update shows the value
                    // reached after that step's delay.
                    progress++;
                    SystemClock.sleep(delay);
                    uiHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                // Sets the final label explicitly once the loop has reached 100.
                uiHandler.post(new Runnable() {
                    public void run() {
                        percentText.setText("100%");
                        statusText.setText(getString(R.string.djb89mt));
                    }
                });
                SystemClock.sleep(1781L);
                // The bar keeps showing 100 until the first update of the second stage is posted.
                progress = 0;
                uiHandler.post(new Runnable() {
                    public void run() {
                        statusText.setText(getString(R.string.fmshh4q));
                    }
                });
                while (progress < 100) {
                    Random rnd = new Random();
                    // Steps here sleep 5 to 349 ms, about 18 seconds for the whole stage on
                    // average.
                    int delay = 4 + rnd.nextInt(345) + 1;
                    progress++;
                    SystemClock.sleep(delay);
                    uiHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                uiHandler.post(new Runnable() {
                    public void run() {
                        percentText.setText("100%");
                        // The reset happens on the UI thread after the final label is set, ready
                        // for another run.
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.Ap5oafaiws2ujik));
                    }
                });
            }
        };
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabling the button keeps a second thread from starting while one runs. It is
                // re-enabled only by the continue button, which becomes visible after both stages
                // finish.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.Zl1okowoye));
                statusText.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                // Each click starts a new thread that reuses the same runnable, relying on
                // progress having been reset to 0.
                new Thread(progressRunnable).start();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progress = 0;
                percentText.setText("");
                // Setting the flag before showing the ad makes its dismissal, or a missing ad,
                // open AdSplashActivity instead of finishing.
                navigateOnAdClose = true;
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tyzhtmki72j6xhi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Hpdlod1defb) {
            Uri policyUri = Uri.parse(getString(R.string.V4tzawzdv));
            try {
                // If no app can open the privacy URL, the exception is swallowed and the menu tap
                // does nothing.
                startActivity(new Intent(Intent.ACTION_VIEW, policyUri));
            } catch (Exception e) {
            }
        } else if (id == R.id.mjvqdwrfu) {
            try {
                loadConsentForm();
            } catch (Exception e) {
            }
        }
        return true;
    }

    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // If the resource string is not a valid URL, privacyUrl stays null and is passed to
            // the builder as is.
            privacyUrl = new URL(getString(R.string.V4tzawzdv));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after it has loaded, so nothing appears if
                        // loading fails; the error callback ignores it.
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {
                    }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED counts as consent; any other closing status is stored
                        // as a non-personalized choice.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedConsent(true);
                        } else {
                            savePersonalizedConsent(false);
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    // Stores true when personalized ads were declined, false otherwise
    private void savePersonalizedConsent(boolean personalizedAllowed) {
        // personalizedAdsAllowed follows the new choice, so this screen's later ad requests use it
        // too.
        boolean storeValue = !personalizedAllowed;
        personalizedAdsAllowed = personalizedAllowed;
        SharedPreferences prefs = getSharedPreferences(prefsFileName, MODE_PRIVATE);
        // commit() writes synchronously and its result is ignored. onCreate reads this value the
        // next time the screen opens.
        prefs.edit().putBoolean(consentPrefKey, storeValue).commit();
    }
}
