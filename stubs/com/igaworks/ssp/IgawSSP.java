/* Stand-in for the IGAW SSP ad SDK (not served): start and tear-down, and the switch a run sets to make ad loads fail ("No ad"). */
package com.igaworks.ssp;

import android.content.Context;

public final class IgawSSP {

  /** Set by a run: true makes every banner and interstitial load fail. */
  public static boolean sFail;

  private static boolean initialized;

  public static boolean isInitialized(Context context) {
    return initialized;
  }

  public static void init(Context context) {
    initialized = true;
  }

  public static void destroy() {
    initialized = false;
  }
}
