package com.altevio.cosmos.component;

import com.altevio.cosmos.messaging.Message;

/**
 * The PutMessage action: puts a message on a queue.
 */
public interface PutMessageActions {

  /**
   * @param message The message to put.
   * @param queue   The queue for the message.
   * @return The operation status code.
   */
  public int putMessage(Message message, String queue);
}
