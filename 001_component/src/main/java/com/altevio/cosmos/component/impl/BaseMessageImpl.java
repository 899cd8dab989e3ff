package com.altevio.cosmos.component.impl;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.messaging.BytesMessage;
import com.altevio.cosmos.messaging.Message;

import java.math.BigDecimal;

/**
 * This is the base <code>Message</code> implementation class.  This base extension should only
 * be used to pass <code>Message</code> interface through the job API.  The job API provides a
 * set of fixed context attributes and a message body would not apply.
 */
class BaseMessageImpl implements Message {

  /**
   * Handle to the native message instance, passed to every native call. A value of 0 means there
   * is no instance; the attachment lookups treat 0 that way.
   */
  protected int msg = 0;

  /**
   * Instantiates a Message object referencing the C++ instance.  This constructor
   * is designed to be called by JNI when a C++ object instance is generated.
   *
   * @param msg Handle to the C++ object instance.
   */
  BaseMessageImpl(int msg) {
    // The handle is stored as given and not checked. A 0 or stale handle only shows up when a
    // native call is made.
    this.msg = msg;
  }

  /**
   * Returns the name of the type represented by the message.
   *
   * @return Name of the message.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public String getName() throws CosmosException {
    try {
      return nGetName(msg);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Currently unimplemented for the job API; always throws
   * <code>UnsupportedOperationException</code>.
   *
   * @param name Name of message type.  Ignored.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setName(String name) throws CosmosException {
    // UnsupportedOperationException is unchecked, so it reaches the caller as is rather than
    // wrapped in CosmosException.
    throw new UnsupportedOperationException();
  }

  /**
   * Clears out the body of the message.  This method should be thought of as
   * reinitializing the body for reuse.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void clearBody() throws CosmosException {
    try {
      // The body is cleared by replacing it with an empty string; there is no separate native
      // clear call.
      nSetBody(msg, "");
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Retrieves the value of a Boolean type property by name.
   *
   * @param prop Property name.
   *
   * @return Boolean value associated with <code>prop</code>.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public boolean getBooleanProperty(String prop) throws CosmosException {
    try {
      // Every typed getter passes 0 as the index argument, so only index 0 of a property is ever
      // read through this class.
      return nGetPropertyBoolean(msg, prop, 0);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Retrieves the value of a <code>byte</code> type property by name.
   *
   * @param prop Property name.
   *
   * @return <code>byte</code> value associated with <code>prop</code>.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public byte getByteProperty(String prop) throws CosmosException {
    try {
      return nGetPropertyByte(msg, prop, 0);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Retrieves the value of a Decimal type property by name.
   *
   * @param prop Property name.
   *
   * @return <code>BigDecimal</code> value associated with <code>prop</code>.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public BigDecimal getDecimalProperty(String prop) throws CosmosException {
    try {
      // The decimal crosses JNI as text and is parsed here. For example, "12.50" becomes a
      // BigDecimal with scale 2. A null or malformed string fails in the constructor, and that
      // failure is wrapped in CosmosException.
      return new BigDecimal(nGetPropertyDecimal(msg, prop, 0));
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Retrieves the value of a Double type property by name.
   *
   * @param prop Property name.
   *
   * @return <code>double</code> value associated with <code>prop</code>.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public double getDoubleProperty(String prop) throws CosmosException {
    try {
      return nGetPropertyDouble(msg, prop, 0);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Retrieves the value of an <code>int</code> type property by name.
   *
   * @param prop Property name.
   *
   * @return <code>int</code> value associated with <code>prop</code>.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public int getIntProperty(String prop) throws CosmosException {
    try {
      return nGetPropertyInt(msg, prop, 0);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Retrieves the value of a <code>long</code> type property by name.
   *
   * @param prop Property name.
   *
   * @return <code>long</code> value associated with <code>prop</code>.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public long getLongProperty(String prop) throws CosmosException {
    try {
      return nGetPropertyLong(msg, prop, 0);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Global method for retrieving all message properties.
   *
   * @return Message property names.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public String[] getPropertyNames() throws CosmosException {
    try {
      // The array is sized from the native count, and names are then fetched by position. With a
      // count of 3, indices 0, 1 and 2 are read. A count of 0 gives an empty array.
      String[] names = new String[nGetPropertyCount(msg)];
      for (int i = 0; i < names.length; ++i)
        names[i] = nGetPropertyName(msg, i);
      return names;
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Retrieves the value of a String type property by name.
   *
   * @param prop Property name.
   *
   * @return String value associated with <code>prop</code>.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public String getStringProperty(String prop) throws CosmosException {
    try {
      return nGetPropertyString(msg, prop, 0);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Determines if a property <code>name</code> exists.
   *
   * @param name Property name.
   *
   * @return <code>true</code> if property exists, <code>false</code> if it doesn't.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public boolean propertyExists(String name) throws CosmosException {
    try {
      // This is a linear scan over every property name using case-sensitive equals. A null name
      // never matches, so the result is false.
      String[] names = getPropertyNames();
      boolean exists = false;
      for ( int i = 0; i < names.length; i++) {
        if ( names[i].equals( name ) ) {
          exists = true;
          break;
        }
      }
      return exists;
    } catch ( CosmosException cEx ) {
      // This catch must come before the general one, so that a CosmosException from
      // getPropertyNames is rethrown unchanged instead of being wrapped a second time.
      throw cEx;
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Sets a Boolean type property by name.
   *
   * @param prop  Property name.
   * @param value Boolean value to set.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setProperty(String prop, boolean value) throws CosmosException {
    try {
      nSetPropertyBoolean(msg, prop, value);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Sets a <code>long</code> type property by name.
   *
   * @param prop  Property name.
   * @param value <code>long</code> value to set.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setProperty(String prop, long value) throws CosmosException {
    try {
      nSetPropertyLong(msg, prop, value);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Sets a <code>byte</code> type property by name.
   *
   * @param prop  Property name.
   * @param value <code>byte</code> value to set.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setProperty(String prop, byte value) throws CosmosException {
    try {
      nSetPropertyByte(msg, prop, value);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Sets a String type property by name.
   *
   * @param prop  Property name.
   * @param value String value to set.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setProperty(String prop, String value) throws CosmosException {
    try {
      nSetPropertyString(msg, prop, value, -1);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Sets an <code>int</code> type property by name.
   *
   * @param prop  Property name.
   * @param value <code>int</code> value to set.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setProperty(String prop, int value) throws CosmosException {
    try {
      nSetPropertyInt(msg, prop, value);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Sets a Double type property by name.
   *
   * @param prop  Property name.
   * @param value Double value to set.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setProperty(String prop, double value) throws CosmosException {
    try {
      nSetPropertyDouble(msg, prop, value);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Sets a Decimal type property by name.
   *
   * @param prop  Property name.
   * @param value Decimal value to set.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setProperty(String prop, BigDecimal value) throws CosmosException {
    try {
      // The value is sent as its toString form, which can use exponent notation. For example, new
      // BigDecimal("1E+3") sends "1E+3". A null value fails here and is wrapped.
      nSetPropertyDecimal(msg, prop, value.toString());
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Returns the type of the property associated with <code>prop</code>.
   *
   * @param prop Property name.
   *
   * @return Property type.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public int getPropertyType(String prop) throws CosmosException {
    try {
      return nGetPropertyType(msg, prop);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Removes all of the message's properties.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void clearProperties() throws CosmosException {
    try {
      nClearProperties(msg);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }


  /**
   * Returns the number of attachments of this message.
   *
   * @return Number of attachments.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public int attachmentCount() throws CosmosException {
    try {
      return nAttachmentCount(msg);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Retrieves an attachment by name.
   *
   * @param name Attachment name.
   *
   * @return The attachment, or <code>null</code> if there is none.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public Message getAttachment(String name) throws CosmosException {
    try {
      // This local shadows the field: this.msg is the parent handle, while msg is the attachment's
      // handle. A handle of 0 means no attachment exists with that name.
      int msg = nGetAttachment(this.msg, name);
      if (msg == 0)
        return null;
      // The wrapper class is chosen from the native binary flag. Each call builds a new wrapper
      // around the same handle, so two lookups of one attachment are not the same object.
      return nGetMsgBodyBytes(msg) ? new BytesMessageImpl(msg) : new TextMessageImpl(msg);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Retrieves an attachment by index.
   *
   * @param index Attachment index.
   *
   * @return The attachment, or <code>null</code> if there is none.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public Message getAttachment(int index) throws CosmosException {
    try {
      // The index is passed through unchecked. An index with no attachment is expected to yield 0,
      // which gives null.
      int msg = nGetAttachmentAt(this.msg, index);
      if (msg == 0)
        return null;
      return nGetMsgBodyBytes(msg) ? new BytesMessageImpl(msg) : new TextMessageImpl(msg);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Adds an attachment to this message.
   *
   * @param attachment Message attachment.
   *
   * @return <code>true</code> if the attachment was added.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public boolean addAttachment(Message attachment) throws CosmosException {
    try {
      // Only BytesMessageImpl and TextMessageImpl are accepted. A message that is a BytesMessage
      // or is flagged binary must be a BytesMessageImpl, and any other message must be a
      // TextMessageImpl. Otherwise the cast throws ClassCastException, which is wrapped. A null
      // attachment is wrapped the same way.
      if (attachment instanceof BytesMessage || attachment.getMsgBodyBytes())
        return nAddAttachment(msg, ((BytesMessageImpl) attachment).msg);
      return nAddAttachment(msg, ((TextMessageImpl) attachment).msg);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Removes an attachment by name.
   *
   * @param name Attachment name.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void removeAttachment(String name) throws CosmosException {
    try {
      nRemoveAttachment(msg, name);
    } catch (Exception exc) {
      throw new CosmosException(exc);
    }
  }

  /**
   * Removes all attachments of this message.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void removeAllAttachments() throws CosmosException {
    // The count is read once, and indices are walked from the last to the first. With a count of 3
    // the order is 2, 1, 0, so removing one attachment does not shift the positions still to
    // visit. Removal is by name. There is no try block here because the called methods already
    // throw CosmosException.
    for (int i = attachmentCount(); --i >= 0;) {
      Message msg = getAttachment(i);
      // A null at an index is skipped instead of being removed.
      if (msg != null)
        removeAttachment(msg.getName());
    }
  }

  /**
   * Returns the initial size of the message payload.
   *
   * @return Initial size.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public int getInitialSize() throws CosmosException {
    try {
      return nGetInitialSize(msg);
    } catch ( Exception ex ) {
      throw new CosmosException(ex);
    }
  }

  /**
   * Sets the initial size of the message payload.
   *
   * @param size Initial size for the message payload.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setInitialSize(int size) throws CosmosException {
    try {
      nSetInitialSize(msg, size);
    } catch ( Exception ex ) {
      throw new CosmosException(ex);
    }
  }

  /**
   * Returns the maximum growth of the message payload.
   *
   * @return Maximum growth.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public int getMaxGrowth() throws CosmosException {
    try {
      return nGetMaxGrowth(msg);
    } catch ( Exception ex ) {
      throw new CosmosException(ex);
    }
  }

  /**
   * Sets the maximum growth of the message payload.
   *
   * @param size Maximum amount that a dynamic memory buffer can grow for this message payload.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setMaxGrowth(int size) throws CosmosException {
    try {
      nSetMaxGrowth(msg, size);
    } catch ( Exception ex ) {
      throw new CosmosException(ex);
    }
  }

  /**
   * Returns the capacity of the message payload.
   *
   * @return Capacity.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public int getCapacity() throws CosmosException {
    try {
      return nGetCapacity(msg);
    } catch ( Exception ex ) {
      throw new CosmosException(ex);
    }
  }

  /**
   * Sets the capacity of the message payload.
   *
   * @param size Capacity of this message's payload.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setCapacity(int size) throws CosmosException {
    try {
      nSetCapacity(msg, size);
    } catch ( Exception ex ) {
      throw new CosmosException(ex);
    }
  }

  /**
   * Determines whether the payload of the message is binary.
   *
   * @return <code>true</code> if the payload is binary.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public boolean getMsgBodyBytes() throws CosmosException {
    // The flag is kept in a local and returned after the try block. A native failure therefore
    // always surfaces as CosmosException and never as a default false.
    boolean isBinary = false;
    try {
      isBinary = nGetMsgBodyBytes(msg);
    } catch ( Exception ex ) {
      throw new CosmosException(ex);
    }
    return isBinary;
  }

  /**
   * Marks whether the payload of the message is binary.
   *
   * @param isBinary Set to <code>true</code> if the payload of the message is binary information.
   *
   * @throws CosmosException Resulting from an internal error.
   */
  public void setMsgBodyBytes(boolean isBinary) throws CosmosException {
    try {
      nSetMsgBodyBytes(msg, isBinary);
    } catch ( Exception ex ) {
      throw new CosmosException(ex);
    }
  }


