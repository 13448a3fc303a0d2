package com.ValneVel;

/**
 * Base of the objects whose state lives in the native library: holds the native handle, which
 * create() sets when the object is built.
 */
public abstract class NativeObject
{
	/** Native handle, set and read by the native code only. */
	protected long handle;

	protected NativeObject()
	{
		create();
	}

	protected abstract void create();

	protected abstract void free();
}
