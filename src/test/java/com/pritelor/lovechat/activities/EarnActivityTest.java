/*
 * Drives the reward screen against the local test backend. Each test stores an encrypted login
 * token and opens the screen with a user id and name. The tests then check the offered-app list, a
 * server error shown as a toast, the offline path, and the whole earn flow. That flow runs from
 * the store link, through the package-added broadcast, to a heart credit that is given once only.
 * Replies arrive asynchronously, so results are awaited by polling the main looper.
 */
package com.pritelor.lovechat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritelor.lovechat.R;
import com.pritelor.lovechat.utils.Preferences;
import com.pritelor.lovechat.utils.PreferencesTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EarnActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, before any screen sends a request.
        ApiServer.start();
    }

    private static EarnActivity open(String token, Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stores the token encrypted in the form Preferences.getToken reads, so each test chooses
        // which user the backend sees.
        Preferences.setString(app, Preferences.LOGIN, Preferences.LOGIN_TOKEN, PreferencesTest.encrypt(token));
        return Robolectric.buildActivity(EarnActivity.class, intent).setup().get();
    }

    private static Intent earn() {
        return new Intent(RuntimeEnvironment.getApplication(), EarnActivity.class)
                .putExtra("user_id", "u42").putExtra("user_name", "Ann");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make up the ten seconds. Each round idles the main looper so that
        // posted responses run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private static RecyclerView loadedList(EarnActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_earn);
        waitFor(() -> list.getAdapter() != null);
        // Measuring and laying out into a fixed 480 × 2000 box binds every row, so getChildAt can
        // reach each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachOfferedApp() throws Exception {
        EarnActivity activity = open("tk-5d0c9a1e7b34", earn());
        assertEquals("Earn Reward", activity.getSupportActionBar().getTitle());
        waitFor(() -> activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE);

        RecyclerView list = loadedList(activity);
        // The backend offers three apps for this token, and row 1 is the second of them.
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Pocket Chess", text(row, R.id.txtAppName));
        assertEquals("40", text(row, R.id.txtHeart));
        assertEquals("Install the app and open it once to earn its hearts.", text(row, R.id.txtNote));

        // The up arrow must finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownTokenShowsTheServersMessage() throws Exception {
        // An unknown token makes the backend reply with an error, and the screen must show that
        // error's message as a toast.
        open("tk-000000000000", earn());
        waitFor(() -> "Unknown user, please log in again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineShowsNoInternetAndSendsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, Utils.isConnected is false, so the screen warns at once and
        // must not send a request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EarnActivity activity = open("tk-5d0c9a1e7b34", earn());
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Gives any request time to come back before checking. The adapter must still be unset,
        // proving nothing was loaded.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_earn)).getAdapter());
    }

    @Test
    public void gettingAnAppAndInstallingItEarnsItsHeartsOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EarnActivity activity = open("tk-81f2e6c4a905", earn());
        // Tapping the first row's download link must open the store page and record the pending
        // install.
        loadedList(activity).getChildAt(0).findViewById(R.id.txtDownload).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wordgarden", view.getDataString());
        // The install file now holds the values the backend sent for this offer, together with the
        // user the screen was opened for, so a later broadcast can be matched to them.
        assertEquals(786, Preferences.getInteger(app, Preferences.INSTALL, Preferences.INSTALL_IS_ALLOWED));
        assertEquals(3, Preferences.getInteger(app, Preferences.INSTALL, Preferences.INSTALL_TAKE));
        assertEquals("u42", Preferences.getString(app, Preferences.INSTALL, Preferences.INSTALL_USER_ID));
        assertEquals("Ann", Preferences.getString(app, Preferences.INSTALL, Preferences.INSTALL_USER_NAME));

        // Broadcasting package-added for that package triggers the receiver the way a real install
        // would.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wordgarden"));
        app.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.wordgarden", Preferences.getString(app, Preferences.INSTALL, Preferences.INSTALL_PACKAGE_NAME_INSTALLED));
        // The receiver marks the offer as used by setting the allowed value to −1, then reopens
        // the screen in receiver mode for the same user.
        assertEquals(-1, Preferences.getInteger(app, Preferences.INSTALL, Preferences.INSTALL_IS_ALLOWED));
        Intent reward = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EarnActivity.class.getName(), reward.getComponent().getClassName());
        assertTrue(reward.getBooleanExtra("isReceiver", false));
        assertEquals("u42", reward.getStringExtra("user_id"));

        // Reads the shared static balance first, because earlier tests may have changed it. The
        // receiver-mode screen must then add exactly 25.
        int before = ChatActivity.coins;
        Robolectric.buildActivity(EarnActivity.class, reward).setup();
        waitFor(() -> ChatActivity.coins == before + 25);

        // A second broadcast for the same package starts nothing, so the hearts are earned only
        // once.
        app.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
