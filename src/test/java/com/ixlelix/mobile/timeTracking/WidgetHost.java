/*
 * Plays the launcher for tests. It adds a widget through Robolectric's AppWidgetManager shadow,
 * reads the widget's inflated view, fills its list from TasksListService's factory, and taps rows.
 * list builds a new adapter from the current stored data on every call, so taps and prints always
 * see fresh rows, while views returned earlier go stale.
 */
package com.ixlelix.mobile.timeTracking;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ixlelix.mobile.R;
import com.ixlelix.mobile.timeTracking.widget.TasksListService;
import com.ixlelix.mobile.timeTracking.widget.TimeTrackingWidget;

import org.robolectric.Robolectric;

/**
 * Test host's part of a home screen: Robolectric applies the widget's RemoteViews but binds no
 * RemoteViewsService, so this fills the list from TasksListService and taps its rows, as a launcher
 * does.
 */
class WidgetHost {
  static int addWidget(Context context) {
    // Creating the widget runs TimeTrackingWidget's update, so the view read afterwards already
    // reflects the stored token.
    return shadowOf(AppWidgetManager.getInstance(context)).createWidget(TimeTrackingWidget.class, R.layout.widget);
  }

  static View widget(Context context, int widgetId) {
    return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
  }

  /** The widget's list, filled with the rows that TasksListService's factory makes now. */
  static ListView list(Context context, int widgetId) {
    ListView list = widget(context, widgetId).findViewById(R.id.tasks_container);
    Intent intent = new Intent(context, TasksListService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(TasksListService.class).onGetViewFactory(intent);
    // onCreate must come before any getCount or getViewAt, as a RemoteViewsFactory expects.
    factory.onCreate();
    list.setAdapter(new BaseAdapter() {
      @Override
      public int getCount() {
        return factory.getCount();
      }

      @Override
      public Object getItem(int position) {
        // No item objects are needed; the list uses only views and ids.
        return null;
      }

      @Override
      public long getItemId(int position) {
        return factory.getItemId(position);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        RemoteViews row = factory.getViewAt(position);
        // A launcher marks each row so, and only then is its fill-in click kept.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return row.apply(context, parent);
      }
    });
    // Laid out, as on a screen, so that the rows are the list's children.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    // The fixed 1000 by 2000 area must hold every row; rows that do not fit are not children, and
    // getChildAt misses them.
    list.layout(0, 0, 1000, 2000);
    return list;
  }

  /** Taps the row at position: the widget's template PendingIntent is sent with the row's fill-in. */
  static void tap(Context context, int widgetId, int position) {
    ListView list = list(context, widgetId);
    // Child index equals position here only because the freshly laid-out list starts unscrolled at
    // the top.
    list.performItemClick(list.getChildAt(position), position, position);
    // Runs what the click posted to the main thread, so the tapped action is already queued as job
    // work when this returns.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
