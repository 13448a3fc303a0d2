/*
 * Keeps a list of IReportHandler listeners and, in handleReport, runs each one over the same byte
 * buffer, turning reports into Protocol decode calls and handler callbacks. Bytes are read either
 * as TLS packets through decodeTls or as native reports chosen by their first byte. For encrypted
 * reports a 16-byte block goes first to the handler's onDecrypt, and the plaintext is then
 * decoded. Decode and callback exceptions are swallowed, and the bytes that could not yet be
 * decoded are returned to the caller.
 */
package com.ValneVel.STU.Protocol;

import java.util.ArrayList;
import java.util.List;

/** Provides registration of, and default decoders for communication device report handlers. */
public final class ReportHandler {

	/**
	 * The list accepts duplicates, so a handler added twice gets its own pass over each report
	 * twice.
	 */
	public final void addReportHandler(final IReportHandler reportHandler) {
		handlers.add(reportHandler);
	}

	/**
	 * ArrayList.remove(Object) drops only the first entry equal to the argument.
	 */
	public final void removeReportHandler(final IReportHandler reportHandler) {
		handlers.remove(reportHandler);
	}

	/**
	 * Callers check the range before calling, since System.arraycopy throws when offset plus
	 * length runs past the buffer.
	 */
	private static final byte[] copy(final byte[] buf, final int offset, final int length) {
		final byte[] reportCopy = new byte[length];
		System.arraycopy(buf, offset, reportCopy, 0, length);
		return reportCopy;
	}

	/**
	 * success tells whether a packet was consumed, and offset is where the next packet starts.
	 */
	private static class decodeTls_RetVal {
		public boolean success = false;
		public int offset;
		public decodeTls_RetVal(final int offset) {
			this.offset = offset;
		}
	}

	/**
	 * Fails, leaving offset unchanged, when the header or packet is incomplete, the size is below
	 * 6, or the packet id matches no case.
	 */
	private decodeTls_RetVal decodeTls(final IReportHandler reportHandler, final byte[] report, final int offset) {
		decodeTls_RetVal retVal = new decodeTls_RetVal(offset);

		// a TLS packet starts with a 6 byte header holding its size and packet id
		final int available = report.length - offset;
		if (available >= 6) {
			final byte[] header = copy(report, offset, 6);
			final int size = TlsProtocol.decodeReport_size(header);
			// A size below 6 could not contain its own header, and a size above available means the packet
			// is incomplete.
			if (size >= 6 && available >= size) {
				final short packetId = TlsProtocol.decodeReport_packetId(header);
				switch (packetId) {
					case TlsProtocol.PacketId.Legacy_PenData: {
						try {
							final PenData decodedReport = Protocol.decodePenData(report, offset + 6);
							reportHandler.onPenData(decodedReport);
							retVal.success = true;
							retVal.offset = offset + 6 + 8;
						}
						catch (Throwable t) {
						}
						// Whatever happened in the decode, the whole packet up to its declared
						// size is consumed.
						retVal.success = true;
						retVal.offset = offset + size;
						break;
					}
					case TlsProtocol.PacketId.Legacy_EventData: {
						try {
							// The byte after the header selects the event type, and other values
							// are consumed with no callback. A 6-byte packet has no such byte; the
							// array index exception is caught and the packet is still consumed.
							switch (report[offset + 6]) {
								case 1: {
									final EventDataPinPad decodedReport = Protocol.decodeEventDataPinPad(report, offset + 6);
									reportHandler.onEventDataPinPad(decodedReport);
								}
								break;
								case 3: {
									final EventDataKeyPad decodedReport = Protocol.decodeEventDataKeyPad(report, offset + 6);
									reportHandler.onEventDataKeyPad(decodedReport);
								}
								break;
								case 4: {
									final EventDataSignature decodedReport = Protocol.decodeEventDataSignature(report, offset + 6);
									reportHandler.onEventDataSignature(decodedReport);
								}
								break;
							}
						}
						catch (Throwable t) {
						}
						retVal.success = true;
						retVal.offset = offset + size;
						break;
					}
				}
			}
		}

		return retVal;
	}

