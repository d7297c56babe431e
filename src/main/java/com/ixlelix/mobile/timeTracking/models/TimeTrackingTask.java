/*
 * A plain holder for one task as the notification and the widget show it: id, name, color and
 * breadcrump text.
 */
package com.ixlelix.mobile.timeTracking.models;

public class TimeTrackingTask {
  public String id;
  public String name;
  public String color;
  public String breadcrump;

  public TimeTrackingTask(String id, String name, String color, String breadcrump) {
    this.id = id;
    this.name = name;
    this.color = color;
    this.breadcrump = breadcrump;
  }
}
