/*
 * Drives TimeTrackingIntentService through its static start and stop calls and checks what a tick
 * produces and how stops and restarts change the stored state. Every test begins with a stopped
 * loop and the three tasks of TimeTrackingWidgetTest. Work is then handled round by round: the
 * first round runs the requested action, and the second runs the tick that action scheduled. The
 * notification under test is always the one with tag TimeTracker and id 0.
 */
package com.ixlelix.mobile.timeTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlelix.mobile.R;
import com.ixlelix.mobile.timeTracking.models.TimeTrackingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingJobScheduler.class)
public class TimeTrackingIntentServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

  @Before
  public void stopTickLoop() {
    RecordingJobScheduler.stopTickLoop();
    // Stored after the reset, so every test starts from the same three tasks, with task 1 named
    // Write report.
    TimeTrackingManagerTest.store(app, "widgetTasks", TimeTrackingWidgetTest.TASKS);
  }

  static Notification notification(NotificationManager manager) {
    // Returns null when nothing is posted under that tag and id, which is what the stop tests rely
    // on.
    return shadowOf(manager).getNotification("TimeTracker", 0);
  }

  @Test
  public void tickWhileTrackingPostsTheNotificationAndRendersTheWidget() {
    int widgetId = WidgetHost.addWidget(app);
    // The token is stored after addWidget drew the logged-out layout, so a visible list later can
    // only come from a redraw.
    TimeTrackingManagerTest.store(app, "apiToken", "token");

    TimeTrackingIntentService.timeTrackingStart(app, "1");
    RecordingJobScheduler.handleQueuedWork();
    RecordingJobScheduler.handleQueuedWork();
    // Runs whatever the handled work posted to the main thread before the views are inspected.
    shadowOf(Looper.getMainLooper()).idle();

    Notification notification = notification(manager);
    // The notification must name a channel that actually exists, or it would not be shown on
    // current Android.
    assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    View view = notification.contentView.apply(app, new FrameLayout(app));
    assertEquals("Write report", TimeTrackingWidgetTest.text(view, R.id.task_name));
    // Tracking began moments ago, so the timer reads 0:00: plus one digit, for example 0:00:03,
    // with unpadded hours and two-digit minutes and seconds.
    assertTrue(TimeTrackingWidgetTest.text(view, R.id.task_time).matches("0:00:0\\d"));
    // RENDER redrew the widget, which now has a token.
    assertEquals(View.VISIBLE, WidgetHost.widget(app, widgetId).findViewById(R.id.tasks_container).getVisibility());
  }

  @Test
  public void tickQueuedBeforeAStopDoesNothing() {
    TimeTrackingIntentService.timeTrackingStart(app, "1");
    RecordingJobScheduler.handleQueuedWork();
    // Removes the tick that the start queued, so it can be run by hand after the stop has been
    // handled.
    Intent tick = RecordingJobScheduler.work.remove(0);

    TimeTrackingIntentService.timeTrackingStop(app);
    RecordingJobScheduler.handleQueuedWork();
    // This stale tick runs after the stop. It must find the loop stopped and post nothing.
    Robolectric.setupService(TimeTrackingIntentService.class).onHandleWork(tick);

    assertNull(notification(manager));
  }

  @Test
  public void notificationStopButtonStopsTrackingAndCancelsIt() {
    TimeTrackingIntentService.timeTrackingStart(app, "1");
    RecordingJobScheduler.handleQueuedWork();
    RecordingJobScheduler.handleQueuedWork();

    View view = notification(manager).contentView.apply(app, new FrameLayout(app));
    // The click fires the button's PendingIntent. Idling the main looper delivers it, and the next
    // round handles the stop work it queued.
    view.findViewById(R.id.task_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    RecordingJobScheduler.handleQueuedWork();

    assertFalse(TimeTrackingManager.getStateSnapshot(app).isTracking);
    assertNull(notification(manager));
  }

  @Test
  public void startWhileTrackingClosesTheRunningSessionFirst() {
    TimeTrackingIntentService.timeTrackingStart(app, "1");
    // Both starts are queued before any handling, so a single round runs them in order.
    TimeTrackingIntentService.timeTrackingStart(app, "2");
    RecordingJobScheduler.handleQueuedWork();

    List<TimeTrackingState> history = TimeTrackingManager.getHistorySnapshot(app);
    // Three history entries: the start of task 1, its closing stop, and the start of task 2. The
    // stop reuses the first session's identifier, and the new start gets a fresh one.
    assertEquals(3, history.size());
    assertFalse(history.get(1).isTracking);
    assertEquals("1", history.get(1).taskId);
    assertEquals(history.get(0).identifier, history.get(1).identifier);
    assertNotEquals(history.get(1).identifier, history.get(2).identifier);
    assertEquals("2", TimeTrackingManager.getStateSnapshot(app).taskId);
  }
}
