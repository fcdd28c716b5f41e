/*
 * The code's short name (flow.share.SubscriptionCollector) for kotlinx.coroutines' own
 * SafeCollector (kotlinx.coroutines.flow.internal), which kotlinx-coroutines-core serves but
 * declares internal, so Kotlin code can't name it: this hands emit and releaseIntercepted on to one.
 */
package ih;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.SafeCollector;

public final class h_2<T> implements FlowCollector<T> {
    private final SafeCollector<T> collector;

    public h_2(FlowCollector<? super T> collector, CoroutineContext collectContext) {
        this.collector = new SafeCollector<T>(collector, collectContext);
    }

    @Override
    public Object emit(T value, Continuation<? super Unit> completion) {
        return collector.emit(value, completion);
    }

    public void releaseIntercepted() {
        collector.releaseIntercepted();
    }
}
