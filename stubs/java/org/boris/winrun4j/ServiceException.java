package org.boris.winrun4j;

/**
 * Stand-in for WinRun4J's service exception (see AbstractService).
 */
public class ServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ServiceException(Throwable cause)
	{
		super(cause);
	}
}
