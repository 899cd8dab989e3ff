/*
 * Supplies validator components with default connection and execute actions over ComponentBase.
 * execute returns ERR_OK's value for every message pair without inspecting either one, and
 * isConnected returns false unless overridden.
 */
package com.altevio.cosmos.component.util;

import com.altevio.cosmos.component.ConnectionActions;
import com.altevio.cosmos.component.ConnectionTarget;
import com.altevio.cosmos.component.ExecuteActions;
import com.altevio.cosmos.messaging.Message;

public abstract class ValidatorComponentBase extends ComponentBase implements ConnectionActions, ExecuteActions {

	public int connect(ConnectionTarget target)  {
		return ErrorCode.ERR_OK.getValue();
	}

	public boolean isConnected() {
		return false;
	}

	public int disconnect() {
		return ErrorCode.ERR_OK.getValue();
	}

	public int execute(Message sourceMsg, Message targetMsg) {
		return ErrorCode.ERR_OK.getValue();
	}

	

}
