package com.ValneVel.STU;

/**
 * The tablet did not reach the awaited state or answer in time, or the wait was interrupted.
 */
public class TimeoutException
	extends STUException
{
	public TimeoutException(String message)
	{
		super(message);
	}

	/**
	 * Use this form to keep the cause, for example of an interrupted wait.
	 */
	public TimeoutException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
