package com.ValneVel.STU;

/**
 * Interface to a tablet connected over USB; device I/O is native.
 */
public final class UsbInterface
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
	 * Opens the given device; returns 0 on success, non-zero otherwise.
	 */
	public native int connect(UsbDevice usbDevice, boolean exclusiveLock);
}
