/*
 * Shows the app's single React Native screen. The activity names the JS component "mobile" and
 * supplies a delegate whose root view is switched to Fabric before it is handed back.
 */
package com.ixlelix.mobile;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;

public class MainActivity extends ReactActivity {
  /**
   * Name of the component registered from JS.
   */
  @Override
  protected String getMainComponentName() {
    return "mobile";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName()) {
      @Override
      protected ReactRootView createRootView() {
        // Fabric renders the app, through the UIManager that the host supplies.
        ReactRootView reactRootView = new ReactRootView(getContext());
        // The flag is set before the view is returned, so React Native mounts the component into
        // it with Fabric.
        reactRootView.setIsFabric(true);
        return reactRootView;
      }
    };
  }
}
