/*
 * Builds a slide-out side menu around an Activity's root view and routes taps on its rows.
 * Construction does all the setup. init injects the menu layout, with the root scaled to 75% while
 * the menu is open. It then looks up the invite, rate, privacy policy and no-ads rows, hides the
 * first three according to the constructor flags, and wires their listeners. Invite, rate and
 * privacy taps reach onClick, which closes the menu and starts the matching intent. The no-ads row
 * goes to the caller's listener instead. toggle and visibleNoAds are the runtime controls callers
 * use afterwards.
 */
package com.welnotec.colorpicker.slidingmenu

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout

import com.welnotec.colorpicker.R
import com.welnotec.colorpicker.screen.PrivacyPolicyScreen
import com.welnotec.colorpicker.util.hide
import com.yarolegovich.slidingrootnav.SlidingRootNav
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder
import com.yarolegovich.slidingrootnav.SlidingRootNavLayout

/**
 * context must be an Activity, because initSlidingMenu and openPrivacyPolicyScreen cast it. If it
 * is not, the cast fails during construction.
 */
class SlidingMenu constructor(
    private val context: Context,
    private val showInvite: Boolean,
    private val showRate: Boolean,
    private val showPrivacyPolicy: Boolean,
    private val noAdsClickListener: View.OnClickListener
) : View.OnClickListener {

    //SLIDING MENU
    var slidingMenu: SlidingRootNav? = null

    //SLIDING MENU LAYOUT
    private var slidingRootNavLayout: SlidingRootNavLayout? = null

    //RELATIVE LAYOUT NO ADS
    private var relativeLayoutNoAds: RelativeLayout? = null

    //INIT
    init {
        initSlidingMenu()
    }

    //INIT SLIDING MENU
    private fun initSlidingMenu() {
        slidingMenu = SlidingRootNavBuilder(context as Activity)
            .withMenuLayout(R.layout.sliding_menu_layout)
            .withRootViewScale(0.75f)
            .inject()

        // The built SlidingRootNav's layout is the container searched for the menu rows below. A
        // null slidingMenu leaves every row lookup null.
        slidingRootNavLayout = slidingMenu?.layout
        setSlidingMenuClickListeners()
    }

    //SET SLIDING MENU CLICK LISTENERS
    private fun setSlidingMenuClickListeners() {
        val relativeLayoutInvite =
            slidingRootNavLayout?.findViewById<RelativeLayout>(R.id.relativeLayoutInvite)
        val relativeLayoutRate =
            slidingRootNavLayout?.findViewById<RelativeLayout>(R.id.relativeLayoutRate)
        val relativeLayoutPrivacyPolicy =
            slidingRootNavLayout?.findViewById<RelativeLayout>(R.id.relativeLayoutPrivacyPolicy)
        relativeLayoutNoAds =
            slidingRootNavLayout?.findViewById<RelativeLayout>(R.id.relativeLayoutNoAds)

        //CHECK RELATIVE LAYOUTS
        if (!showInvite) relativeLayoutInvite?.hide()
        if (!showRate) relativeLayoutRate?.hide()
        if (!showPrivacyPolicy) relativeLayoutPrivacyPolicy?.hide()

        //CLICK LISTENERS
        relativeLayoutInvite?.setOnClickListener(this)
        relativeLayoutRate?.setOnClickListener(this)
        relativeLayoutPrivacyPolicy?.setOnClickListener(this)
        // The no-ads row is the only one handled outside onClick. It is never hidden here, only
        // through visibleNoAds.
        relativeLayoutNoAds?.setOnClickListener(noAdsClickListener)
    }

    //VISIBLE NO ADS
    fun visibleNoAds(visible: Boolean) {
        // GONE rather than INVISIBLE, so the row takes no space in the menu while hidden.
        relativeLayoutNoAds?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    //OPEN RATE SCREEN
    private fun openRateScreen() {
        val packageName = context.applicationInfo.packageName
        // The market: URI is tried first. When no installed app handles it,
        // ActivityNotFoundException switches to the same package's page on the web store, e.g.
        // details?id=<packageName>.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    //OPEN PRIVACY POLICY SCREEN
    private fun openPrivacyPolicyScreen() {
        context.startActivity(Intent(context, PrivacyPolicyScreen::class.java))
        (context as Activity).overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim)
    }

    //OPEN INVITE SCREEN
    private fun openInviteScreen() {
        val packageName = context.applicationInfo.packageName
        val descriptionText = context.getString(R.string.invite_desc_text)
        val androidStoreLink = "Android : https://play.google.com/store/apps/details?id=$packageName"
        // The shared text has two lines: the invite description, then the store link built from
        // this app's package name.
        val contentText = "$descriptionText\n$androidStoreLink"
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, contentText)
        sendIntent.type = "text/*"
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.invite_text)))
    }

    //ON CLICK
    override fun onClick(view: View) {
        when (view.id) {
            R.id.relativeLayoutInvite -> {
                // Each row closes the menu with animation before starting its screen. Any other id
                // falls through with no action.
                slidingMenu?.closeMenu(true)
                openInviteScreen()
            }

            R.id.relativeLayoutRate -> {
                slidingMenu?.closeMenu(true)
                openRateScreen()
            }

            R.id.relativeLayoutPrivacyPolicy -> {
                slidingMenu?.closeMenu(true)
                openPrivacyPolicyScreen()
            }
        }
    }

    //TOGGLE
    fun toggle() {
        // Comparing with true means a null slidingMenu takes the else branch, where the safe call
        // makes closeMenu a no-op.
        if (slidingMenu?.isMenuClosed == true)
            slidingMenu?.openMenu(true)
        else
            slidingMenu?.closeMenu(true)
    }
}
