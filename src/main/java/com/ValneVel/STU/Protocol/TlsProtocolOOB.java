/*
 * Reads and writes fixed-layout out-of-band feature reports through InterfaceTLS, separately from
 * the packet protocol. Each method allocates a buffer sized for one report, puts the report id in
 * byte 0, writes any big-endian payload after it and passes the buffer to getOOB or setOOB; the
 * getters then decode fixed offsets.
 */
package com.ValneVel.STU.Protocol;

import com.ValneVel.STU.InterfaceTLS;
import com.ValneVel.STU.STUException;

/**
 * Definition: TLS Out Of Band (OOB) Protocol
 */
public final class TlsProtocolOOB
{
	/**
	 * The same big-endian split and unsigned join helpers as in the serial protocol class: byte3
	 * is written first, and unsigned masks sign bits so 0xFF reads as 255.
	 */
	private static final byte byte0(int v) { return ((byte) (v & 0xFF)); }	// least significant byte 
	private static final byte byte1(int v) { return ((byte) ((v >> 8) & 0xFF)); }	
	private static final byte byte2(int v) { return ((byte) ((v >> 16) & 0xFF)); }	
	private static final byte byte3(int v) { return ((byte) ((v >> 24) & 0xFF)); }	// most significant byte 

	private static final int unsigned(byte l) { return l & 0xff; }
	private static final int unsigned(byte h, byte l) { return (unsigned(h) << 8) | unsigned(l); }
	private static final int unsigned(byte hh, byte hl, byte lh, byte ll) { return (unsigned(hh) << 24) | (unsigned(hl) << 16) | (unsigned(lh) << 8) | unsigned(ll); }
	private static final short toShort(byte h, byte l) { return (short) (unsigned(h, l) & 0xFFFF);  }
	
	private InterfaceTLS intf;
    
    public TlsProtocolOOB(InterfaceTLS intf)
    {
    	this.intf = intf;
    }
    public InterfaceTLS getInterface()
    { 
    	return intf;
    }
    public void setInterface(InterfaceTLS intf)
    {
    	this.intf = intf;
    } 
    
    /**
     * Report ids placed in byte 0 of every out-of-band buffer; FirmwareUpdate and
     * ReportSizeCollection exceed 127 and are cast to negative bytes.
     */
    public abstract static class ReportId
    {	    
        // Feature
        public static final byte Descriptor    = 1;
        public static final byte Status        = 2;
        public static final byte Reset         = 3;
        public static final byte FactoryResetKey = 14;
        public static final byte FactoryReset = 15;

        // Firmware update
        public static final byte FirmwareUpdate = (byte)0x80;
        
        public static final byte ReportSizeCollection = (byte) 0xFF;
    }
    

    
    public static class Descriptor 
    {
        private final int      descriptorFlags;
        private final short    idVendor;
        private final short    idProduct;
        private final short    firmwareRevisionMajor;
        private final short    firmwareRevisionMinor;
        private final String   modelName;

        public Descriptor(int descriptorFlags, short idVendor, short idProduct, short firmwareRevisionMajor, short firmwareRevisionMinor, String modelName)
        {
        	this.descriptorFlags = descriptorFlags;
        	this.idVendor = idVendor;
        	this.idProduct = idProduct;
        	this.firmwareRevisionMajor = firmwareRevisionMajor;
        	this.firmwareRevisionMinor = firmwareRevisionMinor;
        	this.modelName = modelName;
        }
        public final int      getDescriptorFlags() throws STUException { return descriptorFlags; }
        public final short    getIdVendor() { return idVendor; }
        public final short    getIdProduct() { return idProduct; }
        public final short    getFirmwareRevisionMajor() { return firmwareRevisionMajor; }
        public final short    getFirmwareRevisionMinor() { return firmwareRevisionMinor; }
        public final String   getModelName() { return modelName; }        
    }
    
    public static class Status 
    {
    	private final short    oobStatus;
        private final int      oobExtendedStatus;
        
        public Status(short oobStatus, int oobExtendedStatus)
        {
        	this.oobStatus = oobStatus;
        	this.oobExtendedStatus = oobExtendedStatus;
        }
        public final short getOobStatus() { return oobStatus; }
        public final int   getOobExtendedStatus() throws STUException { return oobExtendedStatus; }
    } 
 
    
    /**
     * Value sent as the single payload byte of a Reset report.
     */
    public static enum ResetFlag
    {
        Connection((byte)0), 
        Software((byte)1),
    	Hardware((byte)2);
        
