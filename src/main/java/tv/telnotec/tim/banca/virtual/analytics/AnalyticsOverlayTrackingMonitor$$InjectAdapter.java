package tv.telnotec.tim.banca.virtual.analytics;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@link Binding} representing a constructor injection for {@code
 * tv.telnotec.tim.banca.virtual.analytics.AnalyticsOverlayTrackingMonitor}.
 * This class can create new instances of that class by delegating to {@link
 * AnalyticsOverlayTrackingMonitor#AnalyticsOverlayTrackingMonitor() AnalyticsOverlayTrackingMonitor}, which uses
 * constructor injection.
 */
public final class AnalyticsOverlayTrackingMonitor$$InjectAdapter extends Binding<AnalyticsOverlayTrackingMonitor>
    implements Provider<AnalyticsOverlayTrackingMonitor> {

  public AnalyticsOverlayTrackingMonitor$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.analytics.AnalyticsOverlayTrackingMonitor", "members/tv.telnotec.tim.banca.virtual.analytics.AnalyticsOverlayTrackingMonitor", true, AnalyticsOverlayTrackingMonitor.class);
  }

  @Override
  public AnalyticsOverlayTrackingMonitor get() {
    // Uses the no-argument constructor, so the instance stays unusable until initWithHandler is
    // called.
    return new AnalyticsOverlayTrackingMonitor();
  }
}
