package com.ValneVel;

/**
 * Unchecked error of the tablet library: misuse or an unexpected answer from the tablet.
 */
public class RuntimeException
	extends java.lang.RuntimeException
{
	/**
	 * Inside com.ValneVel, the unqualified name RuntimeException refers to this class, not
	 * java.lang's.
	 */
	public RuntimeException(String message)
	{
		super(message);
	}
}
