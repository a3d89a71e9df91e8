package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandles {

    /**
     * The singleton main thread handler.
     * Built on an async handler where possible, or null if it cannot be created.
     */
    val handler = runCatching {
        // Any exception from the reflective handler creation is swallowed here, leaving handler
        // null.
        HandlerWrapper(createHandler(Looper.getMainLooper(), async = true), null, false)
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    @Suppress("DEPRECATION")
    fun createHandler(looper: Looper, async: Boolean): Handler = when {
        !async -> Handler(looper)
        // From API 28 the static createAsync factory is looked up by reflection.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        else -> try {
            // Below API 28 the hidden (Looper, Callback, boolean) constructor is used with async
            // set to true.
            Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType,
            ).newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async constructor.
            Handler(looper)
        }
    }
}
