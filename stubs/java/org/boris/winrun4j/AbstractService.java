package org.boris.winrun4j;

/**
 * Stand-in for WinRun4J's service base class. The real one only runs inside WinRun4J's Windows
 * service launcher, whose .exe binds its natives; here servicehost.ServiceLauncher plays the
 * service manager. It keeps the shutdown flag that serviceRequest sets and serviceMain reads.
 */
public abstract class AbstractService
{
	protected volatile boolean shutdown = false;

	public abstract int serviceMain(String[] args) throws ServiceException;

	public int serviceRequest(int control) throws ServiceException
	{
		// This stub ignores control and leaves shutdown unset, while WinRun4J's base sets it on
		// stop or shutdown.
		return 0;
	}
}
