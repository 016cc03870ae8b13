/* Stand-in for the Criteo Publisher SDK (not served): a bid slot holding the ad's display markup. */
package com.criteo.publisher.model;

public class j {

  private final String displayUrl;

  public j(String displayUrl) {
    this.displayUrl = displayUrl;
  }

  public String h() {
    return displayUrl;
  }
}
