/* Stand-in for the IGAW SSP ad SDK (not served): the error handed to failure callbacks. */
package com.igaworks.ssp;

public class SSPErrorCode {

  public static final SSPErrorCode NO_AD = new SSPErrorCode("No ad");

  private final String message;

  public SSPErrorCode(String message) {
    this.message = message;
  }

  public String getErrorMessage() {
    return message;
  }
}
