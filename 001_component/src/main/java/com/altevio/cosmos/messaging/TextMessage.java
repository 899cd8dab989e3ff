package com.altevio.cosmos.messaging;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.util.Encoding;

/**
 * A message whose body is text.
 */
public interface TextMessage extends Message {

  /**
   * @param text Text to append to the body.
   */
  public void appendText(String text) throws CosmosException;

  /**
   * @return The text of the body.
   */
  public String getText() throws CosmosException;

  /**
   * Reads characters of the body from the current read position.
   *
   * @return The number of characters read.
   */
  public int readText(char[] buf, int offset, int len) throws CosmosException;

  /**
   * @param text The text of the body.
   */
  public void setText(String text) throws CosmosException;

  /**
   * @param encoding Encoding used to read and write the body.
   */
  public void setEncoding(Encoding encoding) throws CosmosException;

  /**
   * @return Encoding used to read and write the body.
   */
  public Encoding getEncoding() throws CosmosException;
}
