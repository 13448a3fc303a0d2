/*
 * Builds and parses the packets of a serial TLS command protocol: each outgoing command is a byte
 * array whose six-byte header, written by setPacketHeader, holds the total length as a big-endian
 * 32-bit value and then a 16-bit packet id, followed by a command-specific payload. The instance
 * send methods build such a command, pass it to the held InterfaceTLS and decode the reply report
 * with the matching decodeReport_* method. Reply reports repeat the same header and add a 16-bit
 * status at bytes 6-7 before any payload. GenerateCSR and UpdateCRL are instead passed to the
 * interface's tagged send, and the InterfaceQueue it gives back is returned in place of a decoded
 * result. The static decoders also work on their own, either building new result objects or
 * overwriting an existing one through the decodeReport overloads.
 */
package com.ValneVel.STU.Protocol;

import com.ValneVel.STU.InterfaceQueue;
import com.ValneVel.STU.InterfaceTLS;
import com.ValneVel.STU.STUException;

/**
 * Definition: Serial TLS Protocol
 */
public final class TlsProtocol
{
	/**
	 * The byte0 to byte3 helpers each pick out one byte of an int by shifting and masking, so
	 * writing byte3 first gives big-endian order; for example 0x00000108 gives byte1 = 0x01 and
	 * byte0 = 0x08.
	 */
	private static final byte byte0(int v) { return ((byte) (v & 0xFF)); }	// least significant byte 
	private static final byte byte1(int v) { return ((byte) ((v >> 8) & 0xFF)); }	
	private static final byte byte2(int v) { return ((byte) ((v >> 16) & 0xFF)); }	
	private static final byte byte3(int v) { return ((byte) ((v >> 24) & 0xFF)); }	// most significant byte 

	/**
	 * The unsigned overloads mask each byte with 0xff so a byte such as (byte)0xF0 counts as 240
	 * rather than -16, then join the bytes high-first into a big-endian value; the four-byte form
	 * is still negative as an int when the top byte is 0x80 or more.
	 */
	private static final int unsigned(byte l) { return l & 0xff; }
	private static final int unsigned(byte h, byte l) { return (unsigned(h) << 8) | unsigned(l); }
	private static final int unsigned(byte hh, byte hl, byte lh, byte ll) { return (unsigned(hh) << 24) | (unsigned(hl) << 16) | (unsigned(lh) << 8) | unsigned(ll); }
	/**
	 * Joins two big-endian bytes and narrows the result to short, so 0xFF,0xFE reads as 0xFFFE,
	 * which is -2 as a signed short; compare it against the short constants below, because an int
	 * literal such as 0x8000 would never equal it.
	 */
	private static final short toShort(byte h, byte l) { return (short) (unsigned(h, l) & 0xFFFF);  }
    
    /**
     * Every instance send method goes through whichever interface is held here at the time of the
     * call; setInterface swaps it for later calls.
     */
    private InterfaceTLS intf;
    
    public TlsProtocol(InterfaceTLS intf)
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
     * Commands with no payload are exactly this size; replies carry their status word right after
     * it, at bytes 6 and 7.
     */
    public static final int PACKET_HEADER_SIZE = 6;
    
    /**
     * Fills only the first six bytes of an array that is already at its final size, because the
     * length written is cmd.length including the header. For an 8-byte ProtocolVersion command the
     * header is 00 00 00 08 00 01.
     */
    public static void setPacketHeader(byte cmd[], short packetId)
    {
        cmd[0] = byte3(cmd.length); //MSB
        cmd[1] = byte2(cmd.length);
        cmd[2] = byte1(cmd.length);
        cmd[3] = byte0(cmd.length); //LSB
        cmd[4] = byte1(packetId);
        cmd[5] = byte0(packetId);
    }
    
