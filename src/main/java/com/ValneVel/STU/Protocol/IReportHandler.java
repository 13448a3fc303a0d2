/*
 * Has one callback per input report type in Protocol's table, plus onDecrypt, the only method that
 * returns a value: it turns a 16-byte encrypted block into the plain bytes that the encrypted
 * layouts describe.
 */
package com.ValneVel.STU.Protocol;

/** Receives the reports that ReportHandler decodes. */
public interface IReportHandler {
	void onPenData(PenData penData);

	void onPenDataOption(PenDataOption penDataOption);

	/**
	 * Both this report and its Option form hold one 16-byte encrypted block: samples at bytes 0
	 * and 6, session id at 12-15.
	 */
	void onPenDataEncrypted(PenDataEncrypted penDataEncrypted);

	void onPenDataEncryptedOption(PenDataEncryptedOption penDataEncryptedOption);

	void onPenDataTimeCountSequence(PenDataTimeCountSequence penDataTimeCountSequence);

	void onPenDataTimeCountSequenceEncrypted(PenDataTimeCountSequenceEncrypted penDataTimeCountSequenceEncrypted);

	void onEventDataPinPad(EventDataPinPad eventData);

	void onEventDataKeyPad(EventDataKeyPad eventData);

	void onEventDataSignature(EventDataSignature eventData);

	void onEventDataPinPadEncrypted(EventDataPinPadEncrypted eventData);

	void onEventDataKeyPadEncrypted(EventDataKeyPadEncrypted eventData);

	void onEventDataSignatureEncrypted(EventDataSignatureEncrypted eventData);

	void onDevicePublicKey(DevicePublicKey devicePublicKey);

	void onEncryptionStatus(EncryptionStatus encryptionStatus);

	/** Decrypts a 16 byte block of an encrypted report. */
	byte[] onDecrypt(byte[] data);
}
