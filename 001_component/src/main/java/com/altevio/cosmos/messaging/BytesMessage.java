package com.altevio.cosmos.messaging;

import com.altevio.cosmos.CosmosException;

/**
 * A message whose body is binary.
 */
public interface BytesMessage extends Message {

  /**
   * @param bytes Bytes replacing the payload.
   */
  public void setBytes(byte[] bytes) throws CosmosException;

  /**
   * Appends <code>length</code> bytes from <code>offset</code> to the payload.
   */
  public void appendBytes(byte[] bytes, int offset, int length) throws CosmosException;

  /**
   * @return A copy of the whole payload.
   */
  public byte[] getBytes() throws CosmosException;

  /**
   * Reads bytes of the payload from the current read position.
   *
   * @return The number of bytes read.
   */
  public int readBytes(byte[] bts, int offset, int len) throws CosmosException;
}