    /**
     * The decode helpers read fixed offsets, so a report needs at least 6 bytes for size and
     * packet id and 8 for the status, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public static int decodeReport_size(byte report[])
    { 
        return unsigned(report[0], report[1], report[2], report[3]); 
    }	
    public static short decodeReport_packetId(byte report[])
    { 
    	return toShort(report[4], report[5]);
    }	
    public static short decodeReport_returnValueStatus(byte report[])
    { 
        return toShort(report[6], report[7]);
    }
    
    /**
     * The packet id is read only when the full header is present and is 0 otherwise; the report id
     * is 0 in every case except those two legacy ids with at least 7 bytes. For example, a 7-byte
     * packet with id 0x0102 and byte 6 = 0x05 yields packet id 0x0102 and report id 5.
     */
    public static SendHint makeSendHint(byte[] data)
    {
        short packetId = data.length >= PACKET_HEADER_SIZE ? decodeReport_packetId(data) : (short) 0;
        // legacy feature packets carry the report id right after the header
        byte reportId = data.length >= PACKET_HEADER_SIZE + 1
                && (packetId == PacketId.Legacy_GetFeature || packetId == PacketId.Legacy_SetFeature) ? data[6] : (byte) 0;
        return new SendHint(packetId, reportId);
    }
    
    
    
    
    public abstract static class PacketId
    {	    
        // Data out
        public static final short ProtocolVersion      = 0x0001;

        public static final short GenerateCSR          = 0x0010;
        public static final short GenerateCSR_Cancel   = 0x0011;
        public static final short ImportCertificate    = 0x0012;
        public static final short DestroyCertificate   = 0x0013;
        public static final short UpdateCRL            = 0x0014;
        public static final short DeleteCRL            = 0x0015;
        public static final short CurrentCertificate   = 0x0016;

        // Data in 
        public static final short ReturnValue          = (short)0x0080;  

        // Legacy support 
        public static final short Legacy_GetFeature    = (short) 0x0102;  
        public static final short Legacy_SetFeature    = (short) 0x0103;  
        public static final short Legacy_PenData       = (short) 0x0104;  		
        public static final short Legacy_EventData     = (short) 0x0105;  		
        public static final short Legacy_Write         = (short) 0x0106;  

    }
    
    
    /**
     * Status words decoded from bytes 6-7 of a reply: the 0x4000 values mark pending states and
     * the 0x8000 values errors, and the error values are negative as Java shorts, hence the casts.
     */
    public abstract static class ReturnValueStatus
    {
        public static final short Success             = 0x0000;  
        public static final short Pending             = 0x4001;  
        public static final short Pending_CSR         = 0x4002;  
        public static final short CSR                 = 0x4003;  
        public static final short Pending_CRL         = 0x4004;  	    
        public static final short Error               = (short)0x8000;  
        public static final short Error_Busy          = (short)0x8001;  
        public static final short Error_Unspecified   = (short)0xFFFF;  
    }
    

    
    
    

    /**
     * Holds the header and status fields shared by every reply; each subclass adds one command's
     * payload and copies these three values from a ReturnValue decoded from the same report.
     */
    public static class ReturnValue 
    {
    	private int    size;
    	private short  packetId;
        private short  returnValueStatus;
        
        public ReturnValue(int size, short packetId, short returnValueStatus)
        {
        	this.size = size;
        	this.packetId = packetId;
        	this.returnValueStatus = returnValueStatus;
        }
        public final int getSize() { return size; }
        public final short getPacketId() { return packetId; }
        public final short getReturnValueStatus() { return returnValueStatus; }
        /**
         * Package-private so the decodeReport overloads can overwrite a caller's existing object
         * in place instead of returning a new one.
         */
        final void assign(ReturnValue from) { size = from.size; packetId = from.packetId; returnValueStatus = from.returnValueStatus; }
    }
    
    public static class ReturnValue_ProtocolVersion extends ReturnValue
    {
        private short  activeLevel;
        private short  supportedLevels[];

