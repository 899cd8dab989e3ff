package com.altevio.cosmos.component;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

/**
 * <code>ComponentClassLoader</code> is used to support loading Java classes by
 * components. Therefore, a component should use this class loader only to
 * dynamically add other component (and/or third-party) jar files to the class path
 * and classLoading. Currently, this class loader is used by components such as
 * <code>FlowRunner</code> to load connectors and/or other component jars
 * (e.g., third-party jars). Additionally, there are transforms and resource
 * providers that use <code>ComponentClassLoader</code> to load Java classes
 * that are associated with the transform.
 */
public interface ComponentClassLoader {

  /**
   * Configures the component classloader by adding the jar by URL.
   *
   * @param jarURL Jar that needs to be added to the class loader.
   */
  public void appendURL(URL jarURL);

  /**
   * Configures the component classloader by adding the jar by file.
   *
   * @param jarFile Jar file that needs to be added to the class loader.
   *
   * @throws java.net.MalformedURLException Thrown when the file name cannot be resolve to a URL.
   */
  public void appendFile(File jarFile) throws MalformedURLException;

  /**
   * Finds the first matched resource URL with respect to the class loader search mechanism.
   * Resource name is of the form, "org/jgsuds/test/logging/jgsuds.props"
   *
   * @param name Name of the resource.
   *
   * @return The URL object or null if no resource is found.
   */
  public URL findResource(String name);

  /**
   * Finds all matched resources, returns an enumeration of the URL objects.
   * Resource name is of the form, "org/jcan/jgsuds.props".
   *
   * @param name Name of the resource.
   *
   * @return A list of URL object(s) or null if no resource is found.
   * @throws IOException Thrown when an I/O error occurs.
   */
  public Enumeration findResources(String name) throws IOException;

  /**
   * Returns an array of URLs containing all the URLs that have been added to the class loader.
   *
   * @return Returns the array of URL(s).
   */
  public URL[] getURLs();

  /**
   * Holds an instance of the class environment.
   *
   * @return The class environment.
   */
  public ClassEnvironment getClassEnvironment();
}
