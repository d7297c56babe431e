/*
 * A JobScheduler shadow that copies every enqueued work intent into a static list so tests can
 * replay it by hand. enqueue records the intent and then defers to Robolectric's shadow.
 * stopTickLoop resets the loop at once. handleQueuedWork drains exactly one round, and any work
 * queued while that round runs waits for the next call.
 */
package com.ixlelix.mobile.timeTracking;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test host's part: Robolectric's JobScheduler keeps no JobWorkItem, so this one records the work
 * that JobIntentService enqueues, and handles it in order as JobScheduler would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
  // Static: JobIntentService keeps the first JobScheduler it was given for the whole run.
  static final List<Intent> work = Collections.synchronizedList(new ArrayList<>());

  @Implementation
  @Override
  public int enqueue(JobInfo job, JobWorkItem item) {
    work.add(item.getIntent());
    // Still delegated, so Robolectric's own job bookkeeping sees the job too.
    return super.enqueue(job, item);
  }

  /**
   * The tick loop's flag outlives each test: with nothing stored, a sync stops it. Work that
   * another test queued is dropped; a tick of its loop that comes later finds the loop stopped.
   */
  public static void stopTickLoop() {
    // The sync goes straight to a fresh service rather than through the queue, so the reset is
    // done before this method returns.
    Robolectric.setupService(TimeTrackingIntentService.class).onHandleWork(new Intent("my.action.SYNC_WITH_APP"));
    work.clear();
  }

  /** Hands the work enqueued so far to a new service, one item after another. */
  public static void handleQueuedWork() {
    List<Intent> queued;
    synchronized (work) {
      // Copied and cleared under the list's lock. Intents enqueued while the copy is handled land
      // in the emptied list. For example, a start queues a tick that only the next call runs.
      queued = new ArrayList<>(work);
      work.clear();
    }
    // One service instance, created through its lifecycle, handles every intent of the round in
    // order.
    TimeTrackingIntentService service = Robolectric.setupService(TimeTrackingIntentService.class);
    for (Intent intent : queued) {
      service.onHandleWork(intent);
    }
  }
}
