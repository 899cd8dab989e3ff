package com.altevio.cosmos.component;

/**
 * What a component connects to: server, database and credentials.
 */
public interface ConnectionTarget {

  /**
   * @return The server.
   */
  public String getServer();

  /**
   * @return The database.
   */
  public String getDatabase();

  /**
   * @return The user id.
   */
  public String getUserID();

  /**
   * @return The password.
   */
  public String getPassword();
}
