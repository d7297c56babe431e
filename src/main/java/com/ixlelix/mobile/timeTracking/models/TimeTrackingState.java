/*
 * Holds one snapshot of the tracking state: whether tracking runs, the start time in epoch
 * milliseconds, an identifier and the tracked task's id.
 */
package com.ixlelix.mobile.timeTracking.models;

public class TimeTrackingState {
  public boolean isTracking;
  public long timestamp;
  public String identifier;
  public String taskId;

  public TimeTrackingState(boolean isTracking, long timestamp, String identifier, String taskId) {
    this.isTracking = isTracking;
    this.timestamp = timestamp;
    this.identifier = identifier;
    this.taskId = taskId;
  }
}
