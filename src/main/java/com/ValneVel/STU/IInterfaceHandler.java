package com.ValneVel.STU;

/**
 * Receives the reports that an InterfaceHandler reads from its queue.
 */
public interface IInterfaceHandler
{
	/**
	 * Called on the event thread with each report, or with the exception that ended reading.
	 */
	void onReport(Report report);
}
