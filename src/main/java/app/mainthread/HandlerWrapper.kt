/*
 * Posts each coroutine block to the handler's message queue, so the block runs on that handler's
 * looper thread. The coroutine machinery asks isDispatchNeeded first. It answers false only when
 * invokeImmediately is set and the caller is already on that looper, and then the block runs in
 * place instead of being posted.
 */
package app.mainthread

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Runs coroutine blocks on [handler]. With [invokeImmediately], a caller already on the
 * handler's looper runs the block at once.
 */
class HandlerWrapper(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean,
) : CoroutineDispatcher() {

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun toString(): String = name ?: handler.toString()
}
