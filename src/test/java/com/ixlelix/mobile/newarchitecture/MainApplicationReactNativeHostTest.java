/*
 * Robolectric checks on the host that the running MainApplication really builds. Its packages must
 * register TimeTrackingModule, its JSI package must supply exactly one UIManager, and an update
 * from JS must start or stop the notification tick loop to match the state stored in shared
 * preferences. The host and a fresh ReactApplicationContext come from the test application.
 * registry rebuilds the modules from the host's packages each time it is called.
 * RecordingJobScheduler is installed as the JobScheduler shadow, so queued service work runs only
 * when a test hands it over.
 */
package com.ixlelix.mobile.newarchitecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ixlelix.mobile.MainApplication;
import com.ixlelix.mobile.timeTracking.RecordingJobScheduler;
import com.ixlelix.mobile.timeTracking.TimeTrackingModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingJobScheduler.class)
public class MainApplicationReactNativeHostTest {
  private final MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
  /**
   * This cast holds only because MainApplication creates a MainApplicationReactNativeHost; a
   * different host type fails here with ClassCastException.
   */
  private final MainApplicationReactNativeHost host = (MainApplicationReactNativeHost) application.getReactNativeHost();
  private final ReactApplicationContext context = new ReactApplicationContext(application);

  /** The host's packages' modules, joined as React Native joins them. */
  private NativeModuleRegistry registry() {
    NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, null);
    for (ReactPackage reactPackage : host.getPackages()) {
      builder.processPackage(reactPackage);
    }
    // processPackage asks each package for its modules, and TimeTrackingPackage builds a new
    // module each time. Each registry call therefore yields its own module instances.
    return builder.build();
  }

  @Test
  public void hostOfTheRunningAppGivesTheTimeTrackingModuleAndFabric() {
    assertNotNull(registry().getModule("TimeTrackingModule"));
    assertEquals("index", host.getJSMainModuleName());
    assertFalse(host.getUseDeveloperSupport());
    List<JSIModuleSpec> specs = host.getJSIModulePackage().getJSIModules(context, null);
    assertEquals(1, specs.size());
    // The single spec is of type UIManager, the renderer that MainActivity's Fabric root view
    // depends on.
    assertEquals(JSIModuleType.UIManager, specs.get(0).getJSIModuleType());
  }

  @Test
  public void updateFromJsStartsAndStopsTheTickLoopToMatchTheStoredState() {
    // Resets the static tick-loop flag and clears the shared work list, which earlier tests in the
    // same run may have left busy.
    RecordingJobScheduler.stopTickLoop();
    NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    TimeTrackingModule module = (TimeTrackingModule) registry().getModule("TimeTrackingModule");
    // These are the preferences the JS app writes. widgetState marks task 2 as tracked since
    // timestamp 0.
    SharedPreferences preferences = application.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE);
    preferences.edit()
        .putString("widgetTasks", "[{\"id\":\"2\",\"name\":\"Review code\",\"breadcrump\":\"\"}]")
        .putString("widgetState", "{\"isTracking\":true,\"timestamp\":0,\"identifier\":\"s\",\"taskId\":\"2\"}")
        .commit();

    // The sync, then the first tick.
    module.update();
    RecordingJobScheduler.handleQueuedWork();
    // This second round runs the tick that the sync queued. Only that tick posts the notification,
    // under tag TimeTracker and id 0.
    RecordingJobScheduler.handleQueuedWork();
    assertNotNull(shadowOf(manager).getNotification("TimeTracker", 0));

    // The state now says not tracking. The next sync must stop the loop and cancel the
    // notification, and one round of queued work is enough for that.
    preferences.edit().putString("widgetState", "{\"isTracking\":false,\"timestamp\":0}").commit();
    module.update();
    RecordingJobScheduler.handleQueuedWork();
    // The same tag and id as above, so this checks that the one posted notification is now gone.
    assertNull(shadowOf(manager).getNotification("TimeTracker", 0));
  }
}
