// Stand-in for React Native's ReactContextBaseJavaModule (host: React Native).
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    /**
     * A null context is returned here, whereas React Native throws.
     */
    public final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
