/*
 * A runnable walk-through that prints rather than asserts. It loads a JSON file of preferences,
 * adds a widget, and replays each task id from the taps property as a tap on that task's row.
 * After every tap it prints the tracking state, the notification and the widget. Each tap is
 * followed by two rounds of queued work and an idle main looper, so the printed views show the
 * tapped action plus one tick. Without the prefs property, Paths.get receives null and the run
 * stops with NullPointerException.
 */
package com.ixlelix.mobile.timeTracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixlelix.mobile.R;
import com.ixlelix.mobile.timeTracking.models.TimeTrackingState;
import com.ixlelix.mobile.timeTracking.models.TimeTrackingTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The README's start: does the home screen's part for the widget and the notification, and prints
 * what a user sees. Run as mvn -q test -Dtest=TimeTrackingExample -Dprefs=FILE -Dtaps=ID,ID,...
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingJobScheduler.class)
public class TimeTrackingExample {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void run() throws Exception {
    // What the JS app writes into the preferences.
    JsonObject prefs = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(System.getProperty("prefs")))), JsonObject.class);
    // Every value is written as a string, so each entry must be a JSON primitive. widgetTasks, for
    // example, has to be its list encoded inside a string, because a nested object is rejected by
    // getAsString.
    SharedPreferences.Editor editor = app.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE).edit();
    for (String key : prefs.keySet()) {
      editor.putString(key, prefs.get(key).getAsString());
    }
    // commit is synchronous, so the values are stored before the widget provider reads them.
    editor.commit();

    int widgetId = WidgetHost.addWidget(app);
    System.out.println("== widget added");
    printWidget(widgetId);

    // A missing or empty property means no taps. The check is needed because splitting "" would
    // yield one empty id, and position would throw on it.
    String taps = System.getProperty("taps", "");
    for (String taskId : taps.isEmpty() ? new String[0] : taps.split(",")) {
      System.out.println("== tap on task " + taskId);
      // A start can reorder the stored tasks, so each id's position is looked up again right
      // before its tap rather than once up front.
      WidgetHost.tap(app, widgetId, position(taskId));
      // The tapped action, then one tick of the loop.
      RecordingJobScheduler.handleQueuedWork();
      RecordingJobScheduler.handleQueuedWork();
      shadowOf(Looper.getMainLooper()).idle();

      TimeTrackingState state = TimeTrackingManager.getStateSnapshot(app);
      System.out.println("state: " + (state.isTracking ? "tracking task " + state.taskId : "idle"));
      printNotification();
      printWidget(widgetId);
    }
    // Ticks still scheduled are never handled: the loop ends here.
    RecordingJobScheduler.work.clear();
  }

  /**
   * Linear search over the current stored order. An unknown id throws, which ends the run.
   */
  private int position(String taskId) {
    List<TimeTrackingTask> tasks = TimeTrackingManager.getTasksSnapshot(app);
    for (int i = 0; i < tasks.size(); i++) {
      if (tasks.get(i).id.equals(taskId)) {
        return i;
      }
    }
    throw new IllegalArgumentException("no task " + taskId);
  }

  private void printWidget(int widgetId) {
    // With no token the widget shows only this text view, so only its text is printed and the list
    // is skipped.
    TextView logout = WidgetHost.widget(app, widgetId).findViewById(R.id.logout_view);
    if (logout.getVisibility() == View.VISIBLE) {
      System.out.println("widget: " + logout.getText());
      return;
    }
    // Rebuilt from the stored data each time, so the rows reflect the state after the latest tap.
    ListView list = WidgetHost.list(app, widgetId);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      ImageView status = row.findViewById(R.id.task_status);
      // The row icon tells tracked from idle: ic_stop marks the tracked task, and any other
      // drawable is printed as play.
      boolean stop = shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.ic_stop;
      System.out.println("widget row " + i + ": [" + (stop ? "stop" : "play") + "] "
          + text(row, R.id.task_breadcrumb) + text(row, R.id.task_name) + text(row, R.id.task_time));
    }
  }

  private void printNotification() {
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    List<Notification> notifications = shadowOf(manager).getAllNotifications();
    if (notifications.isEmpty()) {
      System.out.println("notification: none");
      return;
    }
    // Only the first posted notification is printed. Its RemoteViews are inflated into a throwaway
    // FrameLayout so the texts can be read.
    View view = notifications.get(0).contentView.apply(app, new FrameLayout(app));
    System.out.println("notification: " + text(view, R.id.task_breadcrumb) + text(view, R.id.task_name)
        + text(view, R.id.task_time) + "[" + ((TextView) view.findViewById(R.id.task_button)).getText() + "]");
  }

  private static String text(View parent, int id) {
    TextView view = parent.findViewById(id);
    // Hidden views print nothing, so a task whose breadcrumb is hidden gets no empty quotes in the
    // line.
    return view.getVisibility() == View.VISIBLE ? "'" + view.getText() + "' " : "";
  }
}
