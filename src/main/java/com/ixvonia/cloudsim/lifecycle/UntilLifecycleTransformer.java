/*
 * Completes a Flowable once its host publishes a destroy code, which cancels the upstream. apply
 * passes the lifecycle processor through skipWhile, which drops codes until the first destroy
 * code, and uses the result as the trigger for takeUntil.
 */
package com.ixvonia.cloudsim.lifecycle;

import android.support.annotation.NonNull;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.BehaviorProcessor;

import org.reactivestreams.Publisher;

public class UntilLifecycleTransformer<T> implements FlowableTransformer<T, T> {
    private final BehaviorProcessor<Integer> stopSignal;

    private UntilLifecycleTransformer() throws IllegalAccessException {
        // Blocks construction without a processor, even when this constructor is reached by
        // reflection.
        throw new IllegalAccessException();
    }

    public UntilLifecycleTransformer(@NonNull BehaviorProcessor<Integer> stopSignal) {
        this.stopSignal = stopSignal;
    }

    @Override
    public Publisher<T> apply(Flowable<T> tFlowable) {
        // For example, the latest code 4 is replayed on subscription and skipped; when 7 arrives
        // it passes skipWhile, and takeUntil completes the stream.
        return tFlowable.takeUntil(stopSignal.skipWhile(new Predicate<Integer>() {
            @Override
            public boolean test(Integer integer) throws Exception {
                return isNotDestroyEvent(integer);
            }

            // 7 = destroyView, 8 = destroy (see LifecyclePublisher), 9 also ends the stream
            public boolean isNotDestroyEvent(Integer event) throws Exception {
                return event != 7
                        && event != 8
                        && event != 9;
            }
        }));
    }
}
