package com.ValneVel.STU;

import com.ValneVel.NativeObject;

import java.util.Date;

/**
 * Native wrapper over a report queue; every operation is implemented in native code.
 */
public final class InterfaceQueue extends NativeObject
{
	@Override
	protected native void create();

	@Override
	protected native void free();

	public native void clear();

	public native boolean isEmpty();

	/**
	 * Notify a get_getReport call that data is available
	 */
	public native void notify_getReport(); 

	/**
	 * Notify all get_getReport calls that data is available
	 */
	public native void notifyAll_getReport(); 

	/**
	 * Try to get one report from the queue
	 * @return the byte array from the report
	 * @throws STUException if an error occurred
	 */
	public native byte[] try_getReport() throws STUException;

	/**
	 * Wait until one report is received from the queue
	 * @return the byte array from the report
	 * @throws STUException if an error occurred
	 */
	public native byte[] wait_until_getReport(Date time) throws STUException;

	public native boolean get_predicate();

	/**
	 * Setting this to true makes wait_getReport_predicate return instead of waiting;
	 * InterfaceHandler.stop uses it to end its reader thread.
	 */
	public native void set_predicate(boolean v);

	/**
	 * Wait until one report is received or the predicate is set
	 * @return the byte array from the report
	 * @throws STUException if an error occurred
	 */
	public native byte[] wait_getReport_predicate() throws STUException;
}
