package com.ValneVel.STU;

/**
 * Base of the checked errors raised while talking to a tablet.
 */
public class STUException
	extends Exception
{
	public STUException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the cause so its stack trace is reported with this error.
	 */
	public STUException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
