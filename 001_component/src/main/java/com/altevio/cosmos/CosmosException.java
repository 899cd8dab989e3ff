package com.altevio.cosmos;

/**
 * Checked exception reporting a failure of a Cosmos service, such as a native message call.
 */
public class CosmosException extends Exception {

  /**
   * Creates an exception with a message.
   *
   * @param message Text describing the failure.
   */
  public CosmosException(String message) {
    super(message);
  }

  /**
   * Creates an exception wrapping the failure that caused it.
   *
   * @param cause The underlying failure.
   */
  public CosmosException(Throwable cause) {
    super(cause);
  }
}
