/*
 * Renders the home-screen widget through WidgetHost and checks what the user sees and what taps
 * do. Without an API token it shows the log-in view. With a token, the tracked row is red with a
 * stop icon and a timer, and the other rows are green with a play icon. A tap on an idle row
 * starts that task, and a tap on the tracked row stops it. Each test begins with the tick loop
 * stopped, so a loop left running by another test cannot redraw the widget or change state
 * mid-test.
 */
package com.ixlelix.mobile.timeTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelix.mobile.MainActivity;
import com.ixlelix.mobile.R;
import com.ixlelix.mobile.timeTracking.models.TimeTrackingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingJobScheduler.class)
public class TimeTrackingWidgetTest {
  /**
   * Only task 1 has a breadcrumb, which lets tests check both the shown and the hidden breadcrumb.
   * The other test classes store this list too.
   */
  static final String TASKS = "[{\"id\":\"1\",\"name\":\"Write report\",\"breadcrump\":\"Acme / Docs\"},"
      + "{\"id\":\"2\",\"name\":\"Review code\",\"breadcrump\":\"\"},{\"id\":\"3\",\"name\":\"Plan\",\"breadcrump\":\"\"}]";

  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void stopTickLoop() {
    RecordingJobScheduler.stopTickLoop();
  }

  @Test
  public void showsLogInWithoutTokenAndTheListWithOne() {
    View widget = WidgetHost.widget(app, WidgetHost.addWidget(app));
    TextView logout = widget.findViewById(R.id.logout_view);
    assertEquals(View.VISIBLE, logout.getVisibility());
    assertEquals(app.getString(R.string.log_in), logout.getText().toString());
    assertEquals(View.GONE, widget.findViewById(R.id.tasks_container).getVisibility());

    TimeTrackingManagerTest.store(app, "apiToken", "token");
    // A new widget is added after the token is stored, because the first one keeps its logged-out
    // views until something redraws it.
    widget = WidgetHost.widget(app, WidgetHost.addWidget(app));
    assertEquals(View.VISIBLE, widget.findViewById(R.id.tasks_container).getVisibility());
    assertEquals(View.GONE, widget.findViewById(R.id.logout_view).getVisibility());
  }

  @Test
  public void rowsShowTheTrackedTaskRedWithStopAndTimerTheOthersGreenWithPlay() {
    TimeTrackingManagerTest.store(app, "apiToken", "token");
    TimeTrackingManagerTest.store(app, "widgetTasks", TASKS);
    // Tracking started 1 h 2 min 3.5 s ago, which is 3723 s and shows as 1:02:03. The extra 500 ms
    // keeps the reading at 3 seconds even if a little time passes before the rows render.
    long started = System.currentTimeMillis() - (3600 + 120 + 3) * 1000L - 500;
    TimeTrackingManagerTest.store(app, "widgetState", "{\"isTracking\":true,\"timestamp\":" + started + ",\"identifier\":\"s\",\"taskId\":\"1\"}");

    ListView list = WidgetHost.list(app, WidgetHost.addWidget(app));
    assertEquals(3, list.getChildCount());

    View tracked = list.getChildAt(0);
    assertEquals(app.getColor(R.color.red), color(tracked, R.id.task_dot));
    assertEquals(app.getColor(R.color.red), color(tracked, R.id.task_button_color));
    // The tracked row is red in both the dot and the button and carries the stop icon.
    assertEquals(R.drawable.ic_stop, icon(tracked));
    assertEquals("1:02:03", text(tracked, R.id.task_time));
    assertEquals("Write report", text(tracked, R.id.task_name));
    assertEquals(View.VISIBLE, tracked.findViewById(R.id.task_breadcrumb).getVisibility());

    View idle = list.getChildAt(1);
    assertEquals(app.getColor(R.color.green), color(idle, R.id.task_dot));
    assertEquals(R.drawable.ic_play, icon(idle));
    // An idle row has an empty timer, and its empty breadcrumb is hidden rather than shown blank.
    assertEquals("", text(idle, R.id.task_time));
    assertEquals(View.GONE, idle.findViewById(R.id.task_breadcrumb).getVisibility());
  }

  @Test
  public void tapOnAnIdleRowStartsItsTaskAndOnTheTrackedRowStopsIt() {
    TimeTrackingManagerTest.store(app, "apiToken", "token");
    TimeTrackingManagerTest.store(app, "widgetTasks", TASKS);
    int widgetId = WidgetHost.addWidget(app);

    // Position 2 is task 3 in the stored order.
    WidgetHost.tap(app, widgetId, 2);
    RecordingJobScheduler.handleQueuedWork();

    TimeTrackingState state = TimeTrackingManager.getStateSnapshot(app);
    assertTrue(state.isTracking);
    assertEquals("3", state.taskId);
    List<TimeTrackingState> history = TimeTrackingManager.getHistorySnapshot(app);
    assertEquals(1, history.size());
    assertEquals("3", history.get(0).taskId);
    // After the start, task 3 sits at position 1, so the tap at 1 below hits the tracked row and
    // stops it.
    assertEquals("3", TimeTrackingManager.getTasksSnapshot(app).get(1).id);
    Intent activity = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), activity.getComponent().getClassName());
    // A start from the widget also opens MainActivity. NEW_TASK is needed because the activity is
    // started from outside an activity.
    assertTrue((activity.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    WidgetHost.tap(app, widgetId, 1);
    RecordingJobScheduler.handleQueuedWork();

    assertFalse(TimeTrackingManager.getStateSnapshot(app).isTracking);
    // Two history entries: the start of task 3 and its stop.
    assertEquals(2, TimeTrackingManager.getHistorySnapshot(app).size());
  }

  private static int color(View row, int id) {
    // The tint is read back as a PorterDuffColorFilter; any other filter type would throw
    // ClassCastException here.
    return ((PorterDuffColorFilter) ((ImageView) row.findViewById(id)).getColorFilter()).getColor();
  }

  private static int icon(View row) {
    // Returns the resource id the status drawable was created from, which distinguishes ic_stop
    // from ic_play.
    return shadowOf(((ImageView) row.findViewById(R.id.task_status)).getDrawable()).getCreatedFromResId();
  }

  /**
   * Shared with TimeTrackingIntentServiceTest for reading notification texts.
   */
  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }
}