    	private final byte value;
    	
    	ResetFlag(byte value) 
        {
            this.value = value;
        }
        public final byte getValue() { return value; }
    }
    

    
    
    /**
     * Decodes the 26-byte descriptor from cmd itself after getOOB: flags from bytes 1-4, vendor
     * from 5-6, product from 7-8, firmware major from 9-10 and minor from 11-12, all big-endian;
     * bytes 13-14 are not read.
     */
    public final Descriptor getDescriptor() throws STUException
    {
        byte[] cmd = new byte[] { ReportId.Descriptor , 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        
        intf.getOOB(cmd);
        
        // convert from array of ASCII byte to Java string
        StringBuilder modelName = new StringBuilder();
        // The model name is at most seven characters starting at byte 15 and ends at the first
        // zero byte; each byte maps to the char with the same code, so 0x41 gives 'A'.
        for(int i = 0; i < 7; i++)
        {
            if (cmd[15 + i] == 0) break;
            modelName.append((char) unsigned(cmd[15 + i]));
        }
        return new Descriptor(
        			unsigned(cmd[1], cmd[2], cmd[3], cmd[4]),
        			toShort(cmd[5], cmd[6]),
                    toShort(cmd[7], cmd[8]),
                    toShort(cmd[9], cmd[10]),
                    toShort(cmd[11], cmd[12]),
                    modelName.toString());
    }
    /**
     * A status report: a 16-bit status at bytes 1-2 and a 32-bit extended status at bytes 3-6,
     * both big-endian.
     */
    public final Status getStatus() throws STUException
    {
        byte[] cmd = new byte[7];
        cmd[0] = ReportId.Status;
        
        intf.getOOB(cmd);
        return new Status(
        			toShort(cmd[1], cmd[2]),
        			unsigned(cmd[3], cmd[4], cmd[5], cmd[6]));
    }
    
    /**
     * Reads the FactoryReset report back as one big-endian 32-bit value from bytes 1-4; a value
     * with the top bit set comes out negative.
     */
    public final int getFactoryReset() throws STUException
    {
        byte[] cmd = new byte[5];
        cmd[0] = ReportId.FactoryReset;
        
        intf.getOOB(cmd);
        
        return (unsigned(cmd[1], cmd[2], cmd[3], cmd[4]));
    }
    /**
     * Writes the key most significant byte first, so 0x12345678 is sent as 0F 12 34 56 78,
     * counting the report id.
     */
    public final void setFactoryReset(int factoryResetKey) throws STUException
    {
        byte[] cmd = new byte[5];
        cmd[0] = ReportId.FactoryReset;
        cmd[1] = byte3(factoryResetKey);
        cmd[2] = byte2(factoryResetKey);
        cmd[3] = byte1(factoryResetKey);
        cmd[4] = byte0(factoryResetKey);

        intf.setOOB(cmd);
    }
    
    /**
     * Same four-byte big-endian layout as setFactoryReset, under the FirmwareUpdate report id.
     */
    public final void setFirmwareUpdate(int firmwareUpdateKey) throws STUException
    {
        byte[] cmd = new byte[5];
        cmd[0] = ReportId.FirmwareUpdate;
        cmd[1] = byte3(firmwareUpdateKey);
        cmd[2] = byte2(firmwareUpdateKey);
        cmd[3] = byte1(firmwareUpdateKey);
        cmd[4] = byte0(firmwareUpdateKey);

        intf.setOOB(cmd);
    }
    
    public final void setReset(ResetFlag resetFlag) throws STUException
    {
        byte[] cmd = new byte[2];
        cmd[0] = ReportId.Reset;
        cmd[1] = resetFlag.getValue();

        intf.setOOB(cmd);
    }
    
    /**
     * Unlike the other getters, this decodes the array returned by getOOB rather than the buffer
     * passed in. Entry i, for i from 1 to 255, is the big-endian word at bytes 2i and 2i+1, so
     * entry 255 uses bytes 510-511 of the 512-byte buffer; entry 0 stays empty because bytes 0-1
     * hold the report id.
     */
    public final int[] getReportSizeCollection() throws STUException
    {
        byte[] cmd = new byte[512];
        cmd[0] = ReportId.ReportSizeCollection;
        
        cmd = intf.getOOB(cmd);

        int[] data = new int[256];
        
        data[0] = 0; // not defined.
        for (int i = 1; i <= 255; ++i)
        {
        	data[i] = unsigned(cmd[0 + i*2], cmd[1 + i*2]);
        }
        return data;
    }
    
    
}
