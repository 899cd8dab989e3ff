package com.altevio.cosmos.component;

/**
 * Options of a component: their values, their definitions and the handlers of custom options.
 */
public interface OptionSupport {

  /**
   * @param name Name of the option.
   * @return Its value, or <code>null</code>.
   */
  public String getOption(String name);

  /**
   * Sets an option and tells the environment change listeners.
   *
   * @return The previous value, or <code>null</code>.
   */
  public String setOption(String name, String value);

  /**
   * @param action The action, or <code>null</code>.
   * @return Number of option definitions of the action.
   */
  public int getOptionMetadataCount(String action);

  /**
   * @return The option definition at <code>index</code> for the action.
   */
  public OptionMetadata getOptionMetadata(int index, String action);

  /**
   * @return The definition of the option for the action, or <code>null</code>.
   */
  public OptionMetadata getOptionMetadata(String optName, String action);

  /**
   * @return <code>true</code> if the definition was removed.
   */
  public boolean removeOptionMetadata(String optName, String action);

  /**
   * Defines an option for an action.
   *
   * @return The definition, or <code>null</code>.
   */
  public OptionMetadata defineOptionMetadata(String optName, int optType, String action);

  /**
   * Defines an option for no action.
   *
   * @return The definition, or <code>null</code>.
   */
  public OptionMetadata defineOptionMetadata(String optName, int optType, boolean isStatic);

  /**
   * Registers a handler for a custom option; a <code>null</code> name registers the default one.
   */
  public void addCustomOptionHandler(CustomOptionHandler handler, String optName, String action);

  /**
   * @return The handler removed, or <code>null</code>.
   */
  public CustomOptionHandler removeCustomOptionHandler(CustomOptionHandler handler);

  /**
   * Registers a value handler for a custom option; a <code>null</code> name registers the
   * default one.
   */
  public void addOptionValueHandler(OptionValueHandler handler, String optName, String action);

  /**
   * @return The handler removed, or <code>null</code>.
   */
  public OptionValueHandler removeOptionValueHandler(OptionValueHandler handler);
}
