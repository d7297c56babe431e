/*
 * Exposes to JavaScript a native module named "TimeTrackingModule". Its update method asks the
 * intent service to sync its tick loop with the persisted tracking state.
 */
package com.ixlelix.mobile.timeTracking;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class TimeTrackingModule extends ReactContextBaseJavaModule {
    public TimeTrackingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void update() {
        TimeTrackingIntentService.syncWithApp(getReactApplicationContext());
    }

    @NonNull
    @Override
    public String getName() {
        return "TimeTrackingModule";
    }
}
