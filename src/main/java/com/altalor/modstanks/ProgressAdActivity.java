/*
 * Shows a level's texts and image from intent extras and runs a staged progress display. It then
 * shows an interstitial ad before opening LoadingActivity with the same extras. Start copies an
 * asset into a private file and launches a worker thread that animates two 0–100% phases through
 * the main-thread handler, ending by revealing Continue. Continue sets launchNext and shows a
 * loaded interstitial; its dismissal, or having no ad, calls openNextScreen. Ad personalization
 * comes from the preference that ConsentGateActivity writes, and the options menu can reopen the
 * consent form, which updates that preference. onResume loads an interstitial when none is held,
 * and the banner is requested only once that load succeeds or fails.
 */
package com.altalor.modstanks;

import android.content.Context;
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

import androidx.annotation.NonNull;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class ProgressAdActivity extends AppCompatActivity {
    /**
     * Filled from intent extras in onCreate and forwarded unchanged under the same keys to
     * LoadingActivity.
     */
    String levelId, headlineText, subtitleText, detailText, fileName;
    /**
     * Created during activity construction on the main thread, so the runnables the worker posts
     * here run on the UI thread.
     */
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    /**
     * Incremented by the worker thread and read by posted runnables, so each UI update shows the
     * value at the moment the runnable runs, not when it was posted.
     */
    private int progress = 0;
    private TextView subtitleView, headlineView, percentView, statusView, detailView;
    private Button startButton, continueButton;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * launchNext becomes true only on a Continue click and chooses between starting
     * LoadingActivity and finishing. personalizedAdsAllowed picks the kind of ad request to build.
     */
    private boolean launchNext, personalizedAdsAllowed;
    /**
     * Same file name and key as ConsentGateActivity; a stored true means non-personalized ads.
     */
    public static final String PREFS_NAME = "cqjcocg";
    private static final String PERSONALIZED_KEY = "k9mhllbqg4awwg";
    private ConsentForm consentForm;

    /**
     * Unlike the launch gate, closing this form only updates the preference and never navigates.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.V4tzawzdv));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {

                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    // The choice also sets personalizedAdsAllowed, so this screen's later ad
                    // requests use it.
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveAdsPreference(true);
                        } else {
                            saveAdsPreference(false);
                        }
                    }

                    // A form error leaves both the stored preference and personalizedAdsAllowed
                    // unchanged.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }


                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * Ads that are already loaded keep their old setting. The new value takes effect on the next
     * loadInterstitialAd, which onResume triggers once no interstitial is held.
     */
    private void saveAdsPreference(boolean hasPersonalizedAds) {
        Boolean nonPersonalized = true;
        if (hasPersonalizedAds) {
            nonPersonalized = false;
        }
        personalizedAdsAllowed = hasPersonalizedAds;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putBoolean(PERSONALIZED_KEY, nonPersonalized).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tyzhtmki72j6xhi, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Called only from the interstitial load callbacks, so the banner request waits until the
     * interstitial request has settled.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAdsAllowed) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob, through its adapter, for non-personalized
            // ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(adRequest);
        // The listener is attached after loadAd; the banner is made visible only in onAdLoaded,
        // and a failed load leaves its visibility unchanged.
        bannerAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAdsAllowed) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        InterstitialAd.load(this, getString(R.string.Hgyixsgeh), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Held in the field so showAdThenContinue or finish can show it later.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Both dismissal and a failure to show end in
                                        // openNextScreen, so the user is never left on the ad.
                                        openNextScreen();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        interstitialAd = null;
                                        openNextScreen();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared as soon as the ad shows, so it cannot be shown
                                        // twice and onResume will load a fresh one.
                                        interstitialAd = null;
                                    }
                                });
                        // The banner is requested whether the interstitial load succeeded or
                        // failed.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    private void showAdThenContinue() {
        // The banner is hidden before a full-screen ad or navigation.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(ProgressAdActivity.this);
        } else {
            openNextScreen();
        }
    }

    /**
     * With launchNext true, LoadingActivity is started without finishing this screen, so Back
     * returns here. Otherwise the screen closes through the overridden finish().
     */
    private void openNextScreen() {
        if (launchNext) {
            Intent i = new Intent(this, LoadingActivity.class);
            i.putExtra("fxkftfwi2ccv", levelId);
            i.putExtra("A4idvpbn986yxx", headlineText);
            i.putExtra("J3t1tdrosnztkdh", subtitleText);
            i.putExtra("Beaieii6t0", detailText);
            i.putExtra("P6pafolgdyjs", fileName);
            startActivity(i);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Closing shows a loaded interstitial first. With launchNext false, its dismissal calls
        // openNextScreen, which calls finish() again. By then onAdShowedFullScreenContent, or the
        // failure to show, has cleared interstitialAd, so super.finish() runs.
        launchNext = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(ProgressAdActivity.this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from LoadingActivity after an ad was shown finds the field null and starts a
        // new load.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raf29xr0ftfez);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key reads as false, which leaves personalizedAdsAllowed true.
        boolean nonPersonalized = settings.getBoolean(PERSONALIZED_KEY, false);
        if (nonPersonalized) {
            personalizedAdsAllowed = false;
        } else {
            personalizedAdsAllowed = true;
        }
        bannerAd = findViewById(R.id.bannerAdView);
        levelId = getIntent().getStringExtra("fxkftfwi2ccv");
        headlineText = getIntent().getStringExtra("A4idvpbn986yxx");
        subtitleText = getIntent().getStringExtra("J3t1tdrosnztkdh");
        detailText = getIntent().getStringExtra("Beaieii6t0");
        fileName = getIntent().getStringExtra("P6pafolgdyjs");
        ImageView levelImage = findViewById(R.id.Y4gwwrcf);
        // The drawable name is built from levelId, so levelId "3" looks up a resource named
        // "uoeggvki9b6lfzp3a" in this package.
        String imageName = "uoeggvki9b6lfzp" + levelId + "a";
        levelImage.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
        headlineView = findViewById(R.id.kck9vzzyghvin);
        subtitleView = findViewById(R.id.C2wu7c5);
        detailView = findViewById(R.id.Gmezwekw1r);
        headlineView.setText(headlineText);
        subtitleView.setText(subtitleText);
        detailView.setText(detailText);
        startButton = findViewById(R.id.Hsnu7xzgopw);
        continueButton = findViewById(R.id.Tipf8fo);
        statusView = findViewById(R.id.tdcqrtqvt);
        progressBar = findViewById(R.id.o2j5ekffm);
        percentView = findViewById(R.id.Tlfnoklxyqm6yey);
        continueButton.setVisibility(View.INVISIBLE);
        // Run on a separate thread, so its sleeps block only the worker; every view change goes
        // through handler.post.
        final Runnable progressRunnable = new Runnable() {
            public void run() {
                // Pauses 1726 ms before the first phase starts.
                SystemClock.sleep(1726);
                while (progress < 100) {
                    Random rnd = new Random();
                    // nextInt(425) gives 0–424, plus 5, so each step waits 5–429 ms. At about 217
                    // ms on average, 100 steps take roughly 21.7 s.
                    int delay = rnd.nextInt(425) + 4 + 1;
                    progress += 1;
                    SystemClock.sleep(delay);
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        statusView.setText(getString(R.string.sad1phnbhszd));
                    }
                });
                // Pauses 1826 ms on 100% before resetting progress and starting the second phase.
                SystemClock.sleep(1826);
                progress = 0;
                handler.post(new Runnable() {
                    public void run() {
                        statusView.setText(getString(R.string.kycviheoanbq69t));
                    }
                });
                while (progress < 100) {
                    Random rnd = new Random();
                    // Each step waits 5–369 ms, so the second phase averages about 18.7 s over 100
                    // steps.
                    int delay = rnd.nextInt(365) + 4 + 1;
                    progress += 1;
                    SystemClock.sleep(delay);
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                // Continue appears only in this final post, after both phases reach 100%.
                handler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusView.setText(getString(R.string.Yyydx8eruc2));
                    }
                });
            }
        };
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabling Start keeps a second worker from running alongside the first; only a
                // Continue click enables it again.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.oxxp39cr8hcg));
                statusView.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                // The worker starts before the copy, and the copy runs on the UI thread, so the
                // animation does not depend on whether the copy succeeds.
                new Thread(progressRunnable).start();
                try {
                    // The asset name is levelId plus a suffix from a string resource. If the asset
                    // cannot be opened, the outer catch silently skips the copy.
                    InputStream inputStream = getAssets().open(levelId + getString(R.string.Rjry70sfo));
                    // MODE_PRIVATE overwrites any existing file named fileName in app storage.
                    try (FileOutputStream outputStream = openFileOutput(fileName, Context.MODE_PRIVATE)) {
                        byte[] buf = new byte[1024];
                        int len;
                        // read returns -1 at end of stream, which ends the loop after each full or
                        // partial 1024-byte chunk has been written.
                        while ((len = inputStream.read(buf)) > 0) {
                            outputStream.write(buf, 0, len);
                        }
                        inputStream.close();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                // Resetting progress and the label prepares the views for another Start press if
                // the user comes back.
                progress = 0;
                percentView.setText("");
                // Set before showAdThenContinue, so the ad's dismissal goes to LoadingActivity
                // instead of finishing.
                launchNext = true;
                showAdThenContinue();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Hpdlod1defb) {
            // Opens the privacy URL resource in a viewer; any failure, such as no app to handle
            // it, is swallowed.
            Uri webPage = Uri.parse(getString(R.string.V4tzawzdv));
            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webPage);
                startActivity(webIntent);
            } catch (Exception ex) {
            }
        } else if (id == R.id.mjvqdwrfu) {
            try {
                // Reopens the consent form so the user can change the ad choice from this screen.
                showConsentForm();
            } catch (Exception ex) {
            }
        }
        // Returns true for every item, including unrecognized ones, so all selections count as
        // handled.
        return true;
    }

}
