/*
 * Supplies router components with default putMessage and connection actions over ComponentBase.
 * Each int method returns ERR_OK's value without using its arguments, and isConnected stays false
 * unless a subclass overrides it.
 */
package com.altevio.cosmos.component.util;

import com.altevio.cosmos.component.ConnectionActions;
import com.altevio.cosmos.component.ConnectionTarget;
import com.altevio.cosmos.component.PutMessageActions;
import com.altevio.cosmos.messaging.Message;

public abstract class RouterComponentBase extends ComponentBase implements PutMessageActions, ConnectionActions {

	public int connect(ConnectionTarget target) {
		return ErrorCode.ERR_OK.getValue();
	}

	public boolean isConnected() {
		return false;
	}

	public int disconnect()  {
		return ErrorCode.ERR_OK.getValue();
	}

	public int putMessage(Message message, String queue)  {
		return ErrorCode.ERR_OK.getValue();
	}
	

}