        public ReturnValue_ProtocolVersion(ReturnValue returnValue, short activeLevel, short supportedLevels[])
        {
        	super(returnValue.getSize(), returnValue.getPacketId(), returnValue.getReturnValueStatus());
        	this.activeLevel = activeLevel;
        	// The array is cloned here and again in the getter, so neither the caller's input
        	// array nor a returned array can alter the stored levels; the CSR and certificate
        	// classes below do the same.
        	this.supportedLevels = supportedLevels.clone();
        }
        public final short getActiveLevel() { return activeLevel; }
        public final short[] getSupportedLevels() { return supportedLevels.clone(); }
    }

    public static class ReturnValue_Pending extends ReturnValue
    {
        private short  counter;
        private byte   statusFlags;

        public ReturnValue_Pending(ReturnValue returnValue, short counter, byte statusFlags)
        {
        	super(returnValue.getSize(), returnValue.getPacketId(), returnValue.getReturnValueStatus());
        	this.counter = counter;
        	this.statusFlags = statusFlags;
        }
        public final short getCounter() { return counter; }
        public final byte  getStatusFlags() { return statusFlags; }
    }

    public static class ReturnValue_GenerateCSR extends ReturnValue
    {
        private byte[]  csr;

        public ReturnValue_GenerateCSR(ReturnValue returnValue, byte csr[])
        {
        	super(returnValue.getSize(), returnValue.getPacketId(), returnValue.getReturnValueStatus());
        	this.csr = csr.clone();
        }
        public final byte[] getCSR() { return csr.clone(); }
    }

    public static class ReturnValue_CurrentCertificate extends ReturnValue
    {
        byte certificateIndex;
    	private byte[]  certificateDER;

