/*
 * Shows a Google native ad for one video. When the now-playing stream emits an id equal to this
 * fragment's video id, it inflates one of three ad layouts into the container and binds the ad's
 * assets. The layout depends on whether the ad has store info and an icon. The subscription is
 * replaced on each view creation and disposed in onDestroy, while the ad is destroyed along with
 * the view.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.LayoutRes
import com.velsalin.fireworklibrary.ViewIds
import io.reactivex.disposables.Disposable

class NativeAdFragment(private var nativeAd: UnifiedNativeAd?, private val videoId: String?) : Fragment() {
    private var rootView: View? = null
    private var nativeAdContainer: FrameLayout? = null
    private var disposable: Disposable? = null

    /**
     * No-argument constructor used when the framework recreates the fragment; such an instance has
     * no ad, so it never populates anything.
     */
    constructor() : this(null, null)

    /**
     * Clears the frame and inflates a layout attached to it. It then registers each asset view it
     * finds with the UnifiedNativeAdView, and only after that calls setNativeAd.
     */
    private fun populateAdView(adFrame: FrameLayout, ad: UnifiedNativeAd) {
        adFrame.removeAllViews()

        val inflater =
            adFrame.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val adView: UnifiedNativeAdView
        val hasAppInstallData: Boolean

        // Ads without store info aren't shown in the app install format; they get
        // a different title and different text.
        if (ad.store.isNullOrEmpty()) {
            // Without store info, the icon decides between the layout with an icon slot and the
            // one without.
            if (ad.icon != null) {
                adView = inflater.inflate(LayoutRes.ad_unified, adFrame, true).findViewById(
                    ViewIds.native_ad_view
                ) as UnifiedNativeAdView
            } else {
                adView = inflater.inflate(
                    LayoutRes.ad_unified_no_icon,
                    adFrame,
                    true
                ).findViewById(
                    ViewIds.native_ad_view
                ) as UnifiedNativeAdView
            }
            hasAppInstallData = false
        } else {
            adView = inflater.inflate(LayoutRes.native_app_install, adFrame, true).findViewById(
                ViewIds.native_ad_view
            ) as UnifiedNativeAdView
            hasAppInstallData = true
        }

        // The media view's ConstraintLayout parent gets a ratio of aspectRatio:1, e.g. 1.7777778:1
        // for 16:9 content, so the height follows the width; a parent of any other type makes the
        // cast throw.
        adView.mediaView = adView.findViewById<MediaView>(ViewIds.media_view)?.apply {
            val mediaContent = ad.mediaContent
            val aspectRatio = mediaContent.aspectRatio
            setMediaContent(ad.mediaContent)

            val parent = parent as ConstraintLayout
            val constraintSet = ConstraintSet().apply {
                clone(parent)
                setDimensionRatio(id, "$aspectRatio:1")
            }
            constraintSet.applyTo(parent)
        }

        // Set other ad assets.
        // [START set_headline]
        if (hasAppInstallData) {
            // In the app-install layout the headline slot shows the headline; otherwise it shows
            // the advertiser, and the headline moves into the body slot.
            adView.headlineView = adView.findViewById<TextView>(ViewIds.ad_headline)?.apply {
                text = ad.headline
            }
        } else {
            adView.advertiserView = adView.findViewById<TextView>(ViewIds.ad_headline)?.apply {
                text = ad.advertiser
            }
        }
        // [END set_headline]

        // [START set_body]
        if (hasAppInstallData) {
            // An empty or missing body leaves bodyView unregistered.
            if (!ad.body.isNullOrEmpty()) {
                adView.bodyView = adView.findViewById<TextView>(ViewIds.ad_body)?.apply {
                    text = ad.body
                }
            }
        } else {
            adView.headlineView = adView.findViewById<TextView>(ViewIds.ad_body)?.apply {
                text = ad.headline
            }
        }
        // [END set_body]

        // [START set_call_to_action]
        adView.callToActionView = adView.findViewById<Button>(ViewIds.ad_cta)?.apply {
            text = ad.callToAction
        }
        // [END set_call_to_action]

        // [START set_long_body]
        if (!hasAppInstallData) {
            // Layouts without install data put the body in the long description view instead.
            adView.bodyView = adView.findViewById<TextView>(ViewIds.long_description)?.apply {
                text = ad.body
            }
        }
        // [END set_long_body]

        // [START set_app_icon]
        ad.icon?.let {
            // The icon view is registered only when the ad supplies an icon, shown over a light
            // gray background.
            adView.iconView = adView.findViewById<ImageView>(ViewIds.ad_app_icon)?.apply {
                background = ColorDrawable(Color.LTGRAY)
                setImageDrawable(it.drawable)
            }
        }
        // [END set_app_icon]

        // [START set_ad]
        adView.setNativeAd(ad)
        // [END set_ad]
    }

    /**
     * Keeps the inflated root so onViewCreated can find the ad container; onDestroyView clears the
     * reference.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(LayoutRes.admob_fragment, container, false).apply { this@NativeAdFragment.rootView = this }

    /**
     * The subscription lives past onDestroyView and is disposed here, or when onViewCreated
     * replaces it. Once the view is gone,
     * nativeAd is null, so later emissions populate nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
        // The ad is destroyed and dropped together with the view, so if this instance recreates
        // its view there is no ad left to show.
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView?.apply {
            nativeAdContainer = findViewById(ViewIds.native_ad_container)
        }
        // Disposing first stops subscriptions from stacking up when the view is recreated.
        disposable?.dispose()
        disposable = FireworkSDK.nowPlayingDataModel?.nowPlayingFlowable?.subscribe({ currentVideo ->
                currentVideo.takeIf { currentVideo == videoId }?.also {
                    if (nativeAd != null && nativeAdContainer != null) {
                        populateAdView(nativeAdContainer!!, nativeAd!!)
                    }
                }
            }, {
            })
    }
}
