package com.ValneVel.STU;

/**
 * Interface to a tablet connected over a serial port; device I/O is native.
 */
public final class SerialInterface
	extends NativeInterface
{
	/**
	 * Implemented natively. Calling it without the native library loaded throws
	 * UnsatisfiedLinkError.
	 */
	@Override
	protected native void create();

	@Override
	protected native void free();

	/**
	 * Opens the given serial port; returns 0 on success, non-zero otherwise.
	 */
	public native int connect(String portId, int baud, boolean useCrc);
}
