/* Stand-in for the Criteo Publisher SDK (not served): the banner ad state passed to the listener bridge. */
package com.criteo.publisher;

public enum f_2 {
  INVALID,
  VALID,
  CLICK
}
