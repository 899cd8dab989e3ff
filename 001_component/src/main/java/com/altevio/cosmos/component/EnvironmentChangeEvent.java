package com.altevio.cosmos.component;

import java.util.EventObject;

/**
 * An option of an environment was set: its name, old and new value.
 */
public class EnvironmentChangeEvent extends EventObject {

  private String optionName;
  private String oldValue;
  private String newValue;

  /**
   * @param source     The environment whose option was set.
   * @param optionName Name of the option.
   * @param oldValue   Previous value, or <code>null</code> if the option was not set.
   * @param newValue   New value.
   */
  public EnvironmentChangeEvent(Object source, String optionName, String oldValue, String newValue) {
    super(source);
    this.optionName = optionName;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  /**
   * @return Name of the option.
   */
  public String getOptionName() {
    return optionName;
  }

  /**
   * @return Previous value, or <code>null</code> if the option was not set.
   */
  public String getOldValue() {
    return oldValue;
  }

  /**
   * @return New value.
   */
  public String getNewValue() {
    return newValue;
  }
}
