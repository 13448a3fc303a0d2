package com.ValneVel.STU;

/**
 * The tablet's status reported a non-zero last result code.
 */
public class ErrorCodeException
	extends STUException
{
	/**
	 * Only the message is kept; the numeric result code is not stored.
	 */
	public ErrorCodeException(String message)
	{
		super(message);
	}
}
