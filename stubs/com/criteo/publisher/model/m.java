/* Stand-in for the Criteo Publisher SDK (not served): the interstitial's content and loading state. */
package com.criteo.publisher.model;

public class m {

  private String content;
  private boolean loaded;

  /** Stores the fetched content. */
  public void a(String content) {
    this.content = content;
  }

  /** Marks the load as failed. */
  public void e() {
    loaded = false;
  }

  /** Marks the content as loaded. */
  public void f() {
    loaded = true;
  }
}
