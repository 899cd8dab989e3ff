package com.altevio.cosmos.component.impl;

import com.altevio.cosmos.component.util.ErrorCode;

public class ManagedComponentFactory
{
	/**
	 * Private constructor to disallow construction of object.  
	 * Use static methods to create implementation.
	 */
	private ManagedComponentFactory() { }


	/*********************************************************/
	//	Public Interface
	/*********************************************************/

	/**
	 * Instantiates the ManagedComponent that wraps the native component.
	 * Returns null if the component could not be initialized.
	 */
	public static ManagedComponent getManagedComponent(
		String component, String compHome, boolean cacheClassloader, long handle)
	{
		ComponentContainer container = null;
		try {
			// A ComponentInitializationException yields null without recording anything. Any other
			// Throwable, including Errors, is recorded as an ERR_CREATERR model error before null
			// is returned.
			container = new ComponentContainer(component, compHome, cacheClassloader, handle);
		} catch (ComponentInitializationException ciEx) {
			container = null;
		} catch (Throwable t) {
			// an exception of some kind was thrown in initialization;
			// report it as a model error
			StringBuffer msgbuf = new StringBuffer("Component " + component +" failed to initialize.  ");
			// With a message this produces: Component X failed to initialize.  Exception
			// java.lang.IllegalStateException with message "m" was thrown.
			msgbuf.append("Exception " + t.getClass().getName());
			msgbuf.append((t.getMessage() != null ? " with message \"" + t.getMessage() + "\" " : " "));
			msgbuf.append("was thrown.");
			// set a model error to capture the message
			EnvironmentImpl.setModelError(handle, ErrorCode.ERR_CREATERR.getValue(), msgbuf.toString());

			// null out the container as it is invalid now.
			container = null;
		}

		return container;
	}


}
