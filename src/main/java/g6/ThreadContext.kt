package g6

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

@JvmField
val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

/**
 * Updates the thread context for every [ThreadContextElement] in this context.
 * [oldState] is either the element count, a single element, or null to count them first.
 */
internal fun CoroutineContext.updateThreadContext(oldState: Any?): Any? {
    // A null oldState means the elements have not been counted yet. Any other value comes from an
    // earlier threadContextSize call.
    val countOrElement = oldState ?: threadContextSize()
    return when {
        // With no elements, the marker tells restoreThreadContext to do nothing.
        countOrElement == 0 -> NO_THREAD_ELEMENTS
        // A count only arises for two or more elements. A single element comes back as the element
        // itself and goes to the else branch. Each element and the value it returned are stored in
        // fold order.
        countOrElement is Int -> fold(ThreadState(this, countOrElement)) { state, element ->
            if (element is ThreadContextElement<*>) {
                state.elements[state.i] = element as ThreadContextElement<Any?>
                state.values[state.i] = element.updateThreadContext(state.context)
                state.i++
            }
            state
        }
        else -> (countOrElement as ThreadContextElement<Any?>).updateThreadContext(this)
    }
}

internal fun CoroutineContext.restoreThreadContext(oldState: Any?) {
    when (oldState) {
        NO_THREAD_ELEMENTS -> return
        // Restore in reverse order of the updates
        is ThreadState -> for (i in oldState.elements.size - 1 downTo 0) {
            oldState.elements[i]!!.restoreThreadContext(this, oldState.values[i])
        }
        else -> {
            // A single element was updated: find the first one in the context
            val element = fold<ThreadContextElement<Any?>?>(null) { found, element ->
                if (found != null)
                    found
                else if (element is ThreadContextElement<*>)
                    element as ThreadContextElement<Any?>
                else null
            }!!
            // oldState is the value this same element returned from its update.
            element.restoreThreadContext(this, oldState)
        }
    }
}

/**
 * Returns the number of [ThreadContextElement]s in this context, or the element itself
 * when the running count is 0.
 */
internal fun CoroutineContext.threadContextSize(): Any = fold<Any>(0) { oldSize, element ->
    if (element is ThreadContextElement<*>)
        (oldSize as? Int ?: 1).takeIf { it != 0 }?.plus(1) ?: element
    else oldSize
}