        public ReturnValue_CurrentCertificate(ReturnValue returnValue, byte certificateIndex, byte certificateDER[])
        {
        	super(returnValue.getSize(), returnValue.getPacketId(), returnValue.getReturnValueStatus());
        	this.certificateIndex = certificateIndex;
        	this.certificateDER = certificateDER.clone();
        }
        public final byte getCertificateIndex() { return certificateIndex; }
        public final byte[] getCertificateDER() { return certificateDER.clone(); }
    }
    
    

	
    /**
     * Decodes only the common size, packet id and status, ignoring any payload from byte 8 on.
     */
    public static ReturnValue decodeReport_ReturnValue(byte report[])
    {
    	return new ReturnValue(
    				decodeReport_size(report),
    				decodeReport_packetId(report),
    				decodeReport_returnValueStatus(report));
    }
    /**
     * The payload starts at byte 8 with the active level, then 16-bit levels fill the rest; the
     * count is (length - 10) / 2, so a 14-byte report yields two levels at bytes 10-11 and 12-13,
     * and an odd trailing byte is dropped.
     */
    public static ReturnValue_ProtocolVersion decodeReport_ReturnValue_ProtocolVersion(byte report[])
    {
        short activeLevel = toShort(report[8], report[9]);
        short supportedLevels[] = new short[(report.length - 10) / 2];
        for(int i =0; i < supportedLevels.length; i++)
        	supportedLevels[i] = toShort(report[10 + i*2], report[11 + i*2]);
    	return new ReturnValue_ProtocolVersion(
    				decodeReport_ReturnValue(report),
    				activeLevel,
    				supportedLevels);
    }
    /**
     * A pending reply carries a 16-bit counter at bytes 8-9 and one flag byte at 10, so the report
     * must be at least 11 bytes.
     */
    public static ReturnValue_Pending decodeReport_ReturnValue_Pending(byte report[])
    {
        short counter = toShort(report[8], report[9]);
        byte  statusFlags = report[10];
    	return new ReturnValue_Pending(
    				decodeReport_ReturnValue(report),
    				counter,
    				statusFlags);
	}
    /**
     * Everything after the header and status is taken as the CSR, so a 108-byte report gives a
     * 100-byte CSR and an 8-byte report gives an empty array.
     */
    public static ReturnValue_GenerateCSR decodeReport_ReturnValue_GenerateCSR(byte report[])
    {
        byte[] csr = new byte[report.length - 8];
        System.arraycopy(report, 8, csr, 0, csr.length);
    	return new ReturnValue_GenerateCSR(
    				decodeReport_ReturnValue(report),
    				csr);
	}
    /**
     * Byte 8 holds the certificate index and every byte from 9 on is the DER certificate, so a
     * 9-byte report gives an empty certificate.
     */
    public static ReturnValue_CurrentCertificate decodeReport_ReturnValue_CurrentCertificate(byte report[])
    {
        byte certificateIndex = report[8];
        byte[] certificateDER = new byte[report.length - 9];
        System.arraycopy(report, 9, certificateDER, 0, certificateDER.length);
    	return new ReturnValue_CurrentCertificate(
    				decodeReport_ReturnValue(report),
    				certificateIndex,
    				certificateDER);
	}
    /**
     * Each overload decodes into a new object and copies its fields into data, so a caller can
     * keep reusing one result object; the arrays assigned are the freshly decoded copies, not
     * views of the report.
     */
    public static void  decodeReport(byte report[], ReturnValue  data) { data.assign(decodeReport_ReturnValue(report)); }
    public static void  decodeReport(byte report[], ReturnValue_ProtocolVersion  data) { ReturnValue_ProtocolVersion d = decodeReport_ReturnValue_ProtocolVersion(report); data.assign(d); data.activeLevel = d.activeLevel; data.supportedLevels = d.supportedLevels; }
    public static void  decodeReport(byte report[], ReturnValue_Pending  data) { ReturnValue_Pending d = decodeReport_ReturnValue_Pending(report); data.assign(d); data.counter = d.counter; data.statusFlags = d.statusFlags; }
    public static void  decodeReport(byte report[], ReturnValue_GenerateCSR  data) { ReturnValue_GenerateCSR d = decodeReport_ReturnValue_GenerateCSR(report); data.assign(d); data.csr = d.csr; }
    public static void  decodeReport(byte report[], ReturnValue_CurrentCertificate  data) { ReturnValue_CurrentCertificate d = decodeReport_ReturnValue_CurrentCertificate(report); data.assign(d); data.certificateIndex = d.certificateIndex; data.certificateDER = d.certificateDER; }
    
    
    
    
    
    
    /**
     * The requested level goes as a big-endian word in bytes 6-7, and the reply is decoded as a
     * ProtocolVersion report.
     */
    public ReturnValue_ProtocolVersion sendProtocolVersion(short desiredProtocolLevel)  throws STUException
    {
    	// command
        byte[] cmd = new byte[PACKET_HEADER_SIZE + 2];
        setPacketHeader(cmd, PacketId.ProtocolVersion);
        cmd[6] = byte1(desiredProtocolLevel);
        cmd[7] = byte0(desiredProtocolLevel);

        // send
        byte[] report = intf.send(cmd);
        
        // decode
        return decodeReport_ReturnValue_ProtocolVersion(report);
    }
    
    
    /**
     * Packs the cipher suite id into bytes 6-7, then the eight strings in fixed order, each
     * encoded with String.getBytes in the platform default charset and followed by a zero byte.
     */
    public InterfaceQueue sendGenerateCSR(short tlsCipherSuiteId, String countryName, String stateOrProvinceName, 
    		String localityName, String organisationName, String organisationalUnitName, String commonName,
    		String emailAddress, String password)  throws STUException
    {
        byte[][] fields = new byte[][] { countryName.getBytes(), stateOrProvinceName.getBytes(), localityName.getBytes(), 
        		organisationName.getBytes(), organisationalUnitName.getBytes(), commonName.getBytes(), 
        		emailAddress.getBytes(), password.getBytes() } ;
        
        int length = 0;
        for (byte[] field : fields)
        	length += field.length;

        // The size counts the header, the two cipher bytes, all string bytes and one terminator
        // per field; eight one-character fields give 6 + 2 + 8 + 8 = 24 bytes.
        byte[] cmd = new byte[PACKET_HEADER_SIZE + 2 + length + fields.length];
        setPacketHeader(cmd, PacketId.GenerateCSR);
        cmd[6] = byte1(tlsCipherSuiteId);
        cmd[7] = byte0(tlsCipherSuiteId);
        int i = PACKET_HEADER_SIZE + 2;
        for (int idx = 0; idx < fields.length; idx++)
        {
        	System.arraycopy(fields[idx], 0, cmd, i, fields[idx].length);
        	i = i + fields[idx].length;
        	cmd[i++] = 0; // NULL terminated
        }

        // send
        return intf.send(cmd, InterfaceTLS.InterfaceQueueSelector.tag);
    }
    
