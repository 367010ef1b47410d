/*
 * Holds one static provider. get() returns whatever was last assigned, or null before any
 * assignment.
 */
package com.syvanix.oa.features.search.data;

public class EasySearchDataProviderFactory {
    public static EasySearchDataProvider provider;

    public static EasySearchDataProvider get() {
        return provider;
    }
}
