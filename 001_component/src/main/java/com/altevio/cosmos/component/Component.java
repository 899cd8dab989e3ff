package com.altevio.cosmos.component;

/**
 * A component: a Java class that the engine loads and runs. The actions it supports are the
 * action interfaces it implements.
 *
 * @see LifecycleActions
 * @see ExecuteActions
 */
public interface Component {

  /**
   * @return The environment the component runs in.
   */
  public Environment getEnvironment();

  /**
   * Hands the component the environment it runs in.
   *
   * @param env The environment.
   */
  public void setEnvironment(Environment env);
}
