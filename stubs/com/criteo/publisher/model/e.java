/* Stand-in for the Criteo Publisher SDK (not served): the banner HTML template and the macro replaced by the ad markup. */
package com.criteo.publisher.model;

public class e {

  private final String template;
  private final String macro;

  public e(String template, String macro) {
    this.template = template;
    this.macro = macro;
  }

  /** The macro in the template that the ad markup replaces. */
  public String b() {
    return macro;
  }

  /** The HTML template. */
  public String c() {
    return template;
  }
}
