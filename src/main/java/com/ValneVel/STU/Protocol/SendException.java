package com.ValneVel.STU.Protocol;

import com.ValneVel.STU.STUException;

/** The tablet answered a TLS packet with an error return value status. */
public final class SendException extends STUException {
	private static final long serialVersionUID = 1L;

	public SendException(final short returnValueStatus, final SendHint sendHint) {
		// Masking prints each field unsigned. A status of (short) -1 shows as 0xffff, not
		// 0xffffffff. A null sendHint throws NullPointerException.
		super(String.format("returnValueStatus=0x%04x packetId=0x%04x reportId=0x%02x",
				returnValueStatus & 0xffff, sendHint.getPacketId() & 0xffff, sendHint.getReportId() & 0xff));
	}
}
