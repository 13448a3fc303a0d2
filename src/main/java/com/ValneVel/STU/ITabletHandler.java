/*
 * Holds the same report callbacks as IReportHandler, without onDecrypt, plus two more:
 * onGetReportException takes an STUException in place of a report, and onUnhandledReportData takes
 * report bytes as a plain array.
 */
package com.ValneVel.STU;

import com.ValneVel.STU.Protocol.DevicePublicKey;
import com.ValneVel.STU.Protocol.EncryptionStatus;
import com.ValneVel.STU.Protocol.EventDataKeyPad;
import com.ValneVel.STU.Protocol.EventDataKeyPadEncrypted;
import com.ValneVel.STU.Protocol.EventDataPinPad;
import com.ValneVel.STU.Protocol.EventDataPinPadEncrypted;
import com.ValneVel.STU.Protocol.EventDataSignature;
import com.ValneVel.STU.Protocol.EventDataSignatureEncrypted;
import com.ValneVel.STU.Protocol.PenData;
import com.ValneVel.STU.Protocol.PenDataEncrypted;
import com.ValneVel.STU.Protocol.PenDataEncryptedOption;
import com.ValneVel.STU.Protocol.PenDataOption;
import com.ValneVel.STU.Protocol.PenDataTimeCountSequence;
import com.ValneVel.STU.Protocol.PenDataTimeCountSequenceEncrypted;

/**
 * Receives the decoded reports of a Tablet, on the event thread.
 */
public interface ITabletHandler
{
	/**
	 * DeviceRemovedException, NotConnectedException, NotSupportedException and ErrorCodeException
	 * all extend STUException, so any of them fits this parameter.
	 */
	void onGetReportException(STUException e);

	void onUnhandledReportData(byte[] reportData);

	void onPenData(PenData penData);

	void onPenDataOption(PenDataOption penDataOption);

	/**
	 * Each call carries two samples, getPenData1 then getPenData2, under one session id.
	 */
	void onPenDataEncrypted(PenDataEncrypted penDataEncrypted);

	void onPenDataEncryptedOption(PenDataEncryptedOption penDataEncryptedOption);

	void onPenDataTimeCountSequence(PenDataTimeCountSequence penDataTimeCountSequence);

	void onPenDataTimeCountSequenceEncrypted(PenDataTimeCountSequenceEncrypted penDataTimeCountSequenceEncrypted);

	void onEncryptionStatus(EncryptionStatus encryptionStatus);

	void onDevicePublicKey(DevicePublicKey devicePublicKey);

	/**
	 * PinPad, KeyPad and Signature events share input report 0x99 and differ only in its type
	 * byte: 1, 3 and 4.
	 */
	void onEventDataPinPad(EventDataPinPad eventData);

	void onEventDataKeyPad(EventDataKeyPad eventData);

	void onEventDataSignature(EventDataSignature eventData);

	void onEventDataPinPadEncrypted(EventDataPinPadEncrypted eventData);

	void onEventDataKeyPadEncrypted(EventDataKeyPadEncrypted eventData);

	void onEventDataSignatureEncrypted(EventDataSignatureEncrypted eventData);
}
