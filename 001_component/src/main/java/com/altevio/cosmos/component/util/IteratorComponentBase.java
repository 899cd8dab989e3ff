/*
 * Supplies iterator components with default connection and getMessage actions over ComponentBase.
 * connect, disconnect and getMessage return ERR_OK's value and leave the message untouched, while
 * isConnected returns false unless overridden.
 */
package com.altevio.cosmos.component.util;

import com.altevio.cosmos.component.ConnectionActions;
import com.altevio.cosmos.component.ConnectionTarget;
import com.altevio.cosmos.component.GetMessageActions;
import com.altevio.cosmos.messaging.Message;

public abstract class IteratorComponentBase extends ComponentBase implements ConnectionActions, GetMessageActions {

	public int disconnect()  {
		return ErrorCode.ERR_OK.getValue();
	}

	public int connect(ConnectionTarget target)  {
		return ErrorCode.ERR_OK.getValue();
	}

	public boolean isConnected() {
		return false;
	}

	public int getMessage(Message message, String queue) {
		return ErrorCode.ERR_OK.getValue();
	}
	
	

}
