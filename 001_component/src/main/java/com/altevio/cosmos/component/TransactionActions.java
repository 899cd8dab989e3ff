package com.altevio.cosmos.component;

/**
 * Transaction actions. Each returns the value of an <code>ErrorCode</code>.
 */
public interface TransactionActions {

  /**
   * @return The operation status code.
   */
  public int beginTransaction();

  /**
   * @return The operation status code.
   */
  public int prepareTransaction();

  /**
   * @return The operation status code.
   */
  public int commitTransaction();

  /**
   * @return The operation status code.
   */
  public int rollbackTransaction();
}
