// Stand-in for React Native's WritableArray (host: React Native).
package com.facebook.react.bridge;

public interface WritableArray {
    void pushMap(WritableMap map);
}
