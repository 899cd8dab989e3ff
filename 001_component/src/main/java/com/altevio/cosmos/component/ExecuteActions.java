package com.altevio.cosmos.component;

import com.altevio.cosmos.messaging.Message;

/**
 * The Execute action: reads a source message and fills a target message.
 */
public interface ExecuteActions {

  /**
   * @param sourceMsg The message to read.
   * @param targetMsg The message to fill.
   * @return The operation status code.
   */
  public int execute(Message sourceMsg, Message targetMsg);
}
