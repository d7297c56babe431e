/*
 * Checks what TimeTrackingManager reads from an empty preferences file, and one start of the
 * placeholder task. store writes a single string into the group.ixlelix.mobile preferences that
 * the manager reads, and the other test classes reuse it to set up their state.
 */
package com.ixlelix.mobile.timeTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixlelix.mobile.timeTracking.models.TimeTrackingState;
import com.ixlelix.mobile.timeTracking.models.TimeTrackingTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeTrackingManagerTest {
  private final Application app = RuntimeEnvironment.getApplication();

  static void store(Context context, String key, String value) {
    // commit, not apply, so the value is stored before the very next read.
    context.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE).edit().putString(key, value).commit();
  }

  @Test
  public void nothingStoredReadsAsDefaults() {
    assertFalse(TimeTrackingManager.getStateSnapshot(app).isTracking);
    assertTrue(TimeTrackingManager.getHistorySnapshot(app).isEmpty());
    List<TimeTrackingTask> tasks = TimeTrackingManager.getTasksSnapshot(app);
    // With no task list stored, the manager reads a single placeholder task with id 0.
    assertEquals(1, tasks.size());
    assertEquals("0", tasks.get(0).id);
    assertEquals("(select task)", tasks.get(0).name);
    assertEquals("", TimeTrackingManager.getApiTokenSnapshot(app));
    assertFalse(TimeTrackingManager.getTimeTrackingWithLocationEnabledSnapshot(app));

    // The flag is stored as text, and upper-case TRUE already reads as enabled.
    store(app, "timeTrackingWithLocation", "TRUE");
    assertTrue(TimeTrackingManager.getTimeTrackingWithLocationEnabledSnapshot(app));
  }

  @Test
  public void startOfNoTaskIsRecordedButReordersNothing() {
    String tasks = "[{\"id\":\"1\",\"name\":\"A\",\"breadcrump\":\"\"},{\"id\":\"2\",\"name\":\"B\",\"breadcrump\":\"\"}]";
    store(app, "widgetTasks", tasks);

    // Id 0 is the placeholder and is not in the stored list.
    TimeTrackingManager.startTracking(app, "0");

    TimeTrackingState state = TimeTrackingManager.getStateSnapshot(app);
    assertTrue(state.isTracking);
    assertEquals("0", state.taskId);
    assertEquals(1, TimeTrackingManager.getHistorySnapshot(app).size());
    // The list is compared as the exact stored string. A start of a listed task reorders it, but
    // id 0 leaves the text untouched.
    assertEquals(tasks, app.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE).getString("widgetTasks", null));
  }
}
