/* Stand-in for the Criteo Publisher SDK (not served): device settings, here the user agent sent with ad requests. */
package com.criteo.publisher.model;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class f {

  private final String userAgent;

  public f(String userAgent) {
    this.userAgent = userAgent;
  }

  /** The user agent, once known. */
  public Future<String> a() {
    return CompletableFuture.completedFuture(userAgent);
  }
}
