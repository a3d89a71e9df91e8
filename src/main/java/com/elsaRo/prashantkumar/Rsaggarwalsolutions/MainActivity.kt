/*
 * Home screen that lists the chapter PDFs from the assets and opens the tapped one in
 * SolutionActivity, passing its file name under EXTRA_SOLUTION. The launch goes through
 * solutionLauncher, so the returned result reaches MainActivityObserver. onCreate also asks
 * UpdateManager for update info, handled by UpdateCheckListener on the main executor.
 * runWithCallback does the same for a review flow with ReviewFlowLauncher.
 */
package com.elsaRo.prashantkumar.Rsaggarwalsolutions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.ChapterAdapter
import app.launcher.MainActivityObserver
import app.launcher.ReviewFlowLauncher
import app.launcher.UpdateCheckListener
import reviewmanager.ReviewClient
import tasks.CallbackExecutors
import update.UpdateManager

class MainActivity : AppCompatActivity() {

    /**
     * Key of the long timestamp that AppTest writes to and reads from MySharedPreference.
     */
    @JvmField
    val timestampKey = longPreferencesKey("timestamp")

    /**
     * Registered in a field initializer because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED.
     */
    private val solutionLauncher = registerForActivityResult(StartActivityForResult(), MainActivityObserver(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The chapters are the PDFs that the app ships in its assets.
        val chapters = assets.list("").orEmpty().filter { it.endsWith(".pdf") }.sorted()
        // The chapter list above was sorted as text, so a "Chapter 10.pdf" would come before
        // "Chapter 2.pdf".
        findViewById<RecyclerView>(R.id.chapters).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = ChapterAdapter(chapters) { chapter ->
                solutionLauncher.launch(
                    Intent(this@MainActivity, SolutionActivity::class.java).putExtra(EXTRA_SOLUTION, chapter)
                )
            }
        }

        val updateManager = UpdateManager(this)
        updateManager.requestUpdateInfo().addListener(CallbackExecutors.main, UpdateCheckListener(updateManager, this))
    }

    /** Asks for the review flow; onComplete runs once the user has been through it. */
    fun runWithCallback(onComplete: () -> Unit) {
        val manager = ReviewClient(this)
        manager.requestReviewFlow().addListener(CallbackExecutors.main, ReviewFlowLauncher(manager, this, onComplete))
    }

    companion object {
        const val EXTRA_SOLUTION = "solution"

        /**
         * Each delegate keeps one DataStore per file name, so these are two separate stores that
         * every Context in the process shares.
         */
        val Context.MySharedPreference by preferencesDataStore(name = "MySharedPreference")
        val Context.dataStore by preferencesDataStore(name = "settings")
    }
}