  /* native functions from djutil */
  protected static native void nSetBody(int msg, String body);

  /**
   * The native methods are static and carry no instance state. Each one receives the handle
   * explicitly, so any handle value can be passed to them.
   */
  private static native void nSetPropertyString(int msg, String prop, String value, int length);

  private static native void nSetPropertyInt(int msg, String prop, int value);

  private static native void nSetPropertyLong(int msg, String prop, long value);

  private static native void nSetPropertyDouble(int msg, String prop, double value);

  private static native void nSetPropertyDecimal(int msg, String prop, String value);

  private static native void nSetPropertyBoolean(int msg, String prop, boolean value);

  private static native void nSetPropertyByte(int msg, String prop, byte value);

  private static native int nGetPropertyCount(int msg);

  private static native String nGetPropertyName(int msg, int index);

  private static native int nGetPropertyType(int msg, String prop);

  private static native String nGetPropertyString(int msg, String prop, int index);

  private static native int nGetPropertyInt(int msg, String prop, int index);

  private static native long nGetPropertyLong(int msg, String prop, int index);

  private static native double nGetPropertyDouble(int msg, String prop, int index);

  private static native String nGetPropertyDecimal(int msg, String prop, int index);

  private static native boolean nGetPropertyBoolean(int msg, String prop, int index);

  private static native byte nGetPropertyByte(int msg, String prop, int index);

  private static native void nClearProperties(int msg);

  private static native String nGetName(int msg);

  private static native int nAttachmentCount(int msg);

  private static native int nGetAttachment(int msg, String name);

  private static native int nGetAttachmentAt(int msg, int index);

  private static native boolean nAddAttachment(int msg, int attachment);

  private static native void nRemoveAttachment(int msg, String name);

  private static native int nGetInitialSize(int msg);

  private static native void nSetInitialSize(int msg, int size);

  private static native int nGetMaxGrowth(int msg);

  private static native void nSetMaxGrowth(int msg, int size);

  private static native int nGetCapacity(int msg);

  private static native void nSetCapacity(int msg, int size);

  private static native boolean nGetMsgBodyBytes(int msg);

  private static native void nSetMsgBodyBytes(int msg, boolean isBinary);

  static {
    // The library loads when this class is initialized, which happens before any instance or
    // subclass is used. If loading fails, an UnsatisfiedLinkError is thrown from class
    // initialization, and no native method here can run.
    System.loadLibrary("djutil");
  }
}
