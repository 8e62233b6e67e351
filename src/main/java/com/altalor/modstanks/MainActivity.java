/*
 * Shows a main screen of seven content cards and puts an interstitial ad in front of the move to a
 * detail screen, with ad personalization following a stored consent flag. onCreate reads that flag
 * into personalizedAdsAllowed and wires the cards. Whenever no interstitial is held, onResume
 * shows the loading view, initializes Mobile Ads and calls loadInterstitialAd, whose callbacks
 * reveal the content and start loadBannerAd. A card tap fills the shared category, title,
 * subtitle, description and fileName fields, then showInterstitialAd either shows the ad or calls
 * openDetailActivity. The options menu opens the privacy link or the consent form, which rewrites
 * the flag.
 */
package com.altalor.modstanks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Key of the stored non-personalized flag: true means non-personalized ads. An absent key
     * reads as false in onCreate, so requests are personalized until the consent form stores a
     * choice.
     */
    private static final String consentPrefKey = "k9mhllbqg4awwg";
    /**
     * Name of the private SharedPreferences file holding the consent flag; onCreate and
     * saveConsentChoice both open it by this name, so they must agree on it.
     */
    public static final String PREFS_NAME = "cqjcocg";

    /**
     * The banner is made visible only from its listener's onAdLoaded, and showInterstitialAd hides
     * it again before leaving this screen.
     */
    private AdView mAdView;
    private ConsentForm consentForm;
    /**
     * Read by both ad loaders to pick a personalized or non-personalized request; it is set in
     * onCreate from preferences and in saveConsentChoice.
     */
    private boolean personalizedAdsAllowed;
    /**
     * loadingLayout and contentLayout are toggled as a pair: onResume shows loading and hides
     * content, and either interstitial load callback swaps them back.
     */
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    /**
     * Null means no ad is ready. It is set in onAdLoaded and cleared when the ad shows or fails to
     * show. onResume reloads only while it is null: after an ad is shown, returning from the
     * detail screen triggers a fresh load.
     */
    private InterstitialAd interstitialAd;

    /**
     * Both consent options are offered, and the form is shown as soon as it finishes loading. The
     * choice is stored only when the form closes, and personalizedAdsAllowed is set with it, so the
     * choice applies to the ad requests made after the form closes.
     */
    private void showConsentForm() {
        // If the resource string is not a valid URL, the exception is ignored and the builder
        // receives a null URL.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.V4tzawzdv));
        } catch (MalformedURLException e) {}

        // The form is stored in the field before load() so the anonymous listener can reach it in
        // onConsentFormLoaded.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean b) {
                        // Every status other than PERSONALIZED, such as non-personalized or
                        // unknown, is saved as not allowed.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentChoice(true);
                        } else {
                            saveConsentChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String s) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();

        // Loading is asynchronous; the form appears only when onConsentFormLoaded fires, and a
        // load error does nothing because onConsentFormError is empty.
        consentForm.load();
    }

    /**
     * Stores the inverse of its argument. For example, true keeps personalizedAdsAllowed true and
     * writes false under consentPrefKey; onCreate later reads false and sets
     * personalizedAdsAllowed back to true.
     */
    private void saveConsentChoice(boolean personalizedAllowed) {
        Boolean npa;
        if (personalizedAllowed) npa = false;
        else npa = true;
        personalizedAdsAllowed = personalizedAllowed;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously, so the flag is on disk before this method returns.
        settings.edit().putBoolean(consentPrefKey, npa).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tyzhtmki72j6xhi, menu);
        return true;
    }

    /**
     * These fields and category are filled by a card's click handler just before
     * showInterstitialAd. openDetailActivity reads them, possibly only after the ad is dismissed,
     * so they always describe the last card tapped.
     */
    String title;
    String subtitle;
    String description;
    String fileName;

    /**
     * Builds a request matching the consent state and loads it into the banner. It is called only
     * from the interstitial load callbacks, so the banner starts loading after the interstitial
     * attempt ends, whether it succeeded or failed.
     */
    private void loadBannerAd(){
        AdRequest request;
        if (personalizedAdsAllowed) {
            request = new AdRequest.Builder().build();
        } else {
            // An extras bundle with "npa" set to "1" on the AdMob adapter asks for
            // non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
        }

        mAdView.loadAd(request);

        // The listener only reveals the banner; a failed load leaves its visibility as it was.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Uses the same consent-based request choice as loadBannerAd. It runs from onResume once
     * MobileAds initialization completes.
     */
    private void loadInterstitialAd(){
        AdRequest request;
        if (personalizedAdsAllowed) {
            request = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
        }

        // The result arrives through the callback. Both outcomes hide the loading view, show the
        // content and start the banner, so the screen leaves the loading state once either
        // callback runs.
        InterstitialAd.load(this, this.getString(R.string.Oydy7hrdftmft), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        interstitialAd = loadedAd;
                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        // The full-screen callbacks decide navigation. Dismissal opens the detail
                        // screen. Showing clears the field so the next onResume loads a new ad. A
                        // show failure clears the field and navigates anyway, so the tap still
                        // leads on.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                openDetailActivity();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the field on show means each loaded ad is shown at most
                                // once.
                                interstitialAd = null;
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                openDetailActivity();
                            }
                        });
                        loadBannerAd();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        loadBannerAd();
                    }
                });

    }

    /**
     * Hides the banner first. If an ad is held, navigation waits for its dismissal or show-failure
     * callback; otherwise the detail screen opens at once.
     */
    private void showInterstitialAd(){
        mAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            openDetailActivity();
        }
    }

    /**
     * Set to "1" through "7" by the card handlers to identify the tapped card.
     */
    String category;

    /**
     * Copies the five shared fields into intent extras under fixed keys; the receiving activity
     * has to read the same keys to get the card's content.
     */
    private void openDetailActivity(){
        Intent detailPage = new Intent(MainActivity.this, ProgressAdActivity.class);
        detailPage.putExtra("fxkftfwi2ccv", category);
        detailPage.putExtra("A4idvpbn986yxx", title);
        detailPage.putExtra("J3t1tdrosnztkdh", subtitle);
        detailPage.putExtra("Beaieii6t0",  description);
        detailPage.putExtra("P6pafolgdyjs", fileName);
        startActivity(detailPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload happens on first launch, after an ad was shown and after a failed load. If a
        // loaded ad was never shown, returning skips the loading screen and reuses it.
        if (interstitialAd== null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // Initialization is requested on every such resume, and the interstitial load runs
            // only inside its completion callback.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setTheme(R.style.Theme_MyTheme);

        SharedPreferences settings;
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The default false applies when no choice is stored, giving personalized requests.
        Boolean nonPersonalized = settings.getBoolean(consentPrefKey, false);
        if (nonPersonalized) personalizedAdsAllowed = false;
        else personalizedAdsAllowed = true;

        // These views are looked up here because onCreate runs before onResume, which toggles the
        // two layouts and starts the ad loads that use mAdView.
        loadingLayout = findViewById(R.id.Pf9hdbtufur9g);
        contentLayout = findViewById(R.id.Uc1uvqkd);
        mAdView = findViewById(R.id.bannerAdView);

/////////////////////////////////////BUTTON 1 CONTENT ///////////////////////////////
        ConstraintLayout cardLayout1 = findViewById(R.id.Vnibk6m);
        // Each card registers an identical handler on its layout and on its button, so tapping
        // either selects the same content. The seven blocks differ only in category number and
        // string resources.
        cardLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "1";
                title = getString(R.string.Wo7y9cyaeajcy);
                subtitle = getString(R.string.mpnui8kstcidf);
                description = getString(R.string.B234ruq85);
                fileName = getString(R.string.cib313v);
                showInterstitialAd();
            }
        });

        // This handler repeats the layout's handler for card 1; a change to one must be copied to
        // the other, or the two taps will open different content.
        Button cardButton1 = findViewById(R.id.myeanuidigb1);
        cardButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "1";
                title = getString(R.string.Wo7y9cyaeajcy);
                subtitle = getString(R.string.mpnui8kstcidf);
                description = getString(R.string.B234ruq85);
                fileName = getString(R.string.cib313v);
                showInterstitialAd();
            }
        });
    /////////////////////////////////////BUTTON 2 CONTENT///////////////////////////////
        ConstraintLayout cardLayout2 = findViewById(R.id.Stcyur9h);
        // Card 2 follows the same pattern, with category "2" and its own four strings.
        cardLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "2";
                title = getString(R.string.tptoikuvxyr);
                subtitle = getString(R.string.Adm4ug7);
                description = getString(R.string.ath6o93wrfv);
                fileName = getString(R.string.Qcov5tc);
                showInterstitialAd();
            }
        });

        Button cardButton2 = findViewById(R.id.baewnt2wsu);
        cardButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "2";
                title = getString(R.string.tptoikuvxyr);
                subtitle = getString(R.string.Adm4ug7);
                description = getString(R.string.ath6o93wrfv);
                fileName = getString(R.string.Qcov5tc);
                showInterstitialAd();
            }
        });
