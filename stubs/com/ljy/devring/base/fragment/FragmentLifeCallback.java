// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ljy.devring.DevRing;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Follows every IBaseFragment of the activities that registered it: feeds its lifecycle events to
 * a subject RxLifecycleUtil binds to, keeps it on the event bus if it asks for that, and passes
 * saved state to onSaveState / onRestoreState.
 */
public class FragmentLifeCallback extends FragmentManager.FragmentLifecycleCallbacks {
    private static final Map<Fragment, BehaviorSubject<FragmentEvent>> sSubjects = Collections.synchronizedMap(new HashMap<>());

    /**
     * The lifecycle events of fragment, or null when it is not (or no longer) followed.
     */
    public static BehaviorSubject<FragmentEvent> getLifecycleSubject(Object fragment) {
        return sSubjects.get(fragment);
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        if (f instanceof IBaseFragment) {
            BehaviorSubject<FragmentEvent> subject = BehaviorSubject.create();
            sSubjects.put(f, subject);
            subject.onNext(FragmentEvent.ATTACH);
        }
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        if (!(f instanceof IBaseFragment)) {
            return;
        }
        emit(f, FragmentEvent.CREATE);
        IBaseFragment baseFragment = (IBaseFragment) f;
        if (baseFragment.isUseEventBus()) {
            DevRing.busManager().register(f);
        }
        if (savedInstanceState != null) {
            baseFragment.onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        emit(f, FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.START);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.RESUME);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.PAUSE);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.STOP);
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        if (f instanceof IBaseFragment) {
            ((IBaseFragment) f).onSaveState(outState);
        }
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.DESTROY);
        if (f instanceof IBaseFragment && ((IBaseFragment) f).isUseEventBus()) {
            DevRing.busManager().unregister(f);
        }
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.DETACH);
        sSubjects.remove(f);
    }

    private void emit(Fragment fragment, FragmentEvent event) {
        BehaviorSubject<FragmentEvent> subject = sSubjects.get(fragment);
        if (subject != null) {
            subject.onNext(event);
        }
    }
}
