/*
 * Robolectric tests that drive MainActivity and SolutionActivity through their real layouts. They
 * check the chapter list, the PDF viewer, the swipe-direction setting, the review prompt and the
 * update flow. Both preference stores are cleared before each test, and the static hooks on
 * ReviewClient and UpdateManager are reset after it, so no test sees another test's state. Loading
 * and data store writes finish asynchronously, so most checks poll with until, which idles the
 * main looper between tries. The review tests share returnFromSolution, which delivers a result
 * from a solution screen, and reviewDialog, which waits for the Play Core dialog.
 */
package com.elsaRo.prashantkumar.Rsaggarwalsolutions

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.elsaRo.prashantkumar.Rsaggarwalsolutions.MainActivity.Companion.MySharedPreference
import com.elsaRo.prashantkumar.Rsaggarwalsolutions.MainActivity.Companion.dataStore
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import reviewmanager.ReviewClient
import update.UpdateManager

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    @Before
    fun clearSettings() = runBlocking<Unit> {
        app.dataStore.edit { it.clear() }
        app.MySharedPreference.edit { it.clear() }
    }

    /**
     * Both hooks are static, so a value set by one test would otherwise stay set for every later
     * test in the same process.
     */
    @After
    fun resetStandIns() {
        ReviewClient.requestFailure = null
        UpdateManager.storeVersionCode = null
    }

    /** Runs the main looper until [done] holds or about five seconds pass. */
    private fun until(millis: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // idle runs every task queued so far on the paused main looper, including tasks that
            // other threads posted since the last try.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            // The short sleep lets work on other threads progress before the next idle.
            Thread.sleep(10)
        }
        // Callers either assert on this result or ignore it when they only want to let time pass.
        return false
    }

    /**
     * Returns only the rows the RecyclerView has laid out as child views, which may be fewer than
     * its adapter items.
     */
    private fun rows(activity: MainActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.chapters)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * setup takes the activity through create, start, resume and visible, with the same extra the
     * chapter list sends.
     */
    private fun openSolution(name: String): SolutionActivity = Robolectric.buildActivity(
        SolutionActivity::class.java,
        Intent(app, SolutionActivity::class.java).putExtra(MainActivity.EXTRA_SOLUTION, name)
    ).setup().get()

    /**
     * Depth-first search that returns the view itself when it matches, else the first match among
     * its descendants.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /**
     * Reads the PDFView field named nightMode by reflection.
     */
    private fun nightMode(pdfView: PDFView): Boolean = ReflectionHelpers.getField(pdfView, "nightMode")

    @Test
    fun listShowsEachChapterAndATapOpensIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rows = rows(activity)
        // Two asset files give two rows; each title is the file name, and each subtitle is the
        // name without ".pdf".
        assertEquals(
            listOf("Chapter 1.pdf" to "Chapter 1", "Chapter 2.pdf" to "Chapter 2"),
            rows.map { it.findViewById<TextView>(R.id.chapter_name).text.toString() to it.findViewById<TextView>(R.id.sub_title).text.toString() }
        )
        rows[1].performClick()
        // Reading nextStartedActivityForResult also removes that start from the shadow's queue.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SolutionActivity::class.java.name, started.component!!.className)
        assertEquals("Chapter 2.pdf", started.getStringExtra(MainActivity.EXTRA_SOLUTION))
    }

    @Test
    fun solutionLoadsThePdfAndReopensAtTheCurrentPage() {
        val activity = openSolution("Chapter 2.pdf")
        assertEquals("Chapter 2", activity.title)
        val pdfView = activity.findViewById<PDFView>(R.id.pdfView)
        // Chapter 2.pdf has three pages, so a page count of 3 means loading has finished.
        assertTrue(until { pdfView.pageCount == 3 })
        // jumpTo takes a zero-based index, so 2 is the third and last page.
        pdfView.jumpTo(2)
        assertTrue(until { activity.currentPage == 2 })
        // Clicks the first action-bar item found. The next check shows that it switches to
        // horizontal swiping and reloads at the same page.
        find(activity.window.decorView, ActionMenuItemView::class.java)!!.performClick()
        assertTrue(until { !pdfView.isSwipeVertical && pdfView.pageCount == 3 && pdfView.currentPage == 2 })
    }

    @Test
    fun directionItemFlipsTheSettingIconAndSwipeDirection() {
        val activity = openSolution("Chapter 1.pdf")
        val pdfView = activity.findViewById<PDFView>(R.id.pdfView)
        // The view starts vertical because clearSettings left no direction stored.
        assertTrue(until { pdfView.pageCount == 2 && pdfView.isSwipeVertical })
        val key = booleanPreferencesKey("direction")
        // The first click stores false and swipes horizontally; the second stores true and swipes
        // vertically again.
        for (expected in listOf(false, true)) {
            val item = find(activity.window.decorView, ActionMenuItemView::class.java)!!
            item.performClick()
            assertTrue(until {
                // Each pass waits until the stored setting, the viewer's direction and an
                // unchanged night mode all agree.
                runBlocking { app.dataStore.data.first()[key] } == expected && pdfView.isSwipeVertical == expected && !nightMode(pdfView)
            })
            val icon = if (expected) R.drawable.ic_baseline_swap_vert_24 else R.drawable.ic_baseline_swap_horiz_24
            // The item's icon must follow the stored direction: a vertical arrow for true, a
            // horizontal one for false.
            assertTrue(until { shadowOf(item.itemData.icon).createdFromResId == icon })
        }
        // Preparing the menu again keeps one icon collector beside the document's.
        repeat(3) { activity.invalidateOptionsMenu() }
        // Counts the children of the lifecycle scope's Job. If each preparation added a collector
        // without cancelling the old one, three preparations would push this above two.
        assertTrue(until { activity.lifecycleScope.coroutineContext[Job]!!.children.count() == 2 })
    }

    @Test
    fun aMissingPdfEndsInTheErrorPathAndTheScreenStays() {
        val activity = openSolution("Chapter 9.pdf")
        // The test waits on the PDFView's "load pdf error" log line.
        assertTrue(until { ShadowLog.getLogsForTag("PDFView").any { it.msg == "load pdf error" } })
        // Even after the failed load, the screen stays open and keeps the title taken from the
        // file name.
        assertFalse(activity.isFinishing)
        assertEquals("Chapter 9", activity.title)
    }

    /** Comes back from a solution with [stored] as the timestamp. */
    private fun returnFromSolution(stored: Long?): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With null the key stays absent, as on a first run.
        if (stored != null) runBlocking { app.MySharedPreference.edit { it[activity.timestampKey] = stored } }
        // Opening a chapter starts the solution screen through the result launcher, so a result
        // can come back.
        rows(activity)[0].performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // Removes the same start from the plain started-activity queue, so the next peek sees only
        // later starts.
        shadowOf(activity).nextStartedActivity
        // Delivers RESULT_OK to the launcher's observer, which the tests below show starts the
        // review check.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        return activity
    }

    /** The review dialog's intent, if one starts within [millis]. */
    private fun reviewDialog(activity: MainActivity, millis: Long): Intent? {
        val dialog = PlayCoreDialogWrapperActivity::class.java.name
        // Waits up to millis for the next started activity to be the Play Core dialog. The result
        // is ignored because the next line reads the queue either way.
        until(millis) { shadowOf(activity).peekNextStartedActivity()?.component?.className == dialog }
        // Returns whatever started next, or null if nothing started.
        return shadowOf(activity).nextStartedActivity
    }

    private fun storedTimestamp(activity: MainActivity) = runBlocking { app.MySharedPreference.data.first()[activity.timestampKey] }

    @Test
    fun reviewIsAskedWithNoOrAnOldTimestampAndStoresTheTime() {
        // Both a missing timestamp and one 3 × 86,400,000 ms old must lead to a review prompt.
        for (stored in listOf(null, System.currentTimeMillis() - 3 * day)) {
            val activity = returnFromSolution(stored)
            val dialog = reviewDialog(activity, 5000)!!
            assertEquals(PlayCoreDialogWrapperActivity::class.java.name, dialog.component!!.className)
            assertTrue(dialog.hasExtra("confirmation_intent"))
            // Answers through the dialog's ResultReceiver as the Play Core activity would, which
            // completes the flow.
            dialog.getParcelableExtra<ResultReceiver>("result_receiver")!!.send(Activity.RESULT_OK, null)
            // The stored timestamp must fall within the last minute, so the flow wrote it after
            // completion.
            assertTrue(until { (storedTimestamp(activity) ?: 0) > System.currentTimeMillis() - 60_000 })
        }
    }

    @Test
    fun aRecentTimestampAsksNothing() {
        // A timestamp one day old counts as recent: no dialog starts and the stored value stays
        // exactly as written.
        val stored = System.currentTimeMillis() - day
        val activity = returnFromSolution(stored)
        assertNull(reviewDialog(activity, 1500))
        assertEquals(stored, storedTimestamp(activity))
    }

    @Test
    fun aFailedReviewRequestStartsNothing() {
        // With a failing review request, nothing is started and no timestamp is written.
        ReviewClient.requestFailure = IllegalStateException("no store")
        val activity = returnFromSolution(null)
        assertNull(reviewDialog(activity, 1500))
        assertNull(storedTimestamp(activity))
    }

    @Test
    fun aNewerStoreVersionStartsTheUpdateFlow() {
        val quiet = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Only idles the looper for about half a second; the condition never holds.
        until(500) { false }
        assertNull(shadowOf(quiet).nextStartedActivityForResult)
        // The next activity is created with store version code 2 set.
        UpdateManager.storeVersionCode = 2L
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(until { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val update = shadowOf(activity).nextStartedActivityForResult
        // Request code 999 and a market details link for this package identify the update flow.
        assertEquals(999, update.requestCode)
        assertEquals("market://details?id=" + app.packageName, update.intent.dataString)
    }
}
