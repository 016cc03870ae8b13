/* Stand-in for the Criteo Publisher SDK (not served): the error codes handed to ad listeners. */
package com.criteo.publisher;

/**
 * The real enum also has ERROR_CODE_INTERNAL_ERROR and ERROR_CODE_INVALID_REQUEST.
 */
public enum CriteoErrorCode {
  ERROR_CODE_NO_FILL,
  ERROR_CODE_NETWORK_ERROR
}
