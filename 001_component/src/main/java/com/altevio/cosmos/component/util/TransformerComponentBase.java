/*
 * Supplies transformer components with an execute that leaves both messages unchanged and returns
 * ERR_OK's value.
 */
package com.altevio.cosmos.component.util;

import com.altevio.cosmos.component.ExecuteActions;
import com.altevio.cosmos.messaging.Message;

public abstract class TransformerComponentBase extends ComponentBase implements ExecuteActions {

    public int execute(Message sourceMsg, Message targetMsg)
    {
    	return ErrorCode.ERR_OK.getValue();
    }

}
