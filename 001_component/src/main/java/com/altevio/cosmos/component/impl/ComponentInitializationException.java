package com.altevio.cosmos.component.impl;

/**
 * A component could not be created or initialized; the cause is already recorded.
 */
public class ComponentInitializationException extends RuntimeException
{
	public ComponentInitializationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
