/*
 * Application entry point for React Native. It keeps one MainApplicationReactNativeHost for its
 * whole lifetime and turns TurboModules on when it is created.
 */
package com.ixlelix.mobile;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.config.ReactFeatureFlags;
import com.ixlelix.mobile.newarchitecture.MainApplicationReactNativeHost;

public class MainApplication extends Application implements ReactApplication {
  /**
   * Built once with the application and returned by every getReactNativeHost call; the host test
   * casts it back to MainApplicationReactNativeHost.
   */
  private final ReactNativeHost mReactNativeHost = new MainApplicationReactNativeHost(this);

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    // The flag is a static field, so it holds for every React instance the process creates after
    // this point.
    super.onCreate();
    // TurboModules go through the host's delegate. SoLoader is initialised by React Native itself.
    ReactFeatureFlags.useTurboModules = true;
  }
}
