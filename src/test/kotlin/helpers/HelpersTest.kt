/*
 * Checks each helper alone with hand-built inputs and exact expected values, so a failing
 * assertion points to one helper. The file-wide Suppress lets the tests reach internal
 * declarations such as ScopeCoroutine and NO_THREAD_ELEMENTS. Robolectric supplies the Android
 * parts: the main looper, the package manager and log shadows, and a real FloatingActionButton.
 * The only state shared between tests is the static DeviceFeatures cache, which its test clears
 * before use.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package helpers

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.collection.ArraySet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.BundlableSavedStateRegistry
import com.google.ads.AdRequest.ErrorCode
import com.google.ads.AdRequest.Gender
import app.mainthread.MainThreadHandles
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.extractor.TrackOutput
import com.google.android.exoplayer2.upstream.DataReader
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.gms.internal.ads.AdRequestParcel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.protobuf.ByteString
import com.shockwave.pdfium.util.Size
import fab.FabShadowImpl
import g6.NO_THREAD_ELEMENTS
import g6.restoreThreadContext
import g6.updateThreadContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import priledor.FitMode
import priledor.PageSizer
import savedstate.SavedStateController
import savedstate.SavedStateOwner
import savedstate.escapeCString
import savedstate.findEffectiveAdUnitId
import savedstate.matchesAnyRegex
import savedstate.parseSeiMessages
import savedstate.readSeiValue
import savedstate.readTimestamp
import savedstate.requireSet
import savedstate.runBlock
import savedstate.toLegacyCode
import savedstate.toUserInfo
import savedstate.waitUninterruptibly
import util.ApiLevel
import util.DeviceFeatures
import util.SetFactory
import java.util.Date
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each int is truncated to a byte, so 0xFF is stored as -1 and read back as 255 by unsigned
     * reads.
     */
    private fun bytes(vararg values: Int) = ParsableByteArray(ByteArray(values.size) { values[it].toByte() })

    @Test
    fun pageSizerFitsByWidthHeightOrBoth() {
        // WIDTH: a 200×100 page fitted to width 300 scales by 300 / 200 = 1.5 and becomes 300×150.
        // The equal second size scales the same way.
        val width = PageSizer(FitMode.WIDTH, Size(200, 100), Size(200, 100), Size(300, 999), false)
        assertEquals(listOf(300f, 150f, 1.5f, 300f, 150f), listOf(width.scaledPageSize.width, width.scaledPageSize.height, width.pageScale, width.scaledViewSize.width, width.scaledViewSize.height))
        // HEIGHT: 100×200 fitted to height 400 scales by 400 / 200 = 2 and becomes 200×400.
        val height = PageSizer(FitMode.HEIGHT, Size(100, 200), Size(100, 200), Size(999, 400), false)
        assertEquals(listOf(200f, 400f, 2f, 200f, 400f), listOf(height.scaledViewSize.width, height.scaledViewSize.height, height.viewScale, height.scaledPageSize.width, height.scaledPageSize.height))
        // BOTH: for 200×100 in 400×150, the width ratio 2 and the height ratio 1.5 give the
        // smaller, 1.5, so the result is 300×150. The 100×100 size scales to 150×150.
        val both = PageSizer(FitMode.BOTH, Size(200, 100), Size(100, 100), Size(400, 150), false)
        assertEquals(listOf(300f, 150f, 1.5f, 150f, 150f), listOf(both.scaledPageSize.width, both.scaledPageSize.height, both.pageScale, both.scaledViewSize.width, both.scaledViewSize.height))
    }

    @Test
    fun setFactoryChoosesArraySetForSmallSets() {
        // The limit is 256 elements, or 128 when the flag is true. Up to the limit the result is
        // an ArraySet; one more gives a HashSet.
        assertTrue(SetFactory.createSet<String>(256, false) is ArraySet)
        assertTrue(SetFactory.createSet<String>(257, false) is HashSet)
        assertTrue(SetFactory.createSet<String>(128, true) is ArraySet)
        assertTrue(SetFactory.createSet<String>(129, true) is HashSet)
    }

    @Test
    fun deviceFeaturesAnswerFromThePackageManagerOnce() {
        // Both answers are cached in static fields, so the test clears them to make the package
        // manager be asked again.
        DeviceFeatures.cachedCnServicesUpdater = null
        DeviceFeatures.cachedCnFeature = null
        val packages = shadowOf(app.packageManager)
        packages.setSystemFeature("com.google.android.feature.services_updater", true)
        // The services_updater feature alone gives false.
        assertFalse(DeviceFeatures.hasCnServicesUpdater(app))
        packages.setSystemFeature("cn.google.services", true)
        packages.setSystemFeature("cn.google", true)
        // Still false after the cn features are set, because the first answer was cached.
        assertFalse(DeviceFeatures.hasCnServicesUpdater(app))
        assertTrue(DeviceFeatures.hasCnFeature(app))
        DeviceFeatures.cachedCnServicesUpdater = null
        // After the cache is cleared, the same query sees the new features and answers true.
        assertTrue(DeviceFeatures.hasCnServicesUpdater(app))
        assertTrue(ApiLevel.isAtLeastLollipop())
    }

    @Test
    fun mainThreadHandlerRunsBlocksOnTheMainLooper() {
        val looper = Looper.getMainLooper()
        // The boolean becomes the handler's mAsynchronous flag, which the test reads by
        // reflection.
        assertFalse(ReflectionHelpers.getField<Boolean>(MainThreadHandles.createHandler(looper, false), "mAsynchronous"))
        assertTrue(ReflectionHelpers.getField<Boolean>(MainThreadHandles.createHandler(looper, true), "mAsynchronous"))
        var ranOn: Looper? = null
        CoroutineScope(MainThreadHandles.handler!!).launch { ranOn = Looper.myLooper() }
        // launch has only posted the block, so it has not run before the looper idles.
        assertEquals(null, ranOn)
        shadowOf(looper).idle()
        assertSame(looper, ranOn)
    }

    /**
     * A context element that logs each update and restore. Its update returns "before" plus its
     * name, so the restore log shows which saved value came back.
     */
    private class Element(val name: String, val log: MutableList<String>) : ThreadContextElement<String> {
        /**
         * A fresh key object per instance lets three Elements coexist in one context instead of
         * replacing each other.
         */
        override val key = object : CoroutineContext.Key<Element> {}
        override fun updateThreadContext(context: CoroutineContext) = "before $name".also { log += "update $name" }
        override fun restoreThreadContext(context: CoroutineContext, oldState: String) { log += "restore $oldState" }
    }

    @Test
    fun threadContextUpdatesEachElementAndRestoresInReverse() {
        val log = mutableListOf<String>()
        // An empty context gives the shared NO_THREAD_ELEMENTS marker, and restoring that marker
        // logs nothing.
        val none = EmptyCoroutineContext.updateThreadContext(null)
        assertSame(NO_THREAD_ELEMENTS, none)
        EmptyCoroutineContext.restoreThreadContext(none)
        val one = Element("a", log)
        one.restoreThreadContext(one.updateThreadContext(null))
        val several = Element("a", log) + Element("b", log) + Element("c", log)
        // Three elements are updated in the order a, b, c and restored in the order c, b, a, each
        // with the value its own update returned.
        several.restoreThreadContext(several.updateThreadContext(null))
        assertEquals(listOf("update a", "restore before a", "update a", "update b", "update c", "restore before c", "restore before b", "restore before a"), log)
    }

    @Test
    fun readTimestampReadsThePcrOfItsPidOnly() {
        // Transport stream packet: sync byte 0x47, PID ((0x01 & 0x1F) << 8) | 0x00 = 256,
        // adaptation field of length 7 with the PCR flag 0x10. The PCR base is 33 bits: 32 bits
        // holding 1, then the top bit of 0x80, giving (1 << 1) | 1 = 3.
        val packet = intArrayOf(0x47, 0x01, 0x00, 0x20, 7, 0x10, 0, 0, 0, 1, 0x80, 0)
        assertEquals(3L, readTimestamp(bytes(*packet), 0, 256))
        // The same packet read for PID 257 gives C.TIME_UNSET.
        assertEquals(C.TIME_UNSET, readTimestamp(bytes(*packet), 0, 257))
    }

    @Test
    fun adUnitMappingSkipsAndReportsAnInvalidPattern() {
        // "(" does not compile, so it is skipped and reported under the "Ads" tag. "ab" is found
        // inside "abc", so a pattern only has to occur in the text, not span it.
        assertTrue(matchesAnyRegex(JSONArray(listOf("(", "ab")), "abc"))
        assertTrue(ShadowLog.getLogsForTag("Ads").any { it.msg == "RtbAdapterMap.hasAtleastOneRegexMatch" })
        // A null pattern array matches nothing.
        assertFalse(matchesAnyRegex(null, "abc"))
        val mapping = JSONObject("""{"k": [{"including": ["x"]}, {"including": ["ab"], "excluding": ["abz"], "effective_ad_unit_id": "eff"}]}""")
        // The first entry's only pattern, "x", does not match. The second includes "ab" and does
        // not exclude "abc", so its effective id "eff" is returned.
        assertEquals("eff", findEffectiveAdUnitId(mapping, "abc", "k"))
        // "abz" matches the second entry's exclusion, and no entry is left, so the result is an
        // empty string.
        assertEquals("", findEffectiveAdUnitId(mapping, "abz", "k"))
    }

    @Test
    fun runBlockReturnsTheResultOrRethrows() {
        val caller = Continuation<Int>(EmptyCoroutineContext) {}
        // The block runs with the given receiver, and its value is returned: "seven".length + 2 =
        // 7.
        assertEquals(7, ScopeCoroutine(EmptyCoroutineContext, caller).runBlock("seven") { length + 2 })
        assertThrows(IllegalStateException::class.java) {
            // An exception thrown by the block reaches the caller as is.
            ScopeCoroutine(EmptyCoroutineContext, caller).runBlock("x") { error("fails") }
        }
    }

    @Test
    fun smallConversions() {
        // In declaration order the error codes map to 1, 3, 2 and 0.
        assertEquals(listOf(1, 3, 2, 0), ErrorCode.values().map { toLegacyCode(it) })
        val bytes = ByteString.copyFrom(byteArrayOf('a'.code.toByte(), '"'.code.toByte(), '\n'.code.toByte(), 1, -1))
        // Printable bytes stay as they are, the quote and newline get backslash escapes, and other
        // bytes become three octal digits: 1 gives \001, and -1 (0xFF) gives \377.
        assertEquals("a\\\"\\n\\001\\377", bytes.escapeCString())
        val request = AdRequestParcel().apply { keywords = listOf("a", "a", "b"); gender = 2; birthday = 5 }
        // Duplicate keywords collapse into a set, gender 2 becomes FEMALE, birthday 5 becomes
        // Date(5), and the true argument becomes consent.
        val user = request.toUserInfo(true)
        assertEquals(listOf(Date(5), Gender.FEMALE, setOf("a", "b"), true), listOf(user.birthday, user.gender, user.keywords, user.consent))
        "set".requireSet(String::class.java)
        // A non-null value passes; null throws with the class name followed by "must be set".
        assertEquals("java.lang.String must be set", assertThrows(IllegalStateException::class.java) { null.requireSet(String::class.java as Class<String?>) }.message)
    }

    @Test
    fun waitUninterruptiblyWaitsAndKeepsTheInterrupt() {
        val future = CompletableFuture<String>()
        // The future is completed from another thread after 50 ms, while the test thread waits.
        thread { Thread.sleep(50); future.complete("done") }
        // The thread is interrupted before waiting. The value must still come back, and the
        // interrupt flag must still be set afterwards, which Thread.interrupted reads and clears.
        Thread.currentThread().interrupt()
        assertEquals("done", future.waitUninterruptibly())
        assertTrue(Thread.interrupted())
    }

    /**
     * Records each sample's bytes and each metadata call as lists, in call order.
     */
    private class Output : TrackOutput {
        val samples = mutableListOf<List<Any?>>()
        override fun format(format: Format) {}
        override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int) = error("unused")
        override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) {
            samples.add(ByteArray(length).also { data.readBytes(it, 0, length) }.toList())
        }
        override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
            samples.add(listOf(timeUs, flags, size, offset))
        }
    }

    @Test
    fun seiCaptionsGoToEveryOutput() {
        // Each 0xFF byte adds 255, and the first smaller byte ends the value: 255 + 255 + 5 = 515.
        // Input that ends after a 0xFF gives -1.
        assertEquals(515, readSeiValue(bytes(0xFF, 0xFF, 5)))
        assertEquals(-1, readSeiValue(bytes(0xFF)))
        val first = Output()
        val outputs = arrayOf<TrackOutput>(first, Output())
        // One message of type 4 and size 13. Its three data bytes 1, 2, 3 reach every output,
        // followed by metadata with time 9, flags 1, size 3 and offset 0.
        parseSeiMessages(9L, bytes(4, 13, 0xB5, 0, 0x31, 0x47, 0x41, 0x39, 0x34, 3, 0x41, 0xFF, 1, 2, 3), outputs)
        val expected = listOf(listOf<Any?>(1.toByte(), 2.toByte(), 3.toByte()), listOf<Any?>(9L, 1, 3, 0))
        outputs.forEach { assertEquals(expected, (it as Output).samples) }
        // A message that claims 20 bytes when fewer remain still consumes all input and writes
        // nothing new.
        val malformed = bytes(4, 20, 0xB5)
        parseSeiMessages(9L, malformed, outputs)
        assertEquals(0, malformed.bytesLeft())
        assertEquals(expected, first.samples)
    }

    /**
     * createUnsafe skips LifecycleRegistry's main-thread checks, and the controller supplies the
     * registry.
     */
    private class Owner : SavedStateOwner {
        val lifecycle = LifecycleRegistry.createUnsafe(this)
        private val controller = SavedStateRegistryController.create(this)
        override fun getLifecycle(): Lifecycle = lifecycle
        override val savedStateRegistry get() = controller.savedStateRegistry
    }

    @Test
    fun savedStateIsSavedAndRestoredOnceWhileInitialized() {
        val first = SavedStateController(Owner())
        first.restoreState(null)
        // A second restore on the same controller throws.
        assertEquals("SavedStateRegistry was already restored.", assertThrows(IllegalStateException::class.java) { first.restoreState(null) }.message)
        // A provider registered under "provider" adds its bundle to what saveState writes.
        first.registry.components.putIfAbsent("provider", BundlableSavedStateRegistry.SavedStateProvider { Bundle().apply { putInt("x", 1) } })
        val saved = Bundle().also { first.saveState(it) }
        val second = SavedStateController(Owner())
        // A fresh controller restores the saved bundle. Saving again without registering the
        // provider still holds x = 1, so restored state is carried into the next save.
        second.restoreState(saved)
        val again = Bundle().also { second.saveState(it) }
        assertEquals(1, again.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")!!.getBundle("provider")!!.getInt("x"))
        // Restoring once the lifecycle has moved past INITIALIZED, here to CREATED, throws.
        val late = Owner().apply { lifecycle.currentState = Lifecycle.State.CREATED }
        assertThrows(IllegalStateException::class.java) { SavedStateController(late).restoreState(null) }
    }

    @Test
    fun fabShadowGivesElevationPaddingAndAnimator() {
        val button = FloatingActionButton(app).apply { elevation = 4f }
        val shadow = FabShadowImpl(button, FloatingActionButton.ShadowDelegateImpl(button)).apply { pressedTranslationZ = 2.5f }
        assertEquals(4f, shadow.getElevation())
        val rect = Rect()
        shadow.getPadding(rect)
        // Before compat padding is set, every side of the padding is minus half the button's size.
        assertEquals(Rect(-button.sizeDimension / 2, -button.sizeDimension / 2, -button.sizeDimension / 2, -button.sizeDimension / 2), rect)
        shadow.expandBoundsForA11y = true
        shadow.getPadding(rect)
        // With expandBoundsForA11y set, the padding becomes all zero.
        assertEquals(Rect(), rect)
        button.compatPadding = true
        shadow.onElevationsChanged(4f, 6f, 2.5f)
        // With compat padding on, an elevation change installs a state list animator and pads the
        // button.
        assertTrue(button.stateListAnimator != null)
        assertEquals(7, button.paddingLeft)
        button.elevation = 8f
        shadow.onCompatShadowChanged()
        // Raising the elevation from 4 to 8 and reporting it moves the padding from 7 to 11.
        assertEquals(11, button.paddingTop)
    }
}
