/*
 * Runs the stored action on a wrapper built by h_2 from delegate and the current coroutine
 * context, releases that wrapper whether the action returns or throws, and then chains into
 * subscribe of a delegate that is itself a SubscriptionCollector.
 */
package flow.share

import ih.h_2
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext

internal class SubscriptionCollector<T> : FlowCollector<T> {
    /**
     * Both delegate and action must be assigned before subscribe or emit is called.
     */
    lateinit var delegate: FlowCollector<T>
    lateinit var action: suspend FlowCollector<in T>.() -> Unit

    suspend fun subscribe() {
        val safeCollector = h_2(delegate, coroutineContext)
        try {
            action(safeCollector)
        } catch (ce: Throwable) {
            safeCollector.releaseIntercepted()
            throw ce
        }
        safeCollector.releaseIntercepted()
        (delegate as? SubscriptionCollector<*>)?.subscribe()
    }

    override suspend fun emit(value: T) {
        delegate.emit(value)
    }
}