	/**
	 * Handle a device report.
	 * 
	 * @param report
	 *            The TLS or native protocol data
	 * @param tlsEncoded
	 *            Indicates whether TLS decoding is required
	 * @return Residual data that cannot be decoded with the current data
	 *         provided (if any)
	 */
	public final byte[] handleReport(final byte[] report, final boolean tlsEncoded) {
		// Declared outside the loop, so after the loops it holds where the last handler's pass
		// stopped, and that sets the residual.
		int offset = 0;

		for (IReportHandler reportHandler : handlers) {
			// Each handler parses the whole report again from the start.
			offset = 0;
			for (;;) {
				if (offset >= report.length) {
					break;
				}
				// In TLS mode the first packet that cannot be consumed ends the pass, and its
				// bytes become residual.
				if (tlsEncoded) {
					final decodeTls_RetVal retVal = decodeTls(reportHandler, report, offset);
					if (retVal.success) {
						offset = retVal.offset;
						continue;
					}
					break;
				}

				// Masking removes Java's byte sign, so 0x99, read as -103, becomes 153 and matches
				// its case.
				final int currentReportId = (0x000000ff & report[offset]);
				final int reportStart = offset;
				switch (currentReportId) {

					// An incomplete report breaks only the switch; offset still equals
					// reportStart, so the check after the switch ends the pass.
					case 0x01:
						if (offset + 1 + 6 > report.length) {
							break;
						}
						try {
							final PenData decodedReport = Protocol.decodePenData(report, offset + 1);
							reportHandler.onPenData(decodedReport);
						}
						catch (Throwable t) {
						}
						offset += 6 + 1;
						continue;

					case 0x30:
						if (offset + 1 + 8 > report.length) {
							break;
						}
						try {
							final PenDataOption decodedReport = Protocol.decodePenDataOption(report, offset + 1);
							reportHandler.onPenDataOption(decodedReport);
						}
						catch (Throwable t) {
						}
						offset += 8 + 1;
						continue;

					case 0x10: {
						if (offset + 1 + 16 > report.length) {
							break;
						}
						final byte[] newReport = copy(report, offset + 1, 16);
						// onDecrypt gets its own copy, so newReport changes only when a 16-byte
						// result is copied back; a null or wrongly sized result consumes the
						// report with no callback.
						byte[] block = copy(newReport, 0, 16);
						try {
							// If onDecrypt throws, the report is consumed without a callback.
							block = reportHandler.onDecrypt(block);
						}
						catch (Throwable t) {
							block = null;
						}
						if (block != null) {
							if (block.length == 16) {
								for (int i = 0; i < block.length; ++i) {
									newReport[i] = block[i];
								}
								try {
									final PenDataEncrypted decodedReport = Protocol.decodePenDataEncrypted(newReport, 0);
									reportHandler.onPenDataEncrypted(decodedReport);
								}
								catch (Throwable t) {
								}
							}
						}
						offset += 16 + 1;
						break;
					}

					case 0x31: {
						if (offset + 1 + 20 > report.length) {
							break;
						}
						final byte[] newReport = copy(report, offset + 1, 20);
						// Only the first 16 of the 20 bytes are decrypted; the last 4 stay as
						// received and are decoded together with the plaintext.
						byte[] block = copy(newReport, 0, 16);
						try {
							block = reportHandler.onDecrypt(block);
						}
						catch (Throwable t) {
							block = null;
						}
						if (block != null) {
							if (block.length == 16) {
								for (int i = 0; i < block.length; ++i) {
									newReport[i] = block[i];
								}
								try {
									final PenDataEncryptedOption decodedReport = Protocol.decodePenDataEncryptedOption(newReport, 0);
									reportHandler.onPenDataEncryptedOption(decodedReport);
								}
								catch (Throwable t) {
								}
							}
						}
						offset += 20 + 1;
						break;
					}

					case 0x14: {
						if (offset + 1 + 16 > report.length) {
							break;
						}
						try {
							final DevicePublicKey decodedReport = Protocol.decodeDevicePublicKey(report, offset + 1);
							reportHandler.onDevicePublicKey(decodedReport);
						}
						catch (Throwable t) {
						}
						offset += 16 + 1;
						break;
					}

					case 0x50: {
						if (offset + 1 + 16 > report.length) {
							break;
						}
						try {
							final EncryptionStatus decodedReport = Protocol.decodeEncryptionStatus(report, offset + 1);
							reportHandler.onEncryptionStatus(decodedReport);
						}
						catch (Throwable t) {
						}
						offset += 16 + 1;
						break;
					}

					case 0x34: {
						if (offset + 1 + 10 > report.length) {
							break;
						}
						try {
							final PenDataTimeCountSequence decodedReport = Protocol.decodePenDataTimeCountSequence(report, offset + 1);
							reportHandler.onPenDataTimeCountSequence(decodedReport);
						}
						catch (Throwable t) {
						}
						offset += 10 + 1;
						break;
					}

					case 0x33: {
						if (offset + 1 + 16 > report.length) {
							break;
						}
						final byte[] newReport = copy(report, offset + 1, 16);
						byte[] block = copy(newReport, 0, 16);
						try {
							block = reportHandler.onDecrypt(block);
						}
						catch (Throwable t) {
							block = null;
						}
						if (block != null) {
							if (block.length == 16) {
								for (int i = 0; i < block.length; ++i) {
									newReport[i] = block[i];
								}
								try {
									reportHandler.onPenDataTimeCountSequenceEncrypted(Protocol.decodePenDataTimeCountSequenceEncrypted(newReport, 0));
								}
								catch (Throwable t) {
								}
							}
						}
						offset += 16 + 1;
						break;
					}

					// A 0x99 report is 10 bytes and then falls into the 0x9A handling at the
					// advanced offset, so a full pair takes 10 + 17 = 27 bytes. If the encrypted
					// part is short, only the 10 bytes are consumed and the pass goes on from
					// there.
					case 0x99: {
						if (offset + 1 + 9 > report.length) {
							break;
						}
						try {
							switch (report[offset + 1]) {
								case 1: {
									final EventDataPinPad decodedReport = Protocol.decodeEventDataPinPad(report, offset + 1);
									reportHandler.onEventDataPinPad(decodedReport);
								}
								break;
								case 3: {
									final EventDataKeyPad decodedReport = Protocol.decodeEventDataKeyPad(report, offset + 1);
									reportHandler.onEventDataKeyPad(decodedReport);
								}
								break;
								case 4: {
									final EventDataSignature decodedReport = Protocol.decodeEventDataSignature(report, offset + 1);
									reportHandler.onEventDataSignature(decodedReport);
								}
								break;
							}
						}
						catch (Throwable t) {
						}
						offset += 9 + 1;
					}
					// fall through: the event data is followed by encrypted event data

					case 0x9A: {
						if (offset + 1 + 16 > report.length) {
							break;
						}
						final byte[] newReport = copy(report, offset + 1, 16);
						byte[] block = copy(newReport, 0, 16);
						try {
							block = reportHandler.onDecrypt(block);
						}
						catch (Throwable t) {
							block = null;
						}
						if (block != null) {
							if (block.length == 16) {
								for (int i = 0; i < block.length; ++i) {
									newReport[i] = block[i];
								}
								try {
									// After decryption, byte 6 of the plaintext selects which
									// encrypted event decoder runs.
									switch (newReport[6]) {
										case 1: {
											final EventDataPinPadEncrypted decodedReport = Protocol.decodeEventDataPinPadEncrypted(newReport, 0);
											reportHandler.onEventDataPinPadEncrypted(decodedReport);
										}
										break;
										case 3: {
											final EventDataKeyPadEncrypted decodedReport = Protocol.decodeEventDataKeyPadEncrypted(newReport, 0);
											reportHandler.onEventDataKeyPadEncrypted(decodedReport);
										}
										break;
										case 4: {
											reportHandler.onEventDataSignatureEncrypted(Protocol.decodeEventDataSignatureEncrypted(newReport, 0));
										}
										break;
									}
								}
								catch (Throwable t) {
								}
							}
						}
						offset += 16 + 1;
						break;
					}
				}
				// No progress means an unknown id or a short report; without this break the loop
				// would repeat on the same byte forever.
				if (offset == reportStart) {
					break;
				}
			}
		}

		// For example, a 12-byte buffer holding a 7-byte 0x01 report and then 5 bytes starting
		// with 0x30 stops at offset 7, because 0x30 needs 9 bytes, and returns those 5. With no
		// handlers, a non-empty report is returned whole, and a fully consumed one gives null.
		if (offset != report.length) {
			return copy(report, offset, report.length - offset);
		}

		return null;
	}

	/**
	 * Handlers are called in the order they were added.
	 */
	private final List<IReportHandler> handlers = new ArrayList<IReportHandler>();
}
