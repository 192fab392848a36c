/*
 * Hosts four icon tabs over a ViewPager, a toolbar and a sliding menu, and sells a one-time in-app
 * product that removes ads. onCreate starts the billing connection first, then builds the menu,
 * database handler, toolbar and tabs, and loads ads only while the stored "noAdPurchased" flag is
 * false. Once billing connects, existing purchases are queried, and the result sets that flag and
 * whether the toolbar and menu remove-ads buttons are visible. Both buttons call
 * startNoAdsPurchase. The purchase result arrives in onPurchasesUpdated, which stores the flag and
 * recreates the activity so onCreate runs again without ads.
 */
package com.welnotec.colorpicker.screen

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.tabs.TabLayout
import com.welnotec.colorpicker.R
import com.welnotec.colorpicker.adapter.ViewPagerAdapter
import com.welnotec.colorpicker.database.DBHandler
import com.welnotec.colorpicker.preferences.AppSharedPreferences
import com.welnotec.colorpicker.slidingmenu.SlidingMenu
import com.welnotec.colorpicker.util.addDelay
import com.welnotec.colorpicker.util.handlePermission
import com.welnotec.colorpicker.util.hide
import com.welnotec.colorpicker.util.show
import com.welnotec.colorpicker.util.showInterstitialAd
import com.welnotec.colorpicker.util.startLoadAd
import com.welnotec.colorpicker.util.startLoadInterstitialAd
import com.welnotec.colorpicker.util.RateDialog
import com.welnotec.colorpicker.util.Utils

/**
 * Implementing PurchasesUpdatedListener lets startBillingClient pass this activity to the builder,
 * so results of launchBillingFlow are delivered to onPurchasesUpdated.
 */
class TabsScreen : AppCompatActivity(), PurchasesUpdatedListener {

    /**
     * Set in initSlidingMenu; the menu's click lambda reads this field when it runs, after
     * construction has finished and the field is assigned.
     */
    private var slidingMenu: SlidingMenu? = null

