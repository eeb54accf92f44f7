// Stand-in for React Native's CatalystInstance (host: React Native): hands out the JS side.
package com.facebook.react.bridge;

public interface CatalystInstance {
    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);
}
