package com.altevio.cosmos.component;

/**
 * Supplies the value of a custom option, given its previous value.
 */
public interface CustomOptionHandler {

  /**
   * @param optName Name of the option.
   * @param action  Action of the option, or <code>null</code>.
   * @param oldval  Previous value of the option.
   * @return The value of the option.
   */
  public String getOptionValue(String optName, String action, String oldval);
}
