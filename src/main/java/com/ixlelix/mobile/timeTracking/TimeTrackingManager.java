/*
 * Reads and writes time-tracking data with Gson in the private preferences file. Readers return
 * defaults when a key is absent, using the string "null" as the default, which a stored JSON null
 * also equals. startTracking and stopTracking each append one state to history and then replace
 * the current state, and startTracking also reorders the task list. Writes go through apply, which
 * updates the in-memory preferences at once, so a read right after a write sees the new value.
 */
package com.ixlelix.mobile.timeTracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixlelix.mobile.timeTracking.models.TimeTrackingState;
import com.ixlelix.mobile.timeTracking.models.TimeTrackingTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stores tracking data as JSON in the "group.ixlelix.mobile" preferences, under widgetState,
 * widgetHistory and widgetTasks.
 */
public class TimeTrackingManager {
    /**
     * With nothing stored, returns a non-tracking state stamped with the current time, with a null
     * identifier and a null task id.
     */
    public static TimeTrackingState getStateSnapshot(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        final String timeTrackingState = preferences.getString("widgetState", "null");

        if (timeTrackingState.equals("null")) {
            return new TimeTrackingState(false, System.currentTimeMillis(), null, null);
        }

        return gson.fromJson(timeTrackingState, TimeTrackingState.class);
    }

    /**
     * The parsed array is copied into a new ArrayList because Arrays.asList is fixed-size, and
     * pushToHistoryAndPersist adds to the result.
     */
    public static ArrayList<TimeTrackingState> getHistorySnapshot(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        final String timeTrackingHistory = preferences.getString("widgetHistory", "null");

        if (timeTrackingHistory.equals("null")) {
            return new ArrayList<TimeTrackingState>();
        }

        TimeTrackingState[] timeTrackingStates = gson.fromJson(timeTrackingHistory, TimeTrackingState[].class);
        return new ArrayList<>(Arrays.asList(timeTrackingStates));
    }

    /**
     * An empty string comes back when no token is stored.
     */
    public static String getApiTokenSnapshot(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE);

        return preferences.getString("apiToken", "");
    }

    /**
     * Kept as a string; parseBoolean returns true only for "true" in any letter case, so a missing
     * or malformed value gives false.
     */
    public static boolean getTimeTrackingWithLocationEnabledSnapshot(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE);

        String timeTrackingWithLocationEnabled = preferences.getString("timeTrackingWithLocation", "false");

        return Boolean.parseBoolean(timeTrackingWithLocationEnabled);
    }

    /**
     * With nothing stored, returns a single placeholder task whose id is "0", the id startTracking
     * treats as no task selected.
     */
    public static ArrayList<TimeTrackingTask> getTasksSnapshot(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        final String timeTrackingTasks = preferences.getString("widgetTasks", "null");

        if (timeTrackingTasks.equals("null")) {
            ArrayList<TimeTrackingTask> tasks = new ArrayList<>();
            TimeTrackingTask defaultTask = new TimeTrackingTask("0", "(select task)", "#FFFFFF", "");
            tasks.add(defaultTask);

            return tasks;
        }

        TimeTrackingTask[] timeTrackingTask = gson.fromJson(timeTrackingTasks, TimeTrackingTask[].class);
        return new ArrayList<>(Arrays.asList(timeTrackingTask));
    }

    /**
     * History is appended before the current state is replaced. The placeholder id "0" skips
     * reordering.
     */
    static void startTracking(Context context, String taskId){
        TimeTrackingState state = new TimeTrackingState(true, System.currentTimeMillis(), UUID.randomUUID().toString(), taskId);

        pushToHistoryAndPersist(context, state);
        persistState(context, state);

        if (taskId.equals("0")) {
            return;
        }

        ArrayList<TimeTrackingTask> tasks = getTasksSnapshot(context);

        // Move the started task right after the first entry
        for (TimeTrackingTask task : tasks) {
            if (task.id.equals(taskId)) {
                tasks.remove(task);
                tasks.add(1, task);
                break;
            }
        }

        persistTasks(context, tasks);
    }

    /**
     * The stop entry carries the identifier and task id of the running session, so the start and
     * stop entries in history share one identifier. When nothing is tracking, the default state
     * supplies null for both.
     */
    static void stopTracking(Context context) {
        TimeTrackingState state = getStateSnapshot(context);
        TimeTrackingState pushState = new TimeTrackingState(
                false,
                System.currentTimeMillis(),
                state.identifier,
                state.taskId
        );

        pushToHistoryAndPersist(context, pushState);

        // After the history write, the current state is reset to the same idle shape that
        // getStateSnapshot returns when nothing is stored.
        persistState(context, new TimeTrackingState(false, System.currentTimeMillis(), null, null));
    }

    private static void persistState(Context context, TimeTrackingState state) {
        SharedPreferences preferences = context.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("widgetState", gson.toJson(state));
        editor.apply();
    }

    private static void persistTasks(Context context, ArrayList<TimeTrackingTask> data) {
        SharedPreferences preferences = context.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("widgetTasks", gson.toJson(data));
        editor.apply();
    }

    /**
     * A whole read-modify-write of the history array, which grows by one entry per call and is
     * never trimmed.
     */
    private static void pushToHistoryAndPersist(Context context, TimeTrackingState pushState) {
        SharedPreferences preferences = context.getSharedPreferences("group.ixlelix.mobile", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        ArrayList<TimeTrackingState> history = getHistorySnapshot(context);
        history.add(pushState);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("widgetHistory", gson.toJson(history));
        editor.apply();
    }
}
