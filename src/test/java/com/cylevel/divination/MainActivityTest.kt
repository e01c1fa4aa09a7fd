/*
 * Drives MainActivity under Robolectric by launching it, clicking its buttons and reading back
 * what the user sees: the countdown round, the answer, the alert after a new round, and the rate
 * dialog and rewarded ad that depend on the launch count. Most checks compare state(), a list of
 * the info text, whether the start and new buttons are shown, and the fullscreen flag.
 */
package com.cylevel.divination

import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.yandex.metrica.YandexMetrica
import hotchemi.android.rate.AppRate
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    // AppRate keeps the context it first saw in a static; each test is a new install.
    @Before
    fun newInstall() = AppRate::class.java.getDeclaredField("singleton").run { isAccessible = true; set(null, null) }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.tap(id: Int, times: Int = 1) = repeat(times) { findViewById<View>(id).performClick() }

    // Index 3 is true only while SYSTEM_UI_FLAG_FULLSCREEN is set. The infix and binds tighter
    // than !=, so the mask is applied before the comparison.
    private fun MainActivity.state() = listOf(findViewById<TextView>(R.id.infoTextView).text.toString(),
            findViewById<View>(R.id.startButton).isShown, findViewById<View>(R.id.newButton).isShown,
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)

    @Test
    fun launchShowsPromptAndCountsLaunches() = with(launch()) {
        assertEquals(listOf(getString(R.string.info), true, false, true), state())
        assertEquals("YOUR_APPMETRICA_API_KEY", YandexMetrica.activeConfig?.apiKey)
        assertSame(application, YandexMetrica.trackedApplication)
        // Each launch() builds a new activity, but they all share this file, so the counter reads
        // 1 and then 2.
        val prefs = getSharedPreferences("sharedpreference", 0)
        assertEquals(1, prefs.getInt("startApp_key", 0))
        launch()
        assertEquals(2, prefs.getInt("startApp_key", 0))
    }

    @Test
    fun roundCountsDownThenShowsAnAnswer() = with(launch()) {
        // Taps one to five show 5 down to 1, and the start button stays up throughout.
        for (n in 5 downTo 1) {
            tap(R.id.startButton)
            assertEquals(listOf("$n", true, false, true), state())
        }
        assertTrue(shadowOf(getSystemService(Vibrator::class.java)).isVibrating)
        // The sixth tap replaces the number with a random answer and the start button with the new
        // button.
        tap(R.id.startButton)
        assertTrue(state()[0] in resources.getStringArray(R.array.strList))
        assertEquals(listOf(false, true, true), state().drop(1))
    }

    @Test
    fun newRoundRestoresPromptBehindAnAlert() = with(launch()) {
        tap(R.id.startButton, 6)
        tap(R.id.newButton)
        // Clearing the flags here lets the last check prove that pressing OK sets fullscreen
        // again.
        window.decorView.systemUiVisibility = 0
        assertEquals(listOf(getString(R.string.info), true, false, false), state())
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(shadowOf(alert).isCancelable)
        assertEquals(getString(R.string.alertMessage), alert.findViewById<TextView>(android.R.id.message)!!.text)
        val ok = alert.getButton(AlertDialog.BUTTON_NEUTRAL)
        assertEquals(getString(R.string.ok), ok.text)
        ok.performClick()
        // Runs any work the click posted to the main looper before the flag is read.
        ShadowLooper.idleMainLooper()
        assertEquals(true, state()[3])
    }

    @Test
    fun rateDialogFromSecondLaunch() {
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // The first launch shows no dialog. The second, now counted as 2, shows the rate dialog.
        launch()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun rewardedAdFromSecondLaunch() {
        val events = mutableListOf<String>()
        repeat(2) {
            val activity = launch()
            // The stub hands every launch the same ad, which holds the listener the activity set.
            // Wrapping that listener records the callbacks in order and still forwards each one.
            val ad = MobileAds.getRewardedVideoAdInstance(activity)
            val inner = ad.rewardedVideoAdListener!!
            ad.rewardedVideoAdListener = object : RewardedVideoAdListener by inner {
                override fun onRewardedVideoAdLoaded() { events += "loaded"; inner.onRewardedVideoAdLoaded() }
                override fun onRewardedVideoAdClosed() { events += "closed"; inner.onRewardedVideoAdClosed() }
            }
            activity.tap(R.id.startButton, 6)
            events += "round"
        }
        // In the first launch the wrap comes after the load and the round shows no ad. In the
        // second, the sixth tap shows the ad, which closes at once, and a new load reports loaded
        // before the round is recorded.
        assertEquals(listOf("round", "closed", "loaded", "round"), events)
    }
}
