// Stand-in for React Native's ViewManager (host: React Native): the members this project calls.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
    public abstract String getName();
}
