/*
 * Checks the tabs screen's wider behaviour: tab paging and a one-time interstitial, the scaled
 * side menu and its rows, and no-ads purchases. It also covers banners on each screen, the rate
 * prompt at the fifth start, and the location request once the camera is granted. Results are read
 * from preferences, Robolectric shadows, and whether a view sits in the ad container.
 */
package com.welnotec.colorpicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.welnotec.colorpicker.model.ColorModel
import com.welnotec.colorpicker.preferences.AppSharedPreferences
import com.welnotec.colorpicker.preferences.Keys
import com.welnotec.colorpicker.screen.ColorDetailScreen
import com.welnotec.colorpicker.screen.PrivacyPolicyScreen
import com.welnotec.colorpicker.screen.TabsScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class TabsTest : AppTest() {

    /**
     * Takes the first child of the ad container as the banner; it is null when the container is
     * empty.
     */
    private fun Activity.adView() = findViewById<FrameLayout>(R.id.frameLayoutAdContainer).getChildAt(0) as AdView?

    @Test
    fun tabsShowTheirPagesAndALoadedInterstitialOnce() {
        val tabs = startTabs()
        assertEquals("Color Picker", tabs.findViewById<TextView>(R.id.textViewLeft).text)
        assertEquals(View.VISIBLE, tabs.findViewById<View>(R.id.imageViewRight).visibility)
        val tabLayout = tabs.findViewById<TabLayout>(R.id.tabLayout)
        val pager = tabs.findViewById<ViewPager>(R.id.viewPagerContent)
        assertEquals(4, tabLayout.tabCount)
        // After a second the interstitial has loaded.
        idle(1000)
        assertNotNull(tabs.interstitialAd)
        // Each index differs from the page before it, so every select is a real change.
        for (index in listOf(2, 1, 3, 0)) {
            tabLayout.getTabAt(index)!!.select()
            idle()
            assertEquals(index, pager.currentItem)
            // Shown on the first change, after which the app drops it.
            assertNull(tabs.interstitialAd)
        }
    }

    @Test
    fun sideMenuOpensClosesAndStartsItsRows() {
        val tabs = startTabs()
        val menuIcon = tabs.findViewById<ImageView>(R.id.imageViewLeft)
        // The tab layout's parent is the part the menu shrinks, and its scaleX tells whether the
        // menu is open.
        val content = tabs.findViewById<View>(R.id.viewPagerContent).rootView.findViewById<View>(R.id.tabLayout).parent as View
        menuIcon.performClick()
        assertTrue(content.scaleX < 1f)
        menuIcon.performClick()
        assertEquals(1f, content.scaleX)

        menuIcon.performClick()
        // The invite row closes the menu and shares a text that ends in the store link for this
        // package.
        tabs.findViewById<View>(R.id.relativeLayoutInvite).performClick()
        assertEquals(1f, content.scaleX)
        val invite = shadowOf(tabs).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, invite.action)
        val send = invite.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.welnotec.colorpicker"))

        tabs.findViewById<View>(R.id.relativeLayoutPrivacyPolicy).performClick()
        assertEquals(PrivacyPolicyScreen::class.java.name, shadowOf(tabs).nextStartedActivity.component!!.className)

        // Rate: the store app's page, and the web page when no app takes market: links.
        shadowOf(app).checkActivities(true)
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves. At first only the web link resolves; once market: resolves too, that
        // link is the one started.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.welnotec.colorpicker"))
        val resolver = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "app"; name = "App" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(web, resolver)
        tabs.findViewById<View>(R.id.relativeLayoutRate).performClick()
        assertEquals(web.data, shadowOf(tabs).nextStartedActivity.data)
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welnotec.colorpicker"))
        shadowOf(app.packageManager).addResolveInfoForIntent(market, resolver)
        tabs.findViewById<View>(R.id.relativeLayoutRate).performClick()
        assertEquals("market://details?id=com.welnotec.colorpicker", shadowOf(tabs).nextStartedActivity.dataString)

        // Back closes an open menu before it leaves the screen.
        menuIcon.performClick()
        // The first back closes the open menu and keeps the screen; the second finishes it.
        tabs.onBackPressed()
        assertEquals(1f, content.scaleX)
        assertFalse(tabs.isFinishing)
        tabs.onBackPressed()
        assertTrue(tabs.isFinishing)
    }

    @Test
    fun noAdsPurchaseStoresTheFlagAndStopsAds() {
        var tabs = startTabs()
        // No store on this machine: billing is unavailable, so the no-ads controls stay and do nothing.
        tabs.findViewById<View>(R.id.imageViewRight).performClick()
        tabs.findViewById<View>(R.id.relativeLayoutNoAds).performClick()
        assertEquals(View.VISIBLE, tabs.findViewById<View>(R.id.relativeLayoutNoAds).visibility)
        // The banner still loads after a second.
        idle(1000)
        assertNotNull(tabs.adView())

        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // Builds a Purchase from its JSON; only productId and purchaseState vary.
        fun purchase(sku: String, state: Int) = Purchase(
            """{"productId":"$sku","purchaseState":$state,"acknowledged":false,"purchaseToken":"token"}""", "signature")
        // Neither a no-ads purchase in state 4 nor another product in state 0 sets the flag.
        tabs.onPurchasesUpdated(ok, mutableListOf(purchase(Keys.NO_ADS_SKU_ID, 4)))
        tabs.onPurchasesUpdated(ok, mutableListOf(purchase("another.product", 0)))
        assertFalse(AppSharedPreferences.getSharedBooleanDefaultFalse(app, Keys.NO_AD_PURCHASED))

        // A new screen takes the no-ads purchase in state 0, which stores the flag; two seconds
        // later that screen has no banner.
        val controller = Robolectric.buildActivity(TabsScreen::class.java).setup()
        tabs = controller.get()
        tabs.onPurchasesUpdated(ok, mutableListOf(purchase(Keys.NO_ADS_SKU_ID, 0)))
        assertTrue(AppSharedPreferences.getSharedBooleanDefaultFalse(app, Keys.NO_AD_PURCHASED))
        idle(2000)
        assertNull(controller.get().adView())
    }

    @Test
    fun bannersLoadOnEachScreenUnlessNoAdsWasBought() {
        val tabs = startTabs()
        // The banner appears between 900 and 1100 ms after start, with the unit id from resources.
        idle(900)
        assertNull(tabs.adView())
        idle(200)
        assertEquals(app.getString(R.string.banner_ad_unit_id), tabs.adView()!!.adUnitId)
        val detail = Intent(app, ColorDetailScreen::class.java).putExtra(Keys.COLOR_MODEL, ColorModel(r = 1, g = 2, b = 3))
        // Builds new detail and privacy screens on each call, so each one sees the preference as
        // it is at that moment.
        fun screens() = listOf(Robolectric.buildActivity(ColorDetailScreen::class.java, detail).setup().get(),
            Robolectric.buildActivity(PrivacyPolicyScreen::class.java).setup().get())
        screens().forEach { idle(); assertNotNull(it.adView()) }
        // Setting the flag directly is enough to stop banners on screens built afterwards.
        AppSharedPreferences.setSharedBoolean(app, Keys.NO_AD_PURCHASED, true)
        screens().forEach { idle(); assertNull(it.adView()) }
    }

    @Test
    fun rateDialogShowsAtTheFifthLaunchUntilAnswered() {
        val title = app.getString(R.string.rate_title_text)
        // Four starts of the tabs screen show no prompt; the fifth does.
        repeat(4) {
            startTabs()
            assertNull(shownDialog(title))
        }
        val tabs = startTabs()
        val rate = shownDialog(title)!!
        listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE).forEach {
            // Neither button's text is white.
            assertNotEquals(Color.WHITE, rate.getButton(it).currentTextColor)
        }
        // Rating opens the market: link. After that a new start shows no prompt, since the answer
        // is stored.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=com.welnotec.colorpicker", shadowOf(tabs).nextStartedActivity.dataString)
        ShadowDialog.reset()
        startTabs()
        assertNull(shownDialog(title))
    }

    @Test
    fun withTheCameraGrantedTheTabsScreenAsksForLocation() {
        // Without the camera granted, the screen asks for no location; with it granted, the last
        // request is exactly fine location.
        assertNull(shadowOf(startTabs()).lastRequestedPermission?.requestedPermissions?.find { it == Manifest.permission.ACCESS_FINE_LOCATION })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val request = shadowOf(startTabs()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
    }
}
