/*
 * Application start-up that initializes the Mobile Ads SDK once, with AppFlagListener's shared
 * instance as the completion listener.
 */
package com.elsaRo.prashantkumar.Rsaggarwalsolutions

import android.app.Application
import app.launcher.AppFlagListener
import com.google.android.gms.ads.MobileAds

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this, AppFlagListener.instance)
    }
}
