// Stand-in for utilcode's FragmentUtils of its support-library releases: the only utilcode served
// here (1.30.7) takes androidx fragments, and the app's fragments are support-library ones. Only
// the members the app calls; the build leaves the served class out.
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds the fragment to the container, hidden when isHide is true.
     */
    public static void add(FragmentManager fm, Fragment add, int containerId, boolean isHide) {
        FragmentTransaction ft = fm.beginTransaction().add(containerId, add, add.getClass().getName());
        if (isHide) {
            ft.hide(add);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds all fragments to the container and shows only the one at showIndex.
     */
    public static void add(FragmentManager fm, List<Fragment> adds, int containerId, int showIndex) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < adds.size(); i++) {
            Fragment fragment = adds.get(i);
            ft.add(containerId, fragment, fragment.getClass().getName() + i);
            if (i != showIndex) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment and hides the others of the list; each is told whether the user sees it
     * (setUserVisibleHint), which the pages' lazy loading waits for.
     */
    public static void showHide(Fragment show, List<Fragment> hide) {
        FragmentTransaction ft = show.getFragmentManager().beginTransaction().show(show);
        for (Fragment fragment : hide) {
            if (fragment != show && fragment.getFragmentManager() != null) {
                ft.hide(fragment);
                fragment.setUserVisibleHint(false);
            }
        }
        ft.commitAllowingStateLoss();
        show.setUserVisibleHint(true);
    }

    public static void remove(Fragment remove) {
        if (remove.getFragmentManager() != null) {
            remove.getFragmentManager().beginTransaction().remove(remove).commitAllowingStateLoss();
        }
    }
}
