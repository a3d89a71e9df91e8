/*
 * Two small holders used in coroutine thread context handling. The first is a marker that prints
 * as its name in angle brackets. ThreadState fills values and elements side by side for up to n
 * context elements, and i counts the slots used.
 */
package g6

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** A unique marker value, named for debugging. */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}

/** The elements of a context and the values their updates returned, in update order. */
internal class ThreadState(@JvmField val context: CoroutineContext, n: Int) {
    @JvmField val values = arrayOfNulls<Any>(n)
    @JvmField val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    @JvmField var i = 0
}
