package com.ValneVel.STU;

/**
 * The tablet was unplugged; thrown by the native code while waiting for reports.
 */
public class DeviceRemovedException
	extends STUException
{
	/**
	 * This is an STUException, so a catch of STUException also catches a removal.
	 */
	public DeviceRemovedException(String message)
	{
		super(message);
	}
}
