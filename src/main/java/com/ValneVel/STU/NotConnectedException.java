package com.ValneVel.STU;

/**
 * The operation needs a connected tablet and there is none.
 */
public class NotConnectedException
	extends STUException
{
	/**
	 * Default message for callers that have nothing to add.
	 */
	public NotConnectedException()
	{
		super("not connected");
	}

	public NotConnectedException(String message)
	{
		super(message);
	}
}
