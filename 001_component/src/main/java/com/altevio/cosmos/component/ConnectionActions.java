package com.altevio.cosmos.component;

/**
 * Actions that connect a component to, and disconnect it from, a target.
 */
public interface ConnectionActions {

  /**
   * @param target Where to connect.
   * @return The operation status code.
   */
  public int connect(ConnectionTarget target);

  /**
   * @return The operation status code.
   */
  public int disconnect();

  /**
   * @return <code>true</code> if the component is connected.
   */
  public boolean isConnected();
}
