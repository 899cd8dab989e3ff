package com.altevio.cosmos.component;

import com.altevio.cosmos.messaging.Message;

/**
 * The GetMessage action: fills a message from a queue.
 */
public interface GetMessageActions {

  /**
   * @param message The message to fill.
   * @param queue   The queue a message is requested from.
   * @return The operation status code.
   */
  public int getMessage(Message message, String queue);
}
