package com.altevio.cosmos.messaging;

import com.altevio.cosmos.CosmosException;

import java.math.BigDecimal;

/**
 * A message passed between the engine and a component: a name, a body, typed properties and
 * attachments. Every method throws <code>CosmosException</code> on an internal error.
 *
 * @see TextMessage
 * @see BytesMessage
 */
public interface Message {

  /**
   * @return Name of the message.
   */
  public String getName() throws CosmosException;

  /**
   * @param name Name of the message.
   */
  public void setName(String name) throws CosmosException;

  /**
   * Clears out the body of the message for reuse.
   */
  public void clearBody() throws CosmosException;

  /**
   * @param prop Property name.
   * @return Boolean value of the property.
   */
  public boolean getBooleanProperty(String prop) throws CosmosException;

  /**
   * @param prop Property name.
   * @return <code>byte</code> value of the property.
   */
  public byte getByteProperty(String prop) throws CosmosException;

  /**
   * @param prop Property name.
   * @return Decimal value of the property.
   */
  public BigDecimal getDecimalProperty(String prop) throws CosmosException;

  /**
   * @param prop Property name.
   * @return <code>double</code> value of the property.
   */
  public double getDoubleProperty(String prop) throws CosmosException;

  /**
   * @param prop Property name.
   * @return <code>int</code> value of the property.
   */
  public int getIntProperty(String prop) throws CosmosException;

  /**
   * @param prop Property name.
   * @return <code>long</code> value of the property.
   */
  public long getLongProperty(String prop) throws CosmosException;

  /**
   * @return Names of all properties of the message.
   */
  public String[] getPropertyNames() throws CosmosException;

  /**
   * @param prop Property name.
   * @return String value of the property.
   */
  public String getStringProperty(String prop) throws CosmosException;

  /**
   * @param name Property name.
   * @return <code>true</code> if the property exists.
   */
  public boolean propertyExists(String name) throws CosmosException;

  /**
   * Sets a Boolean property.
   */
  public void setProperty(String prop, boolean value) throws CosmosException;

  /**
   * Sets a <code>long</code> property.
   */
  public void setProperty(String prop, long value) throws CosmosException;

  /**
   * Sets a <code>byte</code> property.
   */
  public void setProperty(String prop, byte value) throws CosmosException;

  /**
   * Sets a String property.
   */
  public void setProperty(String prop, String value) throws CosmosException;

  /**
   * Sets an <code>int</code> property.
   */
  public void setProperty(String prop, int value) throws CosmosException;

  /**
   * Sets a <code>double</code> property.
   */
  public void setProperty(String prop, double value) throws CosmosException;

  /**
   * Sets a Decimal property.
   */
  public void setProperty(String prop, BigDecimal value) throws CosmosException;

  /**
   * @param prop Property name.
   * @return Type of the property.
   */
  public int getPropertyType(String prop) throws CosmosException;

  /**
   * Removes all of the message's properties.
   */
  public void clearProperties() throws CosmosException;

  /**
   * @return Number of attachments.
   */
  public int attachmentCount() throws CosmosException;

  /**
   * @param name Attachment name.
   * @return The attachment, or <code>null</code> if there is none.
   */
  public Message getAttachment(String name) throws CosmosException;

  /**
   * @param index Attachment index.
   * @return The attachment, or <code>null</code> if there is none.
   */
  public Message getAttachment(int index) throws CosmosException;

  /**
   * @param attachment Message to attach.
   * @return <code>true</code> if the attachment was added.
   */
  public boolean addAttachment(Message attachment) throws CosmosException;

  /**
   * @param name Name of the attachment to remove.
   */
  public void removeAttachment(String name) throws CosmosException;

  /**
   * Removes all attachments.
   */
  public void removeAllAttachments() throws CosmosException;

  /**
   * @return Initial size of the payload.
   */
  public int getInitialSize() throws CosmosException;

  /**
   * @param size Initial size of the payload.
   */
  public void setInitialSize(int size) throws CosmosException;

  /**
   * @return Maximum growth of the payload.
   */
  public int getMaxGrowth() throws CosmosException;

  /**
   * @param size Maximum growth of the payload.
   */
  public void setMaxGrowth(int size) throws CosmosException;

  /**
   * @return Capacity of the payload.
   */
  public int getCapacity() throws CosmosException;

  /**
   * @param size Capacity of the payload.
   */
  public void setCapacity(int size) throws CosmosException;

  /**
   * @return <code>true</code> if the payload is binary.
   */
  public boolean getMsgBodyBytes() throws CosmosException;

  /**
   * @param isBinary <code>true</code> if the payload is binary.
   */
  public void setMsgBodyBytes(boolean isBinary) throws CosmosException;
}
