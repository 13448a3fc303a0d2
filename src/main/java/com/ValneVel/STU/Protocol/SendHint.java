package com.ValneVel.STU.Protocol;

/** What was sent when a TLS send failed: the packet id and, for legacy feature packets, the report id. */
public final class SendHint {
	private final short packetId;
	private final byte reportId;

	public SendHint(final short packetId, final byte reportId) {
		this.packetId = packetId;
		this.reportId = reportId;
	}

	/** A hint that names nothing. */
	public SendHint() {
		// Both ids are zero, so the message shows packetId=0x0000 reportId=0x00.
		this((short) 0, (byte) 0);
	}

	public final short getPacketId() {
		return packetId;
	}

	public final byte getReportId() {
		return reportId;
	}
}
