package com.ValneVel.STU;

/**
 * A TLS tablet as the OSX driver layer enumerates it; only native code creates it.
 */
public final class TlsDevice_OSX
	extends TlsDevice
{
}
