// Stand-in for React Native's NativeModule (host: React Native): the members this project calls.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /** Called when React Native tears the module down. */
    default void invalidate() {
    }
}
