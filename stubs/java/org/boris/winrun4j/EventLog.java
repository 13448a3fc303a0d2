package org.boris.winrun4j;

/**
 * Stand-in for WinRun4J's Windows event log: with no event log here, an entry goes to standard
 * error.
 */
public class EventLog
{
	public static final int INFORMATION = 4;

	public static boolean report(String source, int type, String message)
	{
		System.err.println("EventLog [" + source + "] type " + type + ": " + message);
		return true;
	}
}
