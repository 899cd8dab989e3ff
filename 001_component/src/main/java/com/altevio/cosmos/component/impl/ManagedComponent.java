package com.altevio.cosmos.component.impl;

import com.altevio.cosmos.component.ConnectionTarget;
import com.altevio.cosmos.component.Environment;

/**
 * A component as the engine sees it: its actions take native message and option handles, and
 * each returns the value of an <code>ErrorCode</code>.
 *
 * @see ManagedComponentFactory
 */
public interface ManagedComponent
{
	/**
	 * Retrieves the value of an option.
	 * @param name Name of the option
	 * @return The value, or null if the option is not set
	 */
	public String getOption(String name);

	/**
	 * Sets an option.
	 * @param opt Handle of the native option definition
	 * @param value Value of the option
	 * @return Operation return status code
	 */
	public int setOption(long opt, String value);

	/**
	 * Initializes the component.
	 * @return Operation return status code
	 */
	public int initialize();

	/**
	 * Resets the component.
	 * @return Operation return status code
	 */
	public int reset();

	/**
	 * Destroys the component.
	 * @return Operation return status code
	 */
	public int destroy();

	/**
	 * Fills a message from a queue.
	 * @param message Handle of the native message
	 * @param queue Name of the queue
	 * @return Operation return status code
	 */
	public int getMessage(int message, String queue);

	/**
	 * Puts a message on a queue.
	 * @param message Handle of the native message
	 * @param queue Name of the queue
	 * @return Operation return status code
	 */
	public int putMessage(int message, String queue);

	/**
	 * Reads the source message and fills the target message.
	 * @param source Handle of the native source message
	 * @param target Handle of the native target message
	 * @return Operation return status code
	 */
	public int execute(int source, int target);

	/**
	 * Connects the component.
	 * @param server Server
	 * @param database Database
	 * @param userid User id
	 * @param password Password
	 * @return Operation return status code
	 */
	public int connect(String server, String database, String userid, String password);

	/**
	 * Connects the component.
	 * @param target Where to connect
	 * @return Operation return status code
	 */
	public int connect(ConnectionTarget target);

	/**
	 * Disconnects the component.
	 * @return Operation return status code
	 */
	public int disconnect();

	/**
	 * Tells whether the component is connected.
	 * @return true if connected
	 */
	public boolean isConnected();

	/**
	 * Begins a transaction.
	 * @return Operation return status code
	 */
	public int beginTransaction();

	/**
	 * Prepares a transaction.
	 * @return Operation return status code
	 */
	public int prepareTransaction();

	/**
	 * Commits a transaction.
	 * @return Operation return status code
	 */
	public int commitTransaction();

	/**
	 * Rolls a transaction back.
	 * @return Operation return status code
	 */
	public int rollbackTransaction();

	/**
	 * Retrieves the environment of the component.
	 * @return The environment
	 */
	public Environment getEnvironment();

	/**
	 * Replaces the environment of the component.
	 * @param env The environment
	 */
	public void setEnvironment(Environment env);

	/**
	 * Retrieves the value of a custom option.
	 * @param optName Name of the option
	 * @param action Action of the option, or null
	 * @param oldval Previous value of the option
	 * @return The value of the option
	 */
	public String getOptionValue(String optName, String action, String oldval);
}
