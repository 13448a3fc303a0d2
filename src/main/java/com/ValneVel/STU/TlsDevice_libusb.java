package com.ValneVel.STU;

/**
 * A TLS tablet as the libusb driver layer enumerates it; only native code creates it.
 */
public final class TlsDevice_libusb
	extends TlsDevice
{
}
