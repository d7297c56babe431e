/*
 * Supplies the rows of the widget's task list. The service returns a factory that caches the task
 * and state snapshots in onCreate and reloads them in onDataSetChanged. getViewAt then renders one
 * row per task, with a play or stop icon, a color, a timer and a fill-in intent. The host merges
 * that fill-in intent into the template set by TimeTrackingWidget, so a tap reaches that provider.
 * Timers are frozen at render time until the next data refresh.
 */
package com.ixlelix.mobile.timeTracking.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.res.ResourcesCompat;

import com.ixlelix.mobile.R;
import com.ixlelix.mobile.timeTracking.TimeTrackingManager;
import com.ixlelix.mobile.timeTracking.models.TimeTrackingState;
import com.ixlelix.mobile.timeTracking.models.TimeTrackingTask;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TasksListService extends RemoteViewsService {

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new StackRemoteViewsFactory(getApplicationContext(), intent);
  }

  private class StackRemoteViewsFactory implements RemoteViewsFactory {
    private Context context;
    private int appWidgetId;
    private List<TimeTrackingTask> tasks;
    private TimeTrackingState state;


    public StackRemoteViewsFactory(Context context, Intent intent) {
      this.context = context;
      // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
      appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
      tasks = TimeTrackingManager.getTasksSnapshot(context);
      state = TimeTrackingManager.getStateSnapshot(context);
    }

    @Override
    public void onDestroy() {
      tasks.removeAll(tasks);
    }

    @Override
    public int getCount() {
      return tasks.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
      RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_task);
      TimeTrackingTask task = tasks.get(position);

      // Only the row whose id equals the state's taskId is tracking; it gets the stop icon, red
      // color and timer. All other rows get play, green and an empty time.
      boolean isTracking = task.id.equals(state.taskId);

      int taskColor;
      int buttonDrawable;

      String formattedTimer = "";

      if (isTracking) {
        buttonDrawable = R.drawable.ic_stop;
        taskColor = ResourcesCompat.getColor(getResources(), R.color.red, null);

        // Example: 45,000 ms elapsed gives 45 s, 0 min and 0 h, shown as "0:00:45".
        long difference = System.currentTimeMillis() - state.timestamp;

        long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds);
        long hours = TimeUnit.MINUTES.toHours(minutes);

        formattedTimer =
          String.format("%01d", hours) + ":" +
            String.format("%02d", minutes % 60) + ":" +
            String.format("%02d", seconds % 60);
      } else {
        taskColor = ResourcesCompat.getColor(getResources(), R.color.green, null);
        buttonDrawable = R.drawable.ic_play;
      }

      // RemoteViews calls setColorFilter by name on the target view, so task_dot and
      // task_button_color must be views that have that method.
      remoteView.setInt(R.id.task_dot, "setColorFilter", taskColor);
      remoteView.setInt( R.id.task_button_color, "setColorFilter", taskColor);

      remoteView.setTextViewText(R.id.task_breadcrumb, task.breadcrump);
      if (task.breadcrump.length() < 1) {
        remoteView.setViewVisibility(R.id.task_breadcrumb, View.GONE);
      } else {
        remoteView.setViewVisibility(R.id.task_breadcrumb, View.VISIBLE);
      }
      remoteView.setTextViewText(R.id.task_name, task.name);
      remoteView.setTextViewText(R.id.task_time, formattedTimer);
      remoteView.setImageViewResource(R.id.task_status, buttonDrawable);

      // The fill-in intent carries only extras. The template PendingIntent from TimeTrackingWidget
      // supplies the component and the TASKS_LIST_ITEM_CLICK action. isTracking records the row's
      // state as rendered, so a tap acts on what the row showed.
      Intent listItemClickIntent = new Intent();

      listItemClickIntent.putExtra("taskId", task.id);
      listItemClickIntent.putExtra("isTracking", isTracking);
      remoteView.setOnClickFillInIntent(R.id.task, listItemClickIntent);


      return remoteView;
    }

    /**
     * Returning null lets the host use its default loading view.
     */
    @Override
    public RemoteViews getLoadingView() {
      return null;
    }

    @Override
    public int getViewTypeCount() {
      return 1;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public boolean hasStableIds() {
      return true;
    }

    /**
     * Runs after TimeTrackingWidget.onUpdate calls notifyAppWidgetViewDataChanged. Reloading both
     * snapshots here is what updates the timers and the play/stop icons.
     */
    @Override
    public void onDataSetChanged() {
      tasks = TimeTrackingManager.getTasksSnapshot(context);
      state = TimeTrackingManager.getStateSnapshot(context);
    }
  }
}
