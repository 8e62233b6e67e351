/*
 * Decides at launch whether ads may be personalized, stores that choice as a boolean in shared
 * preferences, then opens MainActivity and closes itself. onCreate calls requestConsentInfo, which
 * asks the consent SDK for the current status. Outside the EEA, or with a known status, it goes
 * straight to saveConsentAndProceed. With an UNKNOWN status, showConsentForm loads a form, and
 * closing it or a form error also leads to saveConsentAndProceed. ProgressAdActivity reads the
 * same preference file and key.
 */
package com.altalor.modstanks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentGateActivity extends AppCompatActivity {
    /**
     * Public, and the same literal is repeated in ProgressAdActivity, so both activities read and
     * write one preference file.
     */
    public static final String PREFS_NAME = "cqjcocg";
    /**
     * Holds true when ads must be non-personalized and false when personalized ads are allowed,
     * which is the inverse of the method arguments that set it.
     */
    private static final String PERSONALIZED_KEY = "k9mhllbqg4awwg";
    /**
     * Kept in a field so the anonymous listener can call show() on the same instance once loading
     * finishes.
     */
    private ConsentForm consentForm;

    private void requestConsentInfo() {
        String[] publisherIds = {getString(R.string.Qahmx5k6td)};
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // This also returns true when the location is unknown, so an unknown location
                // falls through to the status switch rather than being treated as non-EEA.
                boolean inEea = ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown();
                if (!inEea) {
                    // Non-EEA region, show personalized ads
                    saveConsentAndProceed(true);
                    return;
                }
                switch (consentStatus) {
                    case UNKNOWN:
                        // Need to show consent form
                        showConsentForm();
                        break;
                    case PERSONALIZED:
                        saveConsentAndProceed(true);
                        break;
                    case NON_PERSONALIZED:
                        saveConsentAndProceed(false);
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed status lookup is treated like a refusal: non-personalized is stored and
                // the app moves on anyway.
                saveConsentAndProceed(false);
            }
        });
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the resource is not a valid URL, the exception is swallowed and a null privacyUrl
            // is passed to the builder.
            privacyUrl = new URL(getString(R.string.V4tzawzdv));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form can only be shown after this load callback, so show() is called
                        // here rather than after load().
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any result other than PERSONALIZED, including NON_PERSONALIZED or
                        // UNKNOWN, stores non-personalized; userPrefersAdFree is not used.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentAndProceed(true);
                        } else {
                            saveConsentAndProceed(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        saveConsentAndProceed(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void saveConsentAndProceed(boolean hasPersonalizedAds) {
        // Inverts the argument, so true stores false under the key.
        Boolean nonPersonalized = hasPersonalizedAds ? false : true;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously, so the value is saved before MainActivity is started.
        settings.edit().putBoolean(PERSONALIZED_KEY, nonPersonalized).commit();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this gate from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kqie3yor);
        requestConsentInfo();
    }

}
