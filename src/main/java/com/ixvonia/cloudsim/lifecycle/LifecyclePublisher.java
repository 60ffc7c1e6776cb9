/*
 * Turns lifecycle callbacks into integer codes on a BehaviorProcessor: 1 create, 2 createView, 3
 * start, 4 resume, 5 pause, 6 stop, 7 destroyView, 8 destroy. The host calls each method from the
 * matching callback, and UntilLifecycleTransformer compares against these codes.
 */
package com.ixvonia.cloudsim.lifecycle;

import io.reactivex.processors.BehaviorProcessor;

/**
 * fragment或Activity生命周期事件的发射器
 */
public class LifecyclePublisher {

    /**
     * 用于保存和发射Fragment生命周期事件的BehaviorProcessor
     */
    private final BehaviorProcessor<Integer> lifecycleEvents = BehaviorProcessor.create();

    /**
     * BehaviorProcessor replays the latest code to each new subscriber, so a stream bound after
     * onDestroy receives 8 at once and ends immediately.
     */
    public BehaviorProcessor<Integer> getLifecycleEvents() {
        return lifecycleEvents;
    }

    public void onCreate() {
        lifecycleEvents.onNext(1);
    }

    public void onCreateView() {
        lifecycleEvents.onNext(2);
    }

    public void onStart() {
        lifecycleEvents.onNext(3);
    }

    public void onResume() {
        lifecycleEvents.onNext(4);
    }

    public void onPause() {
        lifecycleEvents.onNext(5);
    }

    public void onStop() {
        lifecycleEvents.onNext(6);
    }

    public void onDestroyView() {
        // 7 and 8 are the codes the transformer stops on.
        lifecycleEvents.onNext(7);
    }

    public void onDestroy() {
        lifecycleEvents.onNext(8);
    }
}
