package com.ValneVel.STU;

import java.security.cert.X509Certificate;

/**
 * A connection to a tablet over TLS, with its packet channel and out-of-band reports.
 */
public interface InterfaceTLS
	extends Interface
{
	enum ConnectOption
	{
		SSL
	}

	/**
	 * Which queue receives the answer to a sent packet.
	 */
	enum InterfaceQueueSelector
	{
		tag
	}

	/**
	 * Opens the given device; returns 0 on success, non-zero otherwise.
	 */
	int connect(TlsDevice tlsDevice, ConnectOption connectOption);

	/**
	 * The certificate the tablet presented in the TLS handshake.
	 */
	X509Certificate getPeerCertificate();

	boolean isConnectedOOB();

	/**
	 * Reads and writes reports on the out-of-band channel rather than the packet channel.
	 */
	byte[] getOOB(byte[] report) throws STUException;

	void setOOB(byte[] report) throws STUException;

	/**
	 * Sends a packet and returns the queue where its answer will arrive.
	 */
	InterfaceQueue send(byte[] data, InterfaceQueueSelector interfaceQueueSelector) throws STUException;

	/**
	 * Sends a packet and waits for its answer.
	 */
	byte[] send(byte[] data) throws STUException;
}
