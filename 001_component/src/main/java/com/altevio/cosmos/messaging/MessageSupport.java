package com.altevio.cosmos.messaging;

import com.altevio.cosmos.CosmosException;

/**
 * Access to the named messages of a component's environment.
 */
public interface MessageSupport {

  /**
   * @param name Name of the message.
   * @return The message bound to <code>name</code>, or <code>null</code>.
   */
  public Message getMessage(String name);

  /**
   * Creates a text message bound to <code>name</code>.
   *
   * @param name Name of the message.
   * @return The new message.
   * @throws CosmosException If the name is already bound to a message.
   */
  public Message newMessage(String name) throws CosmosException;
}
