/*
 * Drives the app's own screens under Robolectric through the chain from consent gate to start
 * screen, progress screen, loading screen and final screen. Every screen is built with start,
 * which runs setup and then drains the main looper, because the consent and ad callbacks here all
 * arrive as posted tasks. next then pops the intent a screen started. Consent is read back through
 * the preference flag that stored reads and through the npa extra of banner requests. Robolectric
 * gives each test fresh preferences, but the latest alert dialog is global, so the gate test
 * resets it before starting the gate a second time.
 */
package com.altalor.modstanks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

/** One test a job of shared/jobs.md, then the rules they rest on, all through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * The five extras each screen hands to the next; the first carries the card number ("3" for
     * card 3) and the rest carry the card's texts and file name, compared one by one in
     * assertSameExtras.
     */
    private static final String[] KEYS = {"fxkftfwi2ccv", "A4idvpbn986yxx", "J3t1tdrosnztkdh", "Beaieii6t0", "P6pafolgdyjs"};
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper so far. Stub consent and ad callbacks are posted,
     * so assertions made before this would see none of them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passing a null intent is allowed; Robolectric then builds a default one for the activity.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Each call consumes one started intent, so a second call returns the one after it, or null.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        // performClick runs the view's click listener at once; the idle lets whatever that
        // listener posted run too.
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the flag under "k9mhllbqg4awwg" in "cqjcocg". The tests store true for the
     * non-personalized choice and false for personalized or outside the EEA. It also gives false
     * when the key is absent, which is why one test checks contains separately.
     */
    private static boolean stored(Context context) {
        return context.getSharedPreferences("cqjcocg", 0).getBoolean("k9mhllbqg4awwg", false);
    }

    /** The intent that tapping card 3's button on the start screen hands to the next screen. */
    private static Intent cardThree() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.sor1mg8tlvjuu0om);
        return next(main);
    }

    /** Clicks Start and waits, bounded, for the progress worker's posts to show Continue. */
    private static void runProgress(Activity activity, int startId) throws InterruptedException {
        click(activity, startId);
        View continueButton = activity.findViewById(R.id.Tipf8fo);
        // The worker runs on its own thread, so the sleep gives it time and idle delivers its
        // posts. The bound is 4000 × 5 ms, about 20 s, before the assertion below fails.
        for (int i = 0; i < 4000 && continueButton.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
        assertEquals(View.VISIBLE, continueButton.getVisibility());
    }

    /** Picks an option in the consent form that the screen's menu item opens. */
    private static void chooseConsent(Activity activity, int button) {
        // The form loads through a posted task, so the idle is needed before the dialog exists and
        // its button can be clicked.
        shadowOf(activity).clickMenuItem(R.id.mjvqdwrfu);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void assertSameExtras(Intent expected, Intent actual) {
        for (String key : KEYS) {
            // The key is the assertion message, so a failure names the extra that differs.
            assertEquals(key, expected.getStringExtra(key), actual.getStringExtra(key));
        }
    }

    private static int imageOf(Activity activity) {
        // getCreatedFromResId gives the drawable resource the view was set from, so screens are
        // told apart by resource id rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(R.id.Y4gwwrcf)).getDrawable()).getCreatedFromResId();
    }

    private byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when readAllBytes throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void consentGateOutsideEeaStoresPersonalizedAndOpensStartScreen() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ConsentGateActivity gate = start(ConsentGateActivity.class, launch);
        // Robolectric's default locale is en-US, a country outside the EEA list, so no consent
        // form is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The key exists but holds false, so the gate stored the personalized choice instead of
        // leaving it unset.
        assertTrue(context.getSharedPreferences("cqjcocg", 0).contains("k9mhllbqg4awwg"));
        assertFalse(stored(context));
        assertEquals(MainActivity.class.getName(), next(gate).getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentGateInEeaAsksOnceAndStoresTheChoice() {
        ConsentGateActivity gate = start(ConsentGateActivity.class, null);
        // The negative button is the non-personalized choice, which the gate stores as true.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(stored(context));
        assertTrue(gate.isFinishing());

        // Without this reset, the dialog from the first run would still be the latest one and the
        // assertNull below could not pass.
        ShadowAlertDialog.reset();
        gate = start(ConsentGateActivity.class, null);
        assertNull("a stored status skips the form", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(stored(context));
        assertEquals(MainActivity.class.getName(), next(gate).getComponent().getClassName());

        // Clearing the consent status file makes the status UNKNOWN again, so the gate asks once
        // more. The positive choice then overwrites the true stored earlier.
        context.getSharedPreferences("consent_stand_in", 0).edit().clear().commit();
        start(ConsentGateActivity.class, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(stored(context));
    }

    @Test
    public void startScreenShowsCardsAndBannerOnceAdsLoad() {
        MainActivity main = start(MainActivity.class, null);
        // The test expects that, once the posted load callbacks have run, Pf9hdbtufur9g is hidden
        // and Uc1uvqkd and the banner are shown.
        assertEquals(View.GONE, main.findViewById(R.id.Pf9hdbtufur9g).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Uc1uvqkd).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerAdView).getVisibility());
    }

    @Test
    public void cardOpensProgressScreenWithItsTexts() {
        Intent intent = cardThree();
        assertEquals(ProgressAdActivity.class.getName(), intent.getComponent().getClassName());
        // The card number travels as a string; the other four extras are string resources.
        assertEquals("3", intent.getStringExtra("fxkftfwi2ccv"));
        assertEquals(context.getString(R.string.Shalbaukdes5yz1v), intent.getStringExtra("A4idvpbn986yxx"));
        assertEquals(context.getString(R.string.Vtzbqnrb9ivg8w6q), intent.getStringExtra("J3t1tdrosnztkdh"));
        assertEquals(context.getString(R.string.dbotxn6ff9), intent.getStringExtra("Beaieii6t0"));
        assertEquals(context.getString(R.string.xaiz4ebdxoyna05ae), intent.getStringExtra("P6pafolgdyjs"));

        MainActivity main = start(MainActivity.class, null);
        // This other control on the start screen must hand over exactly the same five extras as
        // card 3's button.
        click(main, R.id.Tzjr2mtqafm81p);
        assertSameExtras(intent, next(main));
    }

    @Test
    public void progressScreenCopiesTheCardsAssetAndContinues() throws Exception {
        Intent intent = cardThree();
        String fileName = intent.getStringExtra("P6pafolgdyjs");
        // A 4096-byte file of zeros already sits under the target name. The exact byte match below
        // then shows that the copy replaces the old content rather than appending to it or keeping
        // its tail.
        try (FileOutputStream old = context.openFileOutput(fileName, 0)) {
            old.write(new byte[4096]);
        }
        ProgressAdActivity progress = start(ProgressAdActivity.class, intent);
        assertEquals(R.drawable.uoeggvki9b6lfzp3a, imageOf(progress));
        assertEquals(intent.getStringExtra("A4idvpbn986yxx"), text(progress, R.id.kck9vzzyghvin));
        runProgress(progress, R.id.Hsnu7xzgopw);
        assertEquals(context.getString(R.string.Yyydx8eruc2), text(progress, R.id.tdcqrtqvt));
        assertEquals("100%", text(progress, R.id.Tlfnoklxyqm6yey));
        // The asset name is the card number followed by string Rjry70sfo, so card 3 reads "3" plus
        // that suffix.
        assertArrayEquals(read(context.getAssets().open("3" + context.getString(R.string.Rjry70sfo))),
                read(new FileInputStream(context.getFileStreamPath(fileName))));

        click(progress, R.id.Tipf8fo);
        Intent loading = next(progress);
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertSameExtras(intent, loading);
        // Continue starts the loading screen but leaves the progress screen open.
        assertFalse(progress.isFinishing());
    }

    @Test
    public void loadingScreenRunsAndOpensFinalScreenWithTheCardsTexts() throws Exception {
        Intent intent = cardThree();
        // setClass keeps card 3's extras but aims the intent at the loading screen, so this test
        // starts there without going through the progress screen.
        intent.setClass(context, LoadingActivity.class);
        LoadingActivity loading = start(LoadingActivity.class, intent);
        assertEquals(R.drawable.uoeggvki9b6lfzp3b, imageOf(loading));
        runProgress(loading, R.id.pxd5rhxjx);
        assertEquals(context.getString(R.string.Ap5oafaiws2ujik), text(loading, R.id.tdcqrtqvt));
        click(loading, R.id.Tipf8fo);
        Intent last = next(loading);
        assertEquals(AdSplashActivity.class.getName(), last.getComponent().getClassName());
        assertSameExtras(intent, last);

        AdSplashActivity splash = start(AdSplashActivity.class, last);
        assertEquals(context.getString(R.string.Shalbaukdes5yz1v), text(splash, R.id.kck9vzzyghvin));
        assertEquals(context.getString(R.string.Vtzbqnrb9ivg8w6q), text(splash, R.id.C2wu7c5));
        assertEquals(context.getString(R.string.dbotxn6ff9), text(splash, R.id.Gmezwekw1r));
    }

    @Test
    public void leavingProgressScreensShowsHeldAdThenClosesWithoutNextScreen() {
        Intent intent = cardThree();
        // finish() is held back while the screen shows its loaded interstitial. Only after idle
        // runs the posted show and dismiss does the screen really finish, and it starts no next
        // screen.
        for (Activity screen : new Activity[] {start(ProgressAdActivity.class, intent), start(LoadingActivity.class, intent)}) {
            screen.finish();
            assertFalse("the held ad shows first", screen.isFinishing());
            idle();
            assertTrue(screen.isFinishing());
            assertNull(next(screen));
        }
        for (Activity screen : new Activity[] {start(ProgressAdActivity.class, intent), start(LoadingActivity.class, intent)}) {
            // Moving the clock on two hours takes the loaded ad past its one-hour lifetime, so
            // showing it fails. The loop runs at most 10 tasks, one at a time, until the screen
            // finishes anyway.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
            screen.finish();
            for (int i = 0; i < 10 && !screen.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue("an expired ad fails to show and the screen still closes", screen.isFinishing());
            assertNull(next(screen));
        }
    }

    @Test
    public void privacyItemOpensPolicyAddressOnEachScreen() {
        Intent intent = cardThree();
        for (Activity screen : new Activity[] {start(MainActivity.class, null),
                start(ProgressAdActivity.class, intent), start(LoadingActivity.class, intent)}) {
            // The same privacy menu item exists on all three screens and must open the policy
            // address from string V4tzawzdv as an ACTION_VIEW intent.
            shadowOf(screen).clickMenuItem(R.id.Hpdlod1defb);
            Intent view = next(screen);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(context.getString(R.string.V4tzawzdv), view.getDataString());
        }
    }

    @Test
    public void consentItemStoresChoiceThatLaterScreensRequestAdsWith() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        chooseConsent(main, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(stored(context));
        AdView banner = start(MainActivity.class, null).findViewById(R.id.bannerAdView);
        // After the non-personalized choice, a new start screen's banner request carries an
        // AdMobAdapter extras bundle with npa "1".
        assertEquals("1", banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        LoadingActivity loading = start(LoadingActivity.class, cardThree());
        chooseConsent(loading, AlertDialog.BUTTON_POSITIVE);
        assertFalse(stored(context));
        banner = start(ProgressAdActivity.class, cardThree()).findViewById(R.id.bannerAdView);
        // After the personalized choice, the banner request carries no AdMobAdapter extras bundle
        // at all, so this gives null.
        assertNull(banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class));

        // The controller is kept so that the same instance can later be paused and resumed after
        // the consent choice made on it.
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, cardThree()).setup();
        loading = controller.get();
        idle();
        chooseConsent(loading, AlertDialog.BUTTON_NEGATIVE);
        runProgress(loading, R.id.pxd5rhxjx);
        click(loading, R.id.Tipf8fo);
        // After pause and resume, the banner's last request must carry npa "1", which shows that
        // the choice made on this screen reaches its own later requests.
        controller.pause().resume();
        idle();
        banner = loading.findViewById(R.id.bannerAdView);
        assertEquals("the screen that was declined on asks no more personalized ads",
                "1", banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
