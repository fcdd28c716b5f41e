/*
 * Collector whose every emit throws the stored error, which must be assigned before the first
 * emit.
 */
package flow.share

import kotlinx.coroutines.flow.FlowCollector

internal class ThrowingCollector : FlowCollector<Any?> {
    lateinit var error: Throwable

    override suspend fun emit(value: Any?) {
        throw error
    }
}
