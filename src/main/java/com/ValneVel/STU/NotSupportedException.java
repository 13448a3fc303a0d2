package com.ValneVel.STU;

/**
 * The connected tablet does not support the requested report or feature.
 */
public class NotSupportedException
	extends STUException
{
	/**
	 * This is an STUException, so a catch of STUException also catches it.
	 */
	public NotSupportedException(String message)
	{
		super(message);
	}
}
