/*
 * Supplies queue components with default get, put and connection actions over ComponentBase.
 * connect, disconnect, getMessage and putMessage return ERR_OK's value without reading or filling
 * the message or the queue name. isConnected returns false, so a subclass that keeps real
 * connection state must override it.
 */
package com.altevio.cosmos.component.util;

import com.altevio.cosmos.component.ConnectionActions;
import com.altevio.cosmos.component.ConnectionTarget;
import com.altevio.cosmos.component.GetMessageActions;
import com.altevio.cosmos.component.PutMessageActions;
import com.altevio.cosmos.messaging.Message;

public abstract class QueueComponentBase extends ComponentBase implements GetMessageActions, PutMessageActions, ConnectionActions {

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
