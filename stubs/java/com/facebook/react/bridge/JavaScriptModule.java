// Stand-in for React Native's JavaScriptModule (host: React Native).
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
