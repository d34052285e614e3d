/*
 * Adds banners and manages one shared interstitial. Each addAdView call makes a new banner that is
 * not kept here. addAdInterstitial replaces the single stored interstitial and starts its load.
 * displayInterstitial shows it only if that load has finished, so calling it before
 * addAdInterstitial, or too soon after, does nothing.
 */
package br.com.sysanor.livrodosmediuns.utils

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

/**
 * Banner and interstitial ads (here on the ad stand-in in stubs/, which serves no ad).
 */
object AdMobUtil {

    private var interstitial: InterstitialAd? = null

    /**
     * Puts a banner at the bottom of the activity's screen and loads an ad into it.
     */
    fun addAdView(activity: Activity) {
        val adView = AdView(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Gravity.BOTTOM in FrameLayout params pins the banner over the bottom of the screen's own
        // views.
        content.addView(adView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        adView.loadAd(AdRequest.Builder().build())
    }

    fun addAdInterstitial(context: Context) {
        interstitial = InterstitialAd(context)
        interstitial!!.loadAd(AdRequest.Builder().build())
    }

    /**
     * Shows the interstitial only once it has loaded.
     */
    fun displayInterstitial() {
        if (interstitial?.isLoaded == true) {
            interstitial!!.show()
        }
    }
}
