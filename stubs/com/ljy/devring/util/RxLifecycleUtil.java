// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.util;

import com.ljy.devring.base.activity.ActivityLifeCallback;
import com.ljy.devring.base.fragment.FragmentLifeCallback;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Transformers that end a stream with the lifecycle of an IBaseActivity or IBaseFragment DevRing
 * follows. For any other object the stream is not ended early.
 */
public class RxLifecycleUtil {
    /**
     * Ends the stream when the activity or fragment is destroyed.
     */
    public static <T> LifecycleTransformer<T> bindUntilDestroy(Object object) {
        BehaviorSubject<ActivityEvent> activitySubject = ActivityLifeCallback.getLifecycleSubject(object);
        if (activitySubject != null) {
            return RxLifecycle.bindUntilEvent(activitySubject, ActivityEvent.DESTROY);
        }
        BehaviorSubject<FragmentEvent> fragmentSubject = FragmentLifeCallback.getLifecycleSubject(object);
        if (fragmentSubject != null) {
            return RxLifecycle.bindUntilEvent(fragmentSubject, FragmentEvent.DESTROY);
        }
        return RxLifecycle.bind(Observable.never());
    }

    /**
     * Ends the stream when the fragment reaches event.
     */
    public static <T> LifecycleTransformer<T> bindUntilEvent(Object object, FragmentEvent event) {
        BehaviorSubject<FragmentEvent> fragmentSubject = FragmentLifeCallback.getLifecycleSubject(object);
        if (fragmentSubject != null) {
            return RxLifecycle.bindUntilEvent(fragmentSubject, event);
        }
        return RxLifecycle.bind(Observable.never());
    }
}