    // billing
    private lateinit var billingClient: BillingClient
    /**
     * Filled by the first callback of startLoadInterstitialAd and reset to null by its third;
     * every tab selection passes the current value to showInterstitialAd.
     */
    var interstitialAd: InterstitialAd? = null
    var dbHandler: DBHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tabs_screen)

        // The connection callbacks run later and reach the toolbar and slidingMenu only through
        // null-safe calls, so starting billing before the UI is built does not crash.
        startBillingClient()

        //Menu
        initSlidingMenu()
        // DB
        initDB()
        // Toolbar
        initToolbar()
        // Tabs
        initTabs()
        // Ad
        if (!AppSharedPreferences.getSharedBooleanDefaultFalse(this, "noAdPurchased")) {
            // The flag holds the last stored result, false by default, so a first run loads ads
            // before any purchase query finishes. After a purchase, recreate() brings this check
            // back with true.
            loadAd()
        }

        RateDialog.checkRateDialog(this)

        checkPermission()

    }

    private fun checkPermission() {
        // Location is requested only when camera permission is already granted; otherwise nothing
        // is requested here.
        if (ActivityCompat.checkSelfPermission(
                this, android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            handlePermission(
                arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
        }
    }

    /* LoadAd */
    private fun loadAd() {
        // After a 1000 ms delay the banner loads into the container. Both of its callbacks start
        // the same interstitial load, so an interstitial is requested whichever one fires.
        addDelay(1000) {
            // ad
            startLoadAd(
                findViewById(R.id.frameLayoutAdContainer), {
                    startLoadInterstitialAd({
                        interstitialAd = it
                    }, { }, {
                        interstitialAd = null
                    })
                }, {
                    startLoadInterstitialAd({
                        interstitialAd = it
                    }, { }, {
                        interstitialAd = null
                    })
                })
        }
    }

    /* DB */
    private fun initDB() {
        dbHandler = DBHandler(this)
    }

    /* SlidingMenu */
    private fun initSlidingMenu() {
        // The trailing lambda is the menu's remove-ads action: it closes the menu with animation,
        // then starts the purchase.
        slidingMenu = SlidingMenu(
            this, true, true, true
        ) {
            slidingMenu?.slidingMenu?.closeMenu(true)
            // buy no ads
            startNoAdsPurchase()
        }
    }


    /* Toolbar */
    private fun initToolbar() {
        // Set Support Action Bar
        setSupportActionBar(findViewById(R.id.toolbar))

        // Get ActionBar
        val actionBar = supportActionBar
        // With a custom view enabled and the title hidden, the toolbar's own left text view shows
        // the app name instead.
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
        }

        // Get ImageViews (Left, Right)
        val imageViewLeft =
            findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageView>(R.id.imageViewLeft)
        val textViewLeft =
            findViewById<Toolbar>(R.id.toolbar)?.findViewById<TextView>(R.id.textViewLeft)
        val imageViewRight =
            findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageView>(R.id.imageViewRight)


        // Prepare TextView Left
        textViewLeft?.show()
        textViewLeft?.setText(R.string.app_name)

        // Prepare Image Left
        imageViewLeft?.show()
        imageViewLeft?.setImageResource(R.drawable.sliding_menu_icon_selector)

        imageViewLeft?.setOnClickListener {
            // Opens or closes the menu; onBackPressed closes it too when it is open.
            slidingMenu?.toggle()
        }


        imageViewRight?.setOnClickListener {
            // buy no ads
            startNoAdsPurchase()
        }
    }

    /* Initialize Tabs */
    private fun initTabs() {
        // Tabs use plain ImageViews as custom views so their pixel size can be set directly
        // further down.
        val cameraIcon = ImageView(this@TabsScreen)
        cameraIcon.setImageResource(R.drawable.camera_icon)
        val galleryIcon = ImageView(this@TabsScreen)
        galleryIcon.setImageResource(R.drawable.gallery_icon)
        val favouriteIcon = ImageView(this@TabsScreen)
        favouriteIcon.setImageResource(R.drawable.favourite_icon)
        val historyIcon = ImageView(this@TabsScreen)
        historyIcon.setImageResource(R.drawable.history_icon)

        findViewById<TabLayout>(R.id.tabLayout)?.addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(cameraIcon)
        )
        findViewById<TabLayout>(R.id.tabLayout)?.addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(galleryIcon)
        )
        findViewById<TabLayout>(R.id.tabLayout)?.addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(favouriteIcon)
        )
        findViewById<TabLayout>(R.id.tabLayout)?.addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(historyIcon)
        )

        // Icon Draw Size
        // Set Icon Size
        // Dynamic Icon Size
        val iconSizePx = Utils.dpToPx(30f, this@TabsScreen).toInt()
        // layoutParams is read without a null check, so these lines rely on the icons having been
        // attached as tab custom views above. Example: 30 dp at density 2.0 gives 60 px, and toInt
        // truncates any fraction.
        cameraIcon.layoutParams.width = iconSizePx
        cameraIcon.layoutParams.height = iconSizePx
        galleryIcon.layoutParams.width = iconSizePx
        galleryIcon.layoutParams.height = iconSizePx
        favouriteIcon.layoutParams.width = iconSizePx
        favouriteIcon.layoutParams.height = iconSizePx
        historyIcon.layoutParams.width = iconSizePx
        historyIcon.layoutParams.height = iconSizePx


        findViewById<TabLayout>(R.id.tabLayout)?.tabGravity = TabLayout.GRAVITY_FILL

        // The page count comes from the tabs just added, 4 here, or 0 if the tab layout is
        // missing.
        val adapter =
            ViewPagerAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tabLayout)?.tabCount ?: 0)

        // A limit of 3 around the current page keeps all four pages alive, so switching tabs does
        // not rebuild fragments.
        findViewById<ViewPager>(R.id.viewPagerContent)?.offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.viewPagerContent)?.adapter = adapter
        // Swiping a page selects the matching tab, which also fires onTabSelected below, so swipes
        // also reach showInterstitialAd.
        findViewById<ViewPager>(R.id.viewPagerContent)?.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findViewById<TabLayout>(R.id.tabLayout)
            )
        )

        // Selecting a tab moves the pager to its position. Together with the page listener, this
        // keeps both in sync in either direction.
        findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showInterstitialAd(interstitialAd)
                findViewById<ViewPager>(R.id.viewPagerContent)?.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Tapping the current tab again neither shows an ad nor changes the page.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /* SlidingMenu */
    override fun onBackPressed() {
        // Back first closes an open sliding menu; only a second press leaves the activity.
        if (slidingMenu?.slidingMenu?.isMenuOpened() == true) {
            slidingMenu?.slidingMenu?.closeMenu(true)
        } else {
            super.onBackPressed()
        }
    }

    /* Billing */
    private fun startBillingClient() {
        // enablePendingPurchases is required by this billing library version before build().
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Purchases are queried only after a successful setup. The empty
                    // onBeforeServiceDisconnected body means that after a disconnect isReady is
                    // false and startNoAdsPurchase returns without doing anything.
                    checkExistingPurchase()
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun checkExistingPurchase() {
        billingClient.queryPurchasesAsync(
            BillingClient.SkuType.INAPP
        ) { billingResult, mutatedPurchases ->
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Any INAPP purchase counts as the remove-ads product here, whatever its id or
                // state. For example, one returned purchase sets the flag to true and hides both
                // buttons, and an empty list sets it to false and shows them.
                if (mutatedPurchases.isNotEmpty()) {
                    // user has already purchased no ads
                    AppSharedPreferences.setSharedBoolean(this@TabsScreen, "noAdPurchased", true)
                    // hide no ads button
                    findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageView>(R.id.imageViewRight)
                        ?.hide()
                    // hide no ads button in sliding menu
                    slidingMenu?.visibleNoAds(false)
                } else {
                    // user has not purchased no ads
                    AppSharedPreferences.setSharedBoolean(this@TabsScreen, "noAdPurchased", false)
                    // show no ads button
                    findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageView>(R.id.imageViewRight)
                        ?.show()
                    // show no ads button in sliding menu
                    slidingMenu?.visibleNoAds(true)
                }
            }
        }
    }

    private fun startNoAdsPurchase() {
        // When billing is not connected, tapping either button does nothing and gives no feedback.
        if (billingClient.isReady) {
            // The same product id is checked again in the loop below and in onPurchasesUpdated.
            val skuList = arrayListOf("color.picker.no.ads")
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            billingClient.querySkuDetailsAsync(
                params.build()
            ) { billingResult, skuDetailsList ->
                // Process the result.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (skuDetails in skuDetailsList) {
                        val skuDetala = skuDetails.sku
                        // The flow launches only for the details whose id matches exactly; a
                        // failed query or null list launches nothing.
                        if (skuDetala == "color.picker.no.ads") {
                            val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                                .build()
                            billingClient.launchBillingFlow(this, flowParams)
                        }
                    }
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // A successful result with a null or empty list changes nothing.
            if (purchases.isNullOrEmpty()) {
                return
            }
            // Only the first purchase is checked. Its id is matched ignoring case, and a pending
            // purchase is skipped until a later update reports it as PURCHASED.
            purchases.firstOrNull()?.let { purchase ->
                if (purchase.skus.any { sku ->
                        sku.equals("color.picker.no.ads", true)
                    } && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        val params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        // The acknowledge result is ignored, and the flag below is stored whether
                        // or not acknowledgement succeeds.
                        billingClient.acknowledgePurchase(params) { }

                    }
                    AppSharedPreferences.setSharedBoolean(
                        this@TabsScreen, "noAdPurchased", true
                    )
                    // Recreating reruns onCreate: ad loading is skipped because of the stored
                    // flag, and a new billing query hides both remove-ads buttons.
                    recreate()
                }
            }
        }
    }

}
