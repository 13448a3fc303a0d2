package com.ValneVel.STU;

/**
 * A connection to a tablet: feature reports, bulk writes and the queue of incoming reports.
 */
public interface Interface
{
	void disconnect();

	boolean isConnected();

	/**
	 * Fills the given buffer, whose first byte is the report id, with that report.
	 */
	byte[] get(byte[] data) throws STUException;

	/**
	 * Sends a whole feature report; byte 0 must hold the report id and the length must match that
	 * report.
	 */
	void set(byte[] data) throws STUException;

	boolean supportsWrite();

	/**
	 * Bulk write; supportsWrite tells whether this connection offers it.
	 */
	void write(byte[] data) throws STUException;

	/**
	 * Returns a new queue that receives the reports the tablet sends from now on.
	 */
	InterfaceQueue interfaceQueue();

	void queueNotifyAll();

	/**
	 * Report lengths indexed by report id; 0 means the report is not supported.
	 */
	int[] getReportCountLengths() throws STUException;

	short getProductId() throws STUException;
}
