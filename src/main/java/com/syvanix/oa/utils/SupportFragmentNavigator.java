package com.syvanix.oa.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.Navigator;

/**
 * The "fragment" destinations of a navigation graph, for the support library's fragments (the
 * navigation library's own fragment navigator takes androidx fragments). A destination names its
 * fragment class in android:name. Navigating replaces the fragment in the container and puts the
 * step on the fragment back stack; popping takes it off again at once, so that the fragment under
 * it has its view back when the caller goes on.
 */
@Navigator.Name("fragment")
public class SupportFragmentNavigator extends Navigator<SupportFragmentNavigator.Destination> {

    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private boolean mNavigated;

    public SupportFragmentNavigator(Context context, FragmentManager fragmentManager, int containerId) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    /**
     * A NavController for the activity's fragments in the container, which the container's views
     * find (Navigation.findNavController); the caller sets its graph.
     */
    public static NavController attach(FragmentActivity activity, int containerId) {
        NavController navController = new NavController(activity);
        navController.getNavigatorProvider().addNavigator(
                new SupportFragmentNavigator(activity, activity.getSupportFragmentManager(), containerId));
        Navigation.setViewNavController(activity.findViewById(containerId), navController);
        return navController;
    }

    @Override
    public Destination createDestination() {
        return new Destination(this);
    }

    @Override
    public NavDestination navigate(Destination destination, Bundle args, NavOptions navOptions, Extras navigatorExtras) {
        Fragment current = mFragmentManager.findFragmentById(mContainerId);
        // After a restore the fragment manager has already put the fragment back.
        boolean restored = !mNavigated && current != null
                && current.getClass().getName().equals(destination.className);
        mNavigated = true;
        if (restored) {
            return destination;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment fragment = Fragment.instantiate(mContext, destination.className, args);
        if (current == null) {
            transaction.add(mContainerId, fragment);
        } else {
            transaction.replace(mContainerId, fragment).addToBackStack(null);
        }
        transaction.commit();
        return destination;
    }

    @Override
    public boolean popBackStack() {
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }
        mFragmentManager.popBackStackImmediate();
        return true;
    }

    public static class Destination extends NavDestination {

        String className;

        public Destination(Navigator<? extends Destination> navigator) {
            super(navigator);
        }

        @Override
        public void onInflate(Context context, AttributeSet attrs) {
            super.onInflate(context, attrs);
            className = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
        }
    }
}
