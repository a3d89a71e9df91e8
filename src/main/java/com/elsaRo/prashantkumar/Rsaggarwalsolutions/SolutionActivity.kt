/*
 * Shows a PDF asset named by an intent extra and lets the menu toggle a stored boolean direction
 * preference that controls how pages swipe. Both onCreate and onPrepareOptionsMenu collect the
 * same DirectionFlow built over the shared dataStore. Each value reloads the viewer and updates
 * the menu icon. The menu collector is cancelled and replaced each time the menu is prepared.
 */
package com.elsaRo.prashantkumar.Rsaggarwalsolutions

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.elsaRo.prashantkumar.Rsaggarwalsolutions.MainActivity.Companion.dataStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.launcher.DirectionFlow
import app.launcher.MainActivityObserver
import app.launcher.ResultCallbackListener

class SolutionActivity:AppCompatActivity() {

    private val pdfView by lazy { findViewById<PDFView>(R.id.pdfView) }
    private val adView by lazy { findViewById<AdView>(R.id.ad_view_solution_activity) }
    private val adRequest by lazy { AdRequest.Builder().build() }
    var currentPage = 0
    private var menuCollector: Job? = null

    val directionKey = booleanPreferencesKey("direction")
    private val settings: DirectionFlow by lazy {
        DirectionFlow(dataStore.data, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solution)

        val solutionId = intent.getStringExtra(MainActivity.EXTRA_SOLUTION)

        // Drops the last four characters, so "ch1.pdf" becomes "ch1". A null extra leaves the
        // title null.
        this.title = solutionId?.dropLast(4)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        lifecycleScope.launch {
            // collectLatest cancels an unfinished block when a new value arrives, so each emission
            // rebuilds the viewer from the asset.
            settings.collectLatest {
                pdfView
                    .fromAsset(solutionId)
                    .apply {
                        enableSwipe(true)
                        // A true direction value swipes vertically, matching the vertical icon.
                        nightMode(false)
                        swipeHorizontal(!it)
                        // Reopens at currentPage, which stays 0 unless something else assigns it.
                        defaultPage(currentPage)
                        onLoad(MainActivityObserver(this@SolutionActivity))
                        onPageChange(ResultCallbackListener(this@SolutionActivity))
                        enableAnnotationRendering(true)
                        autoSpacing(true)
                        load()
                    }
            }
        }
        adView.loadAd(adRequest)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            // Matches the item by its title, ignoring case, rather than by id.
            if (item.title.contains("direction", true)) {
                lifecycleScope.launch {
                    dataStore.edit { preferences ->
                        preferences[directionKey] = !(preferences[directionKey] ?: true)
                    }
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown before the coroutine starts reach this handler. Failures
            // inside the launched edit do not.
            handle()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.solution_menu, menu)
        // Without this cancel, each menu preparation would add another live collector.
        menuCollector?.cancel()
        menuCollector = lifecycleScope.launch {
            settings.collectLatest {
                // Assumes the direction item is at index 0 of the inflated menu.
                menu?.getItem(0)?.setIcon(
                    when (it) {
                        true -> R.drawable.ic_baseline_swap_vert_24
                        else -> R.drawable.ic_baseline_swap_horiz_24
                    }
                )
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    private fun handle() {
        Toast.makeText(this, "Could not change the direction", Toast.LENGTH_SHORT).show()
    }

}
