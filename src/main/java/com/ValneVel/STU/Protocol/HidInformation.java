/*
 * Holds the three big-endian 16-bit values that Protocol.getHidInformation reads from bytes 1-2,
 * 3-4 and 5-6; as shorts they are signed, so 0x8000 comes back as -32768.
 */
package com.ValneVel.STU.Protocol;

/** USB identification of the tablet. */
public final class HidInformation {
	private final short idVendor;
	private final short idProduct;
	private final short bcdDevice;

	public HidInformation(final short idVendor, final short idProduct, final short bcdDevice) {
		this.idVendor = idVendor;
		this.idProduct = idProduct;
		this.bcdDevice = bcdDevice;
	}

	public final short getIdVendor() {
		return idVendor;
	}

	public final short getIdProduct() {
		return idProduct;
	}

	public final short getBcdDevice() {
		return bcdDevice;
	}
}
