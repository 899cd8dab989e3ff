package com.altevio.cosmos.component.impl;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.messaging.BytesMessage;

/**
 * This class defines Java wrapper methods for Cosmos message operations on binary messages.
 * This implementation wraps the current message implementation.
 */
class BytesMessageImpl extends BaseMessageImpl implements BytesMessage {


  /**
   * This constructor is package-private. Instances are created by attachment lookup once the
   * native binary flag is set.
   */
  BytesMessageImpl( int msg ) {
    super(msg);
  }


  /**
   * Copies a byte array into the message's payload.
   *
   * @param bytes Binary source bytes to replace the current payload.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setBytes(byte[] bytes) throws CosmosException {
    try {
      // The whole payload is replaced by the given bytes. An empty array leaves an empty payload.
      nSetBytes(msg, bytes);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Appends <code>bytes</code> to the message's payload.
   *
   * @param bytes  Binary source bytes to be appended to the current payload.
   * @param offset Offset value from where to begin appending to the current message payload
   * @param length Number of bytes to append.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void appendBytes(byte[] bytes, int offset, int length) throws CosmosException {
    try {
      // The offset and length are passed to native code without Java-side bounds checks. The int
      // count returned by the native call is discarded.
      nAppendBytes(msg, bytes, offset, length);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Retrieves the entire binary payload.
   *
   * @return Binary content in the form of a byte array is copied to this Java array.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public byte[] getBytes() throws CosmosException {
    try {
      // The payload comes back as a new Java array holding a copy of the whole payload.
      return nGetBytes(msg);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Retrieves part of the binary payload.
   *
   * @param bts    Binary payload is copied to this Java array.
   * @param offset Offset value from where to begin filling the byte array.
   * @param len    Number of bytes to fill the byte array.
   *
   * @return Returns the number of bytes copied.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public int readBytes(byte[] bts, int offset, int len) throws CosmosException {
    try {
      // The return value is the byte count reported by the native call. It can be smaller than
      // len.
      return nReadBytes(msg, bts, offset, len);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  // JNI functions
  private static native void nSetBytes(int msg, byte[] bytes);
  private static native byte[] nGetBytes(int msg);
  private static native int nReadBytes(int msg, byte[] bytes, int offset, int len);
  private static native int nAppendBytes(int msg, byte[] bytes, int offset, int length);
}