    /**
     * A header-only command; the reply is decoded for its status alone, as in DestroyCertificate
     * and DeleteCRL below.
     */
    public ReturnValue sendGenerateCSR_Cancel()  throws STUException
    {
        byte[] cmd = new byte[PACKET_HEADER_SIZE + 0];
        setPacketHeader(cmd, PacketId.GenerateCSR_Cancel);
        
        byte[] report = intf.send(cmd);        
        return decodeReport_ReturnValue(report);
    }
    
    /**
     * Wire value written into byte 6 of an ImportCertificate command.
     */
    public static enum ClientAuthentication
    {
    	Single((byte) 0), Mutual((byte) 1);
        
    	private final byte value;
    	
    	ClientAuthentication(byte value) 
        {
            this.value = value;
        }
        public final byte getValue() { return value; }    	
    }
    
    
    public ReturnValue sendImportCertificate(ClientAuthentication clientAuthentication, byte[] certificateDER)  throws STUException
    {
        // The layout is the header, one client-authentication byte at offset 6, then the DER bytes
        // copied unchanged from offset 7.
        byte[] cmd = new byte[PACKET_HEADER_SIZE + 1 + certificateDER.length];
        setPacketHeader(cmd, PacketId.ImportCertificate);
        cmd[6] = clientAuthentication.getValue();
        System.arraycopy(certificateDER, 0, cmd, PACKET_HEADER_SIZE + 1, certificateDER.length);
        
        byte[] report = intf.send(cmd);        
        return decodeReport_ReturnValue(report);
    }

    public ReturnValue sendDestroyCertificate()  throws STUException
    {
        byte[] cmd = new byte[PACKET_HEADER_SIZE + 0];
        setPacketHeader(cmd, PacketId.DestroyCertificate);
        
        byte[] report = intf.send(cmd);        
        return decodeReport_ReturnValue(report);
    }
    
    /**
     * The CRL bytes follow the header directly, with no length of their own beyond the header's
     * total; as with GenerateCSR, the queue from the tagged send is returned instead of a decoded
     * reply.
     */
    public InterfaceQueue sendUpdateCRL(byte[] crlData)  throws STUException
    {
        byte[] cmd = new byte[PACKET_HEADER_SIZE + crlData.length];
        setPacketHeader(cmd, PacketId.UpdateCRL);
        System.arraycopy(crlData, 0, cmd, PACKET_HEADER_SIZE, crlData.length);
        
        // send
        return intf.send(cmd, InterfaceTLS.InterfaceQueueSelector.tag);
    }

    public ReturnValue sendDeleteCRL()  throws STUException
    {
        byte[] cmd = new byte[PACKET_HEADER_SIZE + 0];
        setPacketHeader(cmd, PacketId.DeleteCRL);
        
        byte[] report = intf.send(cmd);        
        return decodeReport_ReturnValue(report);
    }

    /**
     * Unlike the other header-only commands, the reply is decoded as a CurrentCertificate report,
     * so it must carry at least 9 bytes.
     */
    public ReturnValue_CurrentCertificate sendCurrentCertificate()  throws STUException
    {
    	// Get information about the currently installed client certificate.
    	// command
        byte[] cmd = new byte[PACKET_HEADER_SIZE + 0];
        setPacketHeader(cmd, PacketId.CurrentCertificate);
        
        // send
        byte[] report = intf.send(cmd);
        
        // decode
        return decodeReport_ReturnValue_CurrentCertificate(report);
    }
    
    
}
