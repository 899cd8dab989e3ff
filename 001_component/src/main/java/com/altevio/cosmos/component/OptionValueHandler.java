package com.altevio.cosmos.component;

/**
 * Supplies the value of a custom option.
 */
public interface OptionValueHandler {

  /**
   * @param optName Name of the option.
   * @param action  Action of the option, or <code>null</code>.
   * @return The value of the option.
   */
  public String getOptionValue(String optName, String action);
}
