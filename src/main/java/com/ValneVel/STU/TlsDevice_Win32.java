package com.ValneVel.STU;

/**
 * A TLS tablet as the Win32 driver layer enumerates it; only native code creates it.
 */
public final class TlsDevice_Win32
	extends TlsDevice
{
}
