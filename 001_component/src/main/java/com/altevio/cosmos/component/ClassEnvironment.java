package com.altevio.cosmos.component;

/**
 * What a component class knows of where it runs: its home, name, version, licence values and
 * the native environment.
 */
public interface ClassEnvironment {

  /**
   * @return The component's home folder.
   */
  public String getHome();

  /**
   * @return The name of the component instance.
   */
  public String getName();

  /**
   * @return The version of the component instance.
   */
  public String getVersion();

  /**
   * @param featureCode The licensed feature.
   * @return The licence value of the feature; 0 if it is not licensed.
   */
  public int getLicenseValue(String featureCode);

  /**
   * @param evName Name of a variable of the native environment.
   * @return Its value.
   */
  public String getNativeEnv(String evName);
}
