/*
 * Connects to a device over TLS and builds get, set and write in Java on top of the native send.
 * Each of these checks the connection and wraps the bytes in a legacy command. It then sends the
 * command through the tagged queue, waits for the reply and checks its status. Product ID and
 * report sizes come from protocol objects that issue their requests through this instance.
 */
package com.ValneVel.STU;

import com.ValneVel.STU.Protocol.Protocol;
import com.ValneVel.STU.Protocol.ProtocolHelper;
import com.ValneVel.STU.Protocol.SendHint;
import com.ValneVel.STU.Protocol.TlsProtocol;
import com.ValneVel.STU.Protocol.TlsProtocolOOB;

public final class TlsInterface
	extends NativeInterfaceTLS
{
	@Override
	protected native void create();

	@Override
	protected native void free();

	public native int connect(TlsDevice_Win32 tlsDevice, ConnectOption connectOption);

	public native int connect(TlsDevice_libusb tlsDevice, ConnectOption connectOption);

	public native int connect(TlsDevice_OSX tlsDevice, ConnectOption connectOption);

	@Override
	public int connect(TlsDevice tlsDevice, ConnectOption connectOption)
	{
		// Overloads bind at compile time, so the casts pick the native connect for the runtime
		// type; null or any other type returns -1.
		if(tlsDevice instanceof TlsDevice_Win32)
			return this.connect((TlsDevice_Win32)tlsDevice, connectOption);
		else if(tlsDevice instanceof TlsDevice_libusb)
			return this.connect((TlsDevice_libusb)tlsDevice, connectOption);
		else if(tlsDevice instanceof TlsDevice_OSX)
			return this.connect((TlsDevice_OSX)tlsDevice, connectOption);
		else
			return -1;
	}

	@Override
	public byte[] get(byte data[])
		throws  STUException
	{
		if (!this.isConnected())
			throw new NotConnectedException();
	
		// Null or empty input skips the exchange and returns data as given; only data[0] goes into
		// the command.
		if((data != null) && (data.length != 0))
		{
			// Create the get command.
			byte[] cmd = ProtocolHelper.makeLegacyGetReport(data[0]);

			// Get the report.
			byte[] report = this.send(cmd);

			// Check the return value status.
			ProtocolHelper.checkReturnValueStatus(report);

			// Check length of report.
			if(report.length != (data.length + 8))
				throw new STUException("report size doesn't match expected get size");

			// Copy report data into target.
			System.arraycopy(report, 8, data, 0, data.length);
		}
		// On success data is filled in place from reply byte 8 onward: a 5-byte data needs a
		// 13-byte reply, whose bytes 8 to 12 land in data[0..4].
		return data;
	}

	@Override
	public void set(byte data[]) throws STUException
	{
		if (!this.isConnected())
			throw new NotConnectedException();
	
		// Null or empty data makes set a no-op.
		if ((data != null) && (data.length != 0))
		{
			// Create the set command.
			byte[] cmd = ProtocolHelper.makeLegacySetReport(data);

			// Get the return report.
			byte[] report = this.send(cmd);

			// Check the return value status.
			ProtocolHelper.checkReturnValueStatus(report);
		}
	}

	@Override
	public boolean supportsWrite() 
	{
		return true;
	}

	@Override
	public void write(byte data[]) throws STUException
	{
		if (!this.isConnected())
			throw new NotConnectedException();

		if((data != null) && (data.length != 0))
		{
			// Create the write command.
			byte[] cmd = ProtocolHelper.makeLegacyWrite(data);

			// Get the return report.
			byte[] report = this.send(cmd);

			// Check the return value status.
			ProtocolHelper.checkReturnValueStatus(report);
		}
	}

	public byte[] send(byte[] data) throws STUException
	{
		SendHint sendHint = TlsProtocol.makeSendHint(data);
		InterfaceQueue queue = this.send(data, InterfaceQueueSelector.tag);
		// Blocks on the tagged queue for the reply, with a limit of 2000L and the hint built from
		// the same bytes.
		return ProtocolHelper.waitForReturn(queue, 2000L, sendHint);
	}

	@Override
	public short getProductId() throws STUException 
	{
		// A new protocol object is made on each call, so nothing is cached between calls.
		TlsProtocolOOB protocol = new TlsProtocolOOB(this); 
		TlsProtocolOOB.Descriptor descriptor = protocol.getDescriptor();
		return descriptor.getIdProduct();
	}

	@Override
	public int[] getReportCountLengths() throws STUException
	{
		Protocol protocol = new Protocol(this);
		return protocol.getReportSizeCollection();
	}

}
