package com.lorrelio.fossf;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * This is a subclass of {@link Application} used to provide shared objects for this app, such as
 * the {@link Tracker}.
 */
public class FosseApplication extends Application {
  private Tracker mTracker;

  public FosseApplication() {
  }

  /**
   * Creates the tracker on the first call. Synchronized so concurrent callers share one instance
   * rather than each making one.
   */
  public synchronized Tracker getDefaultTracker() {
    if (mTracker == null) {
      mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics_global_config);
    }
    return mTracker;
  }
}
