/*
 * Routes widget broadcasts. List taps start or stop tracking through TimeTrackingIntentService. A
 * RENDER broadcast is turned into ACTION_APPWIDGET_UPDATE for every instance of this provider, and
 * that update reaches onUpdate through the superclass. onUpdate shows either the task list or the
 * logout view, depending on the stored API token. It also binds the list to TasksListService, sets
 * the tap template and asks the factory to reload its data.
 */
package com.ixlelix.mobile.timeTracking.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.ixlelix.mobile.R;
import com.ixlelix.mobile.timeTracking.TimeTrackingIntentService;
import com.ixlelix.mobile.timeTracking.TimeTrackingManager;

public class TimeTrackingWidget extends AppWidgetProvider {
  final static String TASKS_LIST_ITEM_CLICK = "my.action.TASKS_LIST_ITEM_CLICK";

  @Override
  public void onReceive(Context context, Intent intent) {
    // The superclass dispatches standard widget actions such as updates to onUpdate; the custom
    // actions are checked below.
    super.onReceive(context, intent);

    String action = intent.getAction();

    if (action.equalsIgnoreCase(TASKS_LIST_ITEM_CLICK)) {
      String tappedTaskId = intent.getStringExtra("taskId");
      boolean isTracking = intent.getBooleanExtra("isTracking", false);

      // A tap on the row that was shown as tracking stops tracking; a tap on any other row starts
      // that row's task.
      if (isTracking) {
        TimeTrackingIntentService.timeTrackingStop(context);
      } else {
        TimeTrackingIntentService.timeTrackingStart(context, tappedTaskId);
      }
    }

    if (action.equalsIgnoreCase(TimeTrackingIntentService.RENDER)) {
      Intent updateIntent = new Intent(context, TimeTrackingWidget.class);
      updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

      AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
      // Collects every instance of this provider so that the update broadcast refreshes all of
      // them through onUpdate.
      int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
      updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
      context.sendBroadcast(updateIntent);
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    if (appWidgetIds.length < 1) {
      return;
    }

    for (int appWidgetId : appWidgetIds) {
      RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);
      String apiToken = TimeTrackingManager.getApiTokenSnapshot(context);

      // A non-empty token shows the task list; an empty token hides the list and shows the logout
      // view instead.
      if (apiToken.length() > 0) {
        remoteView.setViewVisibility(R.id.tasks_container, View.VISIBLE);
        remoteView.setViewVisibility(R.id.logout_view, View.GONE);

        Intent intent = new Intent(context, TasksListService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent.filterEquals ignores extras, so turning the intent into its data URI makes each
        // widget's service intent distinct. Without it, all widgets would share one factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        remoteView.setRemoteAdapter(R.id.tasks_container, intent);

        Intent templateIntent = new Intent(context, TimeTrackingWidget.class);
        templateIntent.setAction(TimeTrackingWidget.TASKS_LIST_ITEM_CLICK);

        templateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // Request code 0 with FLAG_UPDATE_CURRENT means all widgets share one template
        // PendingIntent, whose extras are replaced by the last call; per-row data arrives through
        // the fill-in extras.
        PendingIntent listItemPendingIntent = PendingIntent.getBroadcast(context, 0, templateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setPendingIntentTemplate(R.id.tasks_container, listItemPendingIntent);

        // Triggers the factory's onDataSetChanged so the rows are rebuilt from fresh snapshots.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.tasks_container);
      } else {
        remoteView.setViewVisibility(R.id.tasks_container, View.GONE);
        remoteView.setViewVisibility(R.id.logout_view, View.VISIBLE);
      }

      appWidgetManager.updateAppWidget(appWidgetId, remoteView);
    }

  }
}
