/*
 * Static setter that stores a TabVisibilityObserver into a PrivateTabFragment's package-private
 * field.
 */
package app.tabs;

import events.TabVisibilityObserver;

public final class PrivateTabFragmentInjector {
  public static void injectVisibilityObserver(
      PrivateTabFragment instance, TabVisibilityObserver visibilityObserver) {
    instance.visibilityObserver = visibilityObserver;
  }
}