/////////////////////////////////////BUTTON 3 CONTENT///////////////////////////////
        ConstraintLayout cardLayout3 = findViewById(R.id.Tzjr2mtqafm81p);
        cardLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "3";
                title = getString(R.string.Shalbaukdes5yz1v);
                subtitle = getString(R.string.Vtzbqnrb9ivg8w6q);
                description = getString(R.string.dbotxn6ff9);
                fileName = getString(R.string.xaiz4ebdxoyna05ae);
                showInterstitialAd();
            }
        });

        // Button for card 3, matching its layout handler above.
        Button cardButton3 = findViewById(R.id.sor1mg8tlvjuu0om);
        cardButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "3";
                title = getString(R.string.Shalbaukdes5yz1v);
                subtitle = getString(R.string.Vtzbqnrb9ivg8w6q);
                description = getString(R.string.dbotxn6ff9);
                fileName = getString(R.string.xaiz4ebdxoyna05ae);
                showInterstitialAd();
            }
        });
    /////////////////////////////////////BUTTON 4 CONTENT ///////////////////////////////
        ConstraintLayout cardLayout4 = findViewById(R.id.K6abkpqxx7dl9w7n9);
        cardLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "4";
                title = getString(R.string.bwnvn3hf5);
                subtitle = getString(R.string.lkoc8s2dyg1d);
                description = getString(R.string.wgts3yty6ofvkpesi);
                fileName = getString(R.string.shzedudwijkia9m);
                showInterstitialAd();
            }
        });

        // Button for card 4, matching its layout handler above.
        Button cardButton4 = findViewById(R.id.fykco33ttvyabv);
        cardButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "4";
                title = getString(R.string.bwnvn3hf5);
                subtitle = getString(R.string.lkoc8s2dyg1d);
                description = getString(R.string.wgts3yty6ofvkpesi);
                fileName = getString(R.string.shzedudwijkia9m);
                showInterstitialAd();
            }
        });
