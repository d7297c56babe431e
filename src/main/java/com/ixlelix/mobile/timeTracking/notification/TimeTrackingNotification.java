/*
 * Builds and posts the time-tracking notification from stored snapshots. notify reads the state,
 * works out the time elapsed since its timestamp, and finds the tracked task by id in the task
 * snapshot. It then fills a custom layout and posts it under a fixed tag and id. The timer text is
 * computed once per call, so notify must be called again to move it forward. The stop button
 * broadcasts back to this receiver, and cancel removes the notification using the same tag and id
 * branch that notify uses.
 */
package com.ixlelix.mobile.timeTracking.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ixlelix.mobile.MainActivity;
import com.ixlelix.mobile.R;
import com.ixlelix.mobile.timeTracking.TimeTrackingIntentService;
import com.ixlelix.mobile.timeTracking.TimeTrackingManager;
import com.ixlelix.mobile.timeTracking.models.TimeTrackingState;
import com.ixlelix.mobile.timeTracking.models.TimeTrackingTask;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TimeTrackingNotification extends BroadcastReceiver {
  private static final String NOTIFICATION_TAG = "TimeTracker";

  public static void notify(final Context context) {
    RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification);

    TimeTrackingState state = TimeTrackingManager.getStateSnapshot(context);

    // Example: a difference of 3,725,000 ms gives 3725 s, 62 min and 1 h, so the text is
    // "1:02:05". Hours are not wrapped, so 25 hours shows as "25:00:00".
    long difference = System.currentTimeMillis() - state.timestamp;

    long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);
    long minutes = TimeUnit.SECONDS.toMinutes(seconds);
    long hours = TimeUnit.MINUTES.toHours(minutes);

    String formattedTimer =
      String.format("%01d", hours) + ":" +
      String.format("%02d", minutes % 60) + ":" +
      String.format("%02d", seconds % 60);

    ArrayList<TimeTrackingTask> tasks = TimeTrackingManager.getTasksSnapshot(context);
    TimeTrackingTask trackingTask = null;

    // The first task whose id equals the state's taskId wins, and the loop stops there, so a
    // duplicate id resolves to the earlier task.
    for (TimeTrackingTask task : tasks) {
      if (task.id.equals(state.taskId)) {
        trackingTask = task;

        break;
      }
    }

    notificationLayout.setTextViewText(R.id.task_breadcrumb, trackingTask.breadcrump);
    // An empty breadcrump hides the view with GONE so it takes up no blank line in the layout.
    if (trackingTask.breadcrump.length() < 1) {
      notificationLayout.setViewVisibility(R.id.task_breadcrumb, View.GONE);
    } else {
      notificationLayout.setViewVisibility(R.id.task_breadcrumb, View.VISIBLE);
    }
    notificationLayout.setTextViewText(R.id.task_name, trackingTask.name);
    notificationLayout.setTextViewText(R.id.task_time, formattedTimer);

    // Sent to onReceive, which queues the stop: since Android 8 a started JobIntentService drops it.
    Intent stopTracking = new Intent(context, TimeTrackingNotification.class);
    stopTracking.setAction(TimeTrackingIntentService.TIME_TRACKING_STOP);
    // Request code 0 with the same explicit intent yields the same PendingIntent on every call, so
    // reposting does not pile up stale stop intents.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, stopTracking, 0);

    notificationLayout.setOnClickPendingIntent(R.id.task_button, pendingIntent);

    final Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_TAG)
      .setDefaults(Notification.DEFAULT_LIGHTS)
      .setSmallIcon(R.drawable.ic_stat_time_tracker)
      .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
      .setCustomContentView(notificationLayout)
      .setPriority(NotificationCompat.PRIORITY_DEFAULT)
      .setSound(null)
      .setVibrate(new long[]{ 0L })
      .setContentIntent(PendingIntent.getActivity(
          context, 0, new Intent(
          context, MainActivity.class), 0))
      .build();

    TimeTrackingNotification.notify(
      context, notification);
  }

  private static void notify(final Context context, final Notification notification) {
    final NotificationManager nm = (NotificationManager)
      context.getSystemService(Context.NOTIFICATION_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Since Android 8 a notification without a channel is dropped. Low importance: no sound.
      nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_TAG, NOTIFICATION_TAG, NotificationManager.IMPORTANCE_LOW));
    }

    // Posting again with the same tag and id pair replaces the shown notification instead of
    // adding a new one, which is how each notify call refreshes the timer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
      nm.notify(NOTIFICATION_TAG, 0, notification);
    } else {
      nm.notify(1304261515, notification);
    }
  }

  /**
   * Must use the same tag/id branch as notify, or the posted notification would not be found.
   */
  public static void cancel(final Context context) {
    final NotificationManager nm = (NotificationManager)
      context.getSystemService(Context.NOTIFICATION_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
      nm.cancel(NOTIFICATION_TAG, 0);
    } else {
      nm.cancel(1304261515);
    }
  }

  /**
   * The action is not checked: any broadcast that reaches this receiver stops tracking.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    TimeTrackingIntentService.timeTrackingStop(context);
  }
}
