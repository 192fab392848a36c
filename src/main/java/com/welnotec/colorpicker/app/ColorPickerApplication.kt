/*
 * Sets up process-wide services when the app starts. First it starts an asynchronous Firestore
 * lookup that stores an ad-priority flag. Then it initializes both ad SDKs and applies a
 * test-device list once the mobile ads SDK reports it is ready. Because the lookup finishes later
 * through a listener, the flag may be stored after the ad SDKs have started. attachBaseContext
 * runs before onCreate and installs multidex.
 */
package com.welnotec.colorpicker.app

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.welnotec.colorpicker.preferences.AppSharedPreferences
import com.welnotec.colorpicker.preferences.Keys

class ColorPickerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        checkAdsPreference()
        AudienceNetworkAds.initialize(this)
        // The request configuration is set only inside the completion callback, that is, after
        // initialization finishes.
        MobileAds.initialize(this) { initializationStatus: InitializationStatus? ->
            MobileAds.setRequestConfiguration(RequestConfiguration.Builder()
                    .setTestDeviceIds(listOf(
                            "B3EEABB8EE11C2BE770B684D95219ECB",
                            "B2261C6706D2853400EADF6B79DD82B9",
                            "396173EDCA8376072EF7D99C1021E44A",
                            "4FBB4990AF902108BFFA70DC563907D6",
                            "B175A8DF9F8A1C8C7836C7CED30208CD"))
                    .build())
        }
    }

    // Reads this app's ad network priority from a secondary Firebase project and stores it locally.
    private fun checkAdsPreference() {
        val options = FirebaseOptions.Builder()
                .setProjectId("demoproject")
                .setApplicationId("YOUR_FIREBASE_APPLICATION_ID")
                .setDatabaseUrl("https://demoproject.example")
                .build()
        // A named app instance keeps this query on these options rather than on the default
        // FirebaseApp's project.
        val secondary = FirebaseApp.initializeApp(this, options, "demoproject")
        // Matches documents whose package field equals this app's package name. No failure
        // listener is attached, so on error the stored flag keeps its previous value.
        Firebase.firestore(secondary).collection("apps").whereEqualTo("package", packageName).get().addOnSuccessListener { queryDocumentSnapshots ->
            if (!queryDocumentSnapshots.isEmpty) {
                // Only the first matching document is read. A missing field or null document data
                // stores false.
                AppSharedPreferences.setSharedBoolean(this, Keys.IS_FIRST_PRIORITY_FB, (queryDocumentSnapshots.documents[0]?.data?.get("isFirstPriorityFB") ?: false) as Boolean)
            }
        }
    }

    /**
     * MultiDex.install runs here because attachBaseContext comes before onCreate, so classes from
     * secondary dex files can load before onCreate uses them.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
