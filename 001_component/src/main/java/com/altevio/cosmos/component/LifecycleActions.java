package com.altevio.cosmos.component;

/**
 * Actions run when a component is created, reset and destroyed.
 * Each returns the value of an <code>ErrorCode</code>.
 */
public interface LifecycleActions {

  /**
   * @return The operation status code.
   */
  public int initialize();

  /**
   * @return The operation status code.
   */
  public int reset();

  /**
   * @return The operation status code.
   */
  public int destroy();
}
