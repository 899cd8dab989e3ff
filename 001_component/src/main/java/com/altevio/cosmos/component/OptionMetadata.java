package com.altevio.cosmos.component;

/**
 * The definition of an option: name, type, alias, description, default, bounds, allowable values
 * and flags.
 */
public interface OptionMetadata {

  /**
   * A value an option may take, with the text displayed for it.
   */
  public interface AllowableValue {

    /**
     * @return The text displayed for the value, or <code>null</code>.
     */
    public String getDisplay();

    /**
     * @return The value.
     */
    public String getValue();
  }

  /**
   * @return Name of the option.
   */
  public String getName();

  /**
   * @return Type of the option.
   */
  public int getType();

  /**
   * @return Alias of the option.
   */
  public String getAlias();

  /**
   * @param alias Alias of the option.
   */
  public void setAlias(String alias);

  /**
   * @return Description of the option.
   */
  public String getDescription();

  /**
   * @param description Description of the option.
   */
  public void setDescription(String description);

  /**
   * @return Default value of the option.
   */
  public String getDefaultValue();

  /**
   * @param defaultValue Default value of the option.
   */
  public void setDefaultValue(String defaultValue);

  /**
   * @return Minimum value of the option.
   */
  public String getMinValue();

  /**
   * @param minValue Minimum value of the option.
   */
  public void setMinValue(String minValue);

  /**
   * @return Maximum value of the option.
   */
  public String getMaxValue();

  /**
   * @param maxValue Maximum value of the option.
   */
  public void setMaxValue(String maxValue);

  /**
   * @return Number of allowable values.
   */
  public int getAllowableValueCount();

  /**
   * @param index Index of the allowable value.
   * @return The allowable value at <code>index</code>.
   */
  public AllowableValue getAllowableValue(int index);

  /**
   * @param value   The value.
   * @param display Text displayed for the value.
   */
  public void addAllowableValue(String value, String display);

  /**
   * Removes all allowable values.
   */
  public void clearAllowableValues();

  /**
   * @param dirty <code>true</code> if the option was changed.
   */
  public void setDirty(boolean dirty);

  /**
   * @return <code>true</code> if the option was changed.
   */
  public boolean isDirty();

  /**
   * @param editable <code>true</code> if the option may be edited.
   */
  public void setEditable(boolean editable);

  /**
   * @return <code>true</code> if the option may be edited.
   */
  public boolean isEditable();

  /**
   * @param hidden <code>true</code> if the option is hidden.
   */
  public void setHidden(boolean hidden);

  /**
   * @return <code>true</code> if the option is hidden.
   */
  public boolean isHidden();

  /**
   * @return <code>true</code> if the option is static.
   */
  public boolean isStatic();
}