////////////////////////////////////BUTTON 5 CONTENT ///////////////////////////////
        ConstraintLayout cardLayout5 = findViewById(R.id.D8zf7n7n6);
        cardLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "5";
                title = getString(R.string.kd0d0xom9fyan);
                subtitle = getString(R.string.h153tb47dely8gk);
                description = getString(R.string.ltosqhxp7f);
                fileName = getString(R.string.Sgf1wcerdbth);
                showInterstitialAd();
            }
        });

        // Button for card 5, matching its layout handler above.
        Button cardButton5 = findViewById(R.id.Zieqpqxdduicu);
        cardButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "5";
                title = getString(R.string.kd0d0xom9fyan);
                subtitle = getString(R.string.h153tb47dely8gk);
                description = getString(R.string.ltosqhxp7f);
                fileName = getString(R.string.Sgf1wcerdbth);
                showInterstitialAd();
            }
        });
////////////////////////////////////BUTTON 6 CONTENT ///////////////////////////////
        ConstraintLayout cardLayout6 = findViewById(R.id.tzjqdyakv);
        cardLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "6";
                title = getString(R.string.l5tcccidqvciytm);
                subtitle = getString(R.string.eepqov51go);
                description = getString(R.string.lrlbbxhkhn9ke);
                fileName = getString(R.string.Nj9e0vargfl2u);
                showInterstitialAd();
            }
        });

        // Button for card 6, matching its layout handler above.
        Button cardButton6 = findViewById(R.id.Kdni9wpugeefm);
        cardButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "6";
                title = getString(R.string.l5tcccidqvciytm);
                subtitle = getString(R.string.eepqov51go);
                description = getString(R.string.lrlbbxhkhn9ke);
                fileName = getString(R.string.Nj9e0vargfl2u);
                showInterstitialAd();
            }
        });
//////////////////////////////////BUTTON 7 CONTENT ///////////////////////////////
        ConstraintLayout cardLayout7 = findViewById(R.id.Ijlwpk1qd);
        cardLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "7";
                title = getString(R.string.Ytbvk1jqig);
                subtitle = getString(R.string.Xdpi9ed3fnblkc);
                description = getString(R.string.Gtvai8lkhczq6y7);
                fileName = getString(R.string.Lwoviuhrbviy);
                showInterstitialAd();
            }
        });

        // Button for card 7, the last card; any new card needs its own layout and button pair with
        // a new category value.
        Button cardButton7 = findViewById(R.id.rfc08r2gbsc);
        cardButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = "7";
                title = getString(R.string.Ytbvk1jqig);
                subtitle = getString(R.string.Xdpi9ed3fnblkc);
                description = getString(R.string.Gtvai8lkhczq6y7);
                fileName = getString(R.string.Lwoviuhrbviy);
                showInterstitialAd();
            }
        });
    }

    /**
     * Handles two menu ids. Every path returns true, including unknown ids, so no item reaches the
     * superclass handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.Hpdlod1defb) {
            // Opens the same privacy string the consent form uses. startActivity throws when no
            // app can view the URI, and the catch leaves the screen unchanged.
            Uri uri = Uri.parse(getString(R.string.V4tzawzdv));
            Intent gotoPrivacyPolicy = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(gotoPrivacyPolicy);
            } catch (Exception e) {

            }
            return true;
        }
        else if (id == R.id.mjvqdwrfu) {
            try {
                // Any exception while building or loading the form is swallowed; the stored
                // consent flag then stays as it was.
                showConsentForm();
            } catch (Exception e) {

            }
            return true;
        }
        return true;
    }

}
