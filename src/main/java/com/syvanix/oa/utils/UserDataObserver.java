package com.syvanix.oa.utils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Tells the screens showing the user's avatar that it has changed.
 */
public class UserDataObserver {

    private static final List<Function1<String, Void>> headUrlObservers = new ArrayList<>();

    /**
     * The same instance must be passed to removeObserverHeadUrl when the screen goes away.
     */
    public static void observerHeadUrl(Function1<String, Void> observer) {
        if (!headUrlObservers.contains(observer)) {
            headUrlObservers.add(observer);
        }
    }

    public static void removeObserverHeadUrl(Function1<String, Void> observer) {
        headUrlObservers.remove(observer);
    }

    /**
     * Calls every observer with the new avatar path.
     */
    public static void onHeadUrlChange(String headUrl) {
        for (Function1<String, Void> observer : new ArrayList<>(headUrlObservers)) {
            observer.invoke(headUrl);
        }
    }
}
