package com.altevio.cosmos.component;

import java.util.Properties;

/**
 * MacroSupport defines global macro functionality that is available in each component
 * for expanding macros in strings.
 */
public interface MacroSupport {

  /**
   * This method should be used when there is a need to obtain the value of ${macro}s in properties.
   *
   * The System.getProperties() method simply retrieves System properties.  This method is used for macros in
   * Designer and Assembler File Inputs and File Outputs.
   *
   * @return The system properties and macros specified in the macro export file.
   */
  public Properties getMacros();

  /**
   * The property string could contain ${macro}s, or java system property values
   * (e.g. os.name, user.dir, java.class.path, etc).  Get the property value
   * in the system environment (including java and os) with its real value.
   *
   * @param property The property string which could contain ${macro}s and system property values.
   *
   * @return Returns the property values with in-line replacement.
   */
  public String expandMacros(String property);
}
