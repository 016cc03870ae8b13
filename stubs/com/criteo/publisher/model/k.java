/* Stand-in for the Criteo Publisher SDK (not served): a token value holding the ad's display markup. */
package com.criteo.publisher.model;

public class k {

  private final String displayUrl;

  public k(String displayUrl) {
    this.displayUrl = displayUrl;
  }

  public String c() {
    return displayUrl;
  }
}
