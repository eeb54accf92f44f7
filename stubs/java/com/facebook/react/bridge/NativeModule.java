// Stand-in for React Native's NativeModule (host: React Native): the members this project calls.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
