/*
 * Runs time-tracking actions as queued background work. Static helpers enqueue start, stop, sync
 * and tick intents under one job id, and onHandleWork dispatches on the action. Tracking state
 * changes go through TimeTrackingManager. A static isTicking flag plus a one-thread scheduler
 * drive a loop that runs once per second, refreshing the notification and broadcasting RENDER to
 * the widget. Start and stop also bring MainActivity to the front. Calling stopTicking clears the
 * flag, and the next tick then ends the loop.
 */
package com.ixlelix.mobile.timeTracking;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.ixlelix.mobile.MainActivity;
import com.ixlelix.mobile.timeTracking.notification.TimeTrackingNotification;
import com.ixlelix.mobile.timeTracking.widget.TimeTrackingWidget;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimeTrackingIntentService extends JobIntentService {
    public static final String TIME_TRACKING_START = "my.action.TIME_TRACKING_START";
    public static final String TIME_TRACKING_STOP = "my.action.TIME_TRACKING_STOP";
    public static final String RENDER = "my.action.RENDER";
    private static final String TICK = "my.action.TICK";
    private static final String SYNC_WITH_APP = "my.action.SYNC_WITH_APP";
    /**
     * Every helper enqueues under this same id, as JobIntentService expects for work aimed at one
     * service class.
     */
    static final int JOB_ID = 1000;
    /**
     * Static and single-threaded: it only waits one second, then enqueues the next tick, so the
     * tick work itself runs on the service's work thread.
     */
    private static final ScheduledExecutorService scheduleTaskExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Lives only in process memory; handleSyncWithApp rebuilds it from the persisted state when
     * the app asks.
     */
    private static boolean isTicking = false;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        final String action = intent.getAction();

        // Actions that match none of these branches are ignored.
        if (TIME_TRACKING_START.equals(action)) {
            final String taskId = intent.getStringExtra("taskId");

            handleTimeTrackingStart(taskId);
        } else if (TIME_TRACKING_STOP.equals(action)) {
            handleTimeTrackingStop();
        } else if (SYNC_WITH_APP.equals(action)) {
            handleSyncWithApp();
        } else if (TICK.equals(action)) {
            handleTick();
        }
    }

    public static void syncWithApp(Context context) {
        Intent intent = new Intent(context, TimeTrackingIntentService.class);
        intent.setAction(SYNC_WITH_APP);
        enqueueWork(context, TimeTrackingIntentService.class, JOB_ID, intent);
    }

    private static void tick(Context context) {
        Intent intent = new Intent(context, TimeTrackingIntentService.class);
        intent.setAction(TICK);
        enqueueWork(context, TimeTrackingIntentService.class, JOB_ID, intent);
    }

    public static void timeTrackingStart(Context context, String taskId) {
        Intent intent = new Intent(context, TimeTrackingIntentService.class);
        intent.setAction(TIME_TRACKING_START);
        intent.putExtra("taskId", taskId);
        enqueueWork(context, TimeTrackingIntentService.class, JOB_ID, intent);
    }

    public static void timeTrackingStop(Context context) {
        Intent intent = new Intent(context, TimeTrackingIntentService.class);
        intent.setAction(TIME_TRACKING_STOP);
        enqueueWork(context, TimeTrackingIntentService.class, JOB_ID, intent);
    }

    /**
     * An explicit broadcast aimed at the widget class, so it is the widget that redraws.
     */
    private static void render(Context context) {
        Intent intent = new Intent(context, TimeTrackingWidget.class);
        intent.setAction(RENDER);
        context.sendBroadcast(intent);
    }

    /**
     * If a session is already running, it is closed first, which writes a stop entry to history,
     * and the running tick loop carries on. Otherwise the loop is started. Either way a new
     * session with a fresh identifier follows.
     */
    private void handleTimeTrackingStart(String taskId) {
        if (TimeTrackingManager.getStateSnapshot(this).isTracking) {
            TimeTrackingManager.stopTracking(this);
        } else {
            startTicking();
        }

        TimeTrackingManager.startTracking(this, taskId);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void handleTimeTrackingStop() {
        TimeTrackingManager.stopTracking(this);
        stopTicking();

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Makes the tick loop match the persisted tracking flag, starting it or stopping it as needed.
     */
    private void handleSyncWithApp() {
        if (TimeTrackingManager.getStateSnapshot(this).isTracking) {
            startTicking();
        } else {
            stopTicking();
        }
    }

    /**
     * A tick that was already queued when stopTicking ran finds the flag false and returns here
     * without rescheduling, which ends the loop.
     */
    private void handleTick() {
        if (!isTicking) {
            return;
        }

        TimeTrackingNotification.notify(this);
        render(this);

        // Re-enqueue the next tick in one second while tracking is active
        scheduleTaskExecutor.schedule(() -> tick(this), 1, TimeUnit.SECONDS);
    }

    /**
     * The guard keeps a second start from creating a parallel chain of ticks.
     */
    private void startTicking() {
        if (isTicking) {
            return;
        }

        isTicking = true;
        tick(this);
    }

    /**
     * Cancels the notification and renders once more so the widget shows the stopped state. The
     * flag is cleared last, so the next pending tick stops the loop.
     */
    private void stopTicking() {
        TimeTrackingNotification.cancel(this);
        render(this);
        isTicking = false;
    }
}
