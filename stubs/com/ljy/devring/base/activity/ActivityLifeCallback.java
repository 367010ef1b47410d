// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ljy.devring.DevRing;
import com.ljy.devring.base.fragment.FragmentLifeCallback;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Follows every IBaseActivity: feeds its lifecycle events to a subject RxLifecycleUtil binds to,
 * keeps it on the event bus if it asks for that, and follows its fragments if it asks for that.
 */
public class ActivityLifeCallback implements Application.ActivityLifecycleCallbacks {
    private static final Map<Activity, BehaviorSubject<ActivityEvent>> sSubjects = Collections.synchronizedMap(new HashMap<>());
    private static final FragmentLifeCallback sFragmentLifeCallback = new FragmentLifeCallback();

    /**
     * The lifecycle events of activity, or null when it is not (or no longer) followed.
     */
    public static BehaviorSubject<ActivityEvent> getLifecycleSubject(Object activity) {
        return sSubjects.get(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!(activity instanceof IBaseActivity)) {
            return;
        }
        BehaviorSubject<ActivityEvent> subject = BehaviorSubject.create();
        sSubjects.put(activity, subject);
        subject.onNext(ActivityEvent.CREATE);
        IBaseActivity baseActivity = (IBaseActivity) activity;
        if (baseActivity.isUseEventBus()) {
            DevRing.busManager().register(activity);
        }
        if (baseActivity.isUseFragment() && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(sFragmentLifeCallback, true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        emit(activity, ActivityEvent.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        emit(activity, ActivityEvent.RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        emit(activity, ActivityEvent.PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        emit(activity, ActivityEvent.STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!(activity instanceof IBaseActivity)) {
            return;
        }
        emit(activity, ActivityEvent.DESTROY);
        sSubjects.remove(activity);
        IBaseActivity baseActivity = (IBaseActivity) activity;
        if (baseActivity.isUseEventBus()) {
            DevRing.busManager().unregister(activity);
        }
        if (baseActivity.isUseFragment() && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .unregisterFragmentLifecycleCallbacks(sFragmentLifeCallback);
        }
    }

    private void emit(Activity activity, ActivityEvent event) {
        BehaviorSubject<ActivityEvent> subject = sSubjects.get(activity);
        if (subject != null) {
            subject.onNext(event);
        }
    }
}
