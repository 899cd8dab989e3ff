package com.altevio.cosmos.component;

/**
 * Told when an option of the environment is set.
 */
public interface EnvironmentChangeListener {

  /**
   * @param changeEvent What changed.
   */
  public void environmentChanged(EnvironmentChangeEvent changeEvent);
}
