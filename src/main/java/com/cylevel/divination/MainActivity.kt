/*
 * A tap-count screen: each press of the start button vibrates briefly and counts down in the text
 * view, and the press made when the count is 1 shows a random entry from a string array. That
 * press also swaps the start button for a second button and, from the second recorded launch on,
 * shows a rewarded video if one is loaded. The second button restores the start state and opens a
 * dialog that can only be closed with its OK button. onCreate also sets up the rating prompt, the
 * ad instance, a launch counter kept in shared preferences, and analytics.
 */
package com.cylevel.divination

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

import hotchemi.android.rate.AppRate

import java.util.Random

class MainActivity : AppCompatActivity(), RewardedVideoAdListener {

    private lateinit var mRewardedVideoAd: RewardedVideoAd

    /**
     * Launch count, read and updated in onCreate; rewarded videos are shown only when it exceeds
     * 1.
     */
    private var startApp: Int = 0

    private fun vibratePhone() {
        (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(50)
    }

    /**
     * Presses left before a result: from 6 the text shows 5, 4, 3, 2, 1, and the sixth press shows
     * the result and resets this to 6.
     */
    private var buttonCount: Int = 6

    private val sharedPrefFile = "sharedpreference"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        actionBar?.hide()
        supportActionBar?.hide()

        val strList: Array<out String> = resources.getStringArray(R.array.strList)

        val infoText: TextView = findViewById(R.id.infoTextView)
        val startButton: Button = findViewById(R.id.startButton)
        val newButton: Button = findViewById(R.id.newButton)

        // Only one of the two buttons is visible at a time, and the start button is visible first.
        newButton.visibility = View.GONE

        startButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                vibratePhone()

                // The check runs before any decrement, so a count of 1 yields a result instead of
                // showing 0.
                if (buttonCount == 1) {
                    buttonCount = 6

                    val rand = Random().nextInt(strList.size)
                    infoText.text = strList[rand]

                    startButton.visibility = View.GONE
                    newButton.visibility = View.VISIBLE

                    if (startApp > 1) {
                        showRewarded()}

                } else {
                    buttonCount--
                    infoText.text = buttonCount.toString()
                }
            }
        })


        newButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                infoText.setText(R.string.info)
                newButton.visibility = View.GONE
                startButton.visibility = View.VISIBLE

                alert()

            }
        })

        // AppRate
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(2)
                .setRemindInterval(3)
                .monitor()

        AppRate.showRateDialogIfMeetsConditions(this)

        // AdMob
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID")

        // The listener is set before the first load, so load and close callbacks reach this
        // activity.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()

        val sharedPref: SharedPreferences = getSharedPreferences(sharedPrefFile, MODE_PRIVATE)
        val sharedPrefEdit: SharedPreferences.Editor = sharedPref.edit()
        // The count rises only on a fresh start, not when the activity is recreated with saved
        // state: first launch stores 1, second stores 2.
        startApp = sharedPref.getInt("startApp_key", 0) + (if (savedInstanceState == null) 1 else 0)
        sharedPrefEdit.putInt("startApp_key", startApp)
        sharedPrefEdit.apply()
        sharedPrefEdit.commit()

        // YandexMetrica
        val config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build()
        YandexMetrica.activate(applicationContext, config)

        YandexMetrica.enableActivityAutoTracking(application)

    }

    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                AdRequest.Builder().build())
    }

    /**
     * Loads the next video after one closes, so a later showRewarded call can find one ready.
     */
    override fun onRewardedVideoAdClosed() {
        loadRewardedVideoAd()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onDestroy() {
        // Frees the rewarded ad before the activity is torn down.
        mRewardedVideoAd.destroy(this)
        super.onDestroy()
    }

    private fun alert() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.alertMessage)
        // Pressing OK sets the fullscreen flag again, as in onCreate.
        builder.setNeutralButton(R.string.ok)
        { _, _ ->
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        val alert = builder.create()
        // With cancelling off, back presses and outside taps do not dismiss the dialog, so OK is
        // the only way out.
        alert.setCancelable(false)
        alert.show()
    }

    private fun showRewarded() {
        // If no video has loaded yet, nothing is shown and the result stays on screen.
        if (mRewardedVideoAd.isLoaded) {
            mRewardedVideoAd.show()
        }
    }

    /**
     * The listener callbacks from here to the end have no bodies.
     */
    override fun onRewardedVideoAdLeftApplication() {
    }

    override fun onRewardedVideoAdLoaded() {
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewarded(reward: RewardItem) {
    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
    }

    override fun onRewardedVideoCompleted() {
    }

}
