/*
 * Gives aggregator components default connection, get and put actions on top of ComponentBase.
 * connect, disconnect, getMessage and putMessage do nothing and return ERR_OK's value, and
 * isConnected always reports false, so subclasses override only the actions they need.
 */
package com.altevio.cosmos.component.util;

import com.altevio.cosmos.component.ConnectionActions;
import com.altevio.cosmos.component.ConnectionTarget;
import com.altevio.cosmos.component.GetMessageActions;
import com.altevio.cosmos.component.PutMessageActions;
import com.altevio.cosmos.messaging.Message;

public abstract class AggregatorComponentBase extends ComponentBase implements
        ConnectionActions, GetMessageActions, PutMessageActions {
    public int connect(ConnectionTarget target) {
        return ErrorCode.ERR_OK.getValue();
    }

    public boolean isConnected() {
        return false;
    }

    public int disconnect() {
        return ErrorCode.ERR_OK.getValue();
    }

    public int getMessage(Message message, String queue) {
        return ErrorCode.ERR_OK.getValue();
    }

    public int putMessage(Message message, String queue) {
        return ErrorCode.ERR_OK.getValue();
    }
}
