/*
 * Gives React Native one TimeTrackingModule, built on the application context it is asked for, and
 * no view managers.
 */
package com.ixlelix.mobile.timeTracking;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers TimeTrackingModule with React Native. It has no views.
 */
public class TimeTrackingPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // A new module is made on each call, bound to the context passed in. singletonList makes
        // the returned list immutable.
        return Collections.singletonList(new TimeTrackingModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // This is an immutable empty list, so nothing may be added to it.
        return Collections.emptyList();
    }
}
