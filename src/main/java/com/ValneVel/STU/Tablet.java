package com.ValneVel.STU;

import com.ValneVel.STU.Protocol.AsymmetricKeyType;
import com.ValneVel.STU.Protocol.AsymmetricPaddingType;
import com.ValneVel.STU.Protocol.BootScreenFlag;
import com.ValneVel.STU.Protocol.Capability;
import com.ValneVel.STU.Protocol.DHbase;
import com.ValneVel.STU.Protocol.DHprime;
import com.ValneVel.STU.Protocol.DefaultMode;
import com.ValneVel.STU.Protocol.DevicePublicKey;
import com.ValneVel.STU.Protocol.EncodingMode;
import com.ValneVel.STU.Protocol.EncryptionCommand;
import com.ValneVel.STU.Protocol.EncryptionCommandNumber;
import com.ValneVel.STU.Protocol.EncryptionCommandParameterBlockIndex;
import com.ValneVel.STU.Protocol.EncryptionStatus;
import com.ValneVel.STU.Protocol.EndImageDataFlag;
import com.ValneVel.STU.Protocol.EventDataKeyPad;
import com.ValneVel.STU.Protocol.EventDataKeyPadEncrypted;
import com.ValneVel.STU.Protocol.EventDataPinPad;
import com.ValneVel.STU.Protocol.EventDataPinPadEncrypted;
import com.ValneVel.STU.Protocol.EventDataSignature;
import com.ValneVel.STU.Protocol.EventDataSignatureEncrypted;
import com.ValneVel.STU.Protocol.HandwritingThicknessColor;
import com.ValneVel.STU.Protocol.HidInformation;
import com.ValneVel.STU.Protocol.IReportHandler;
import com.ValneVel.STU.Protocol.ImageDataBlock;
import com.ValneVel.STU.Protocol.Information;
import com.ValneVel.STU.Protocol.InkThreshold;
import com.ValneVel.STU.Protocol.InkingMode;
import com.ValneVel.STU.Protocol.OperationMode;
import com.ValneVel.STU.Protocol.PenData;
import com.ValneVel.STU.Protocol.PenDataEncrypted;
import com.ValneVel.STU.Protocol.PenDataEncryptedOption;
import com.ValneVel.STU.Protocol.PenDataOption;
import com.ValneVel.STU.Protocol.PenDataOptionMode;
import com.ValneVel.STU.Protocol.PenDataTimeCountSequence;
import com.ValneVel.STU.Protocol.PenDataTimeCountSequenceEncrypted;
import com.ValneVel.STU.Protocol.Protocol;
import com.ValneVel.STU.Protocol.ProtocolHelper;
import com.ValneVel.STU.Protocol.PublicKey;
import com.ValneVel.STU.Protocol.Rectangle;
import com.ValneVel.STU.Protocol.RenderingMode;
import com.ValneVel.STU.Protocol.ReportHandler;
import com.ValneVel.STU.Protocol.ResetFlag;
import com.ValneVel.STU.Protocol.RomImageHash;
import com.ValneVel.STU.Protocol.RomStartImageData;
import com.ValneVel.STU.Protocol.Status;
import com.ValneVel.STU.Protocol.SymmetricKeyType;
import com.ValneVel.STU.Protocol.TlsProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides funcionality to easily interact with the STU tablets.
 * <p>
 *     Automatically maps the return type and error codes into
 *     exceptions, and can automate the Encryption
 * </p>
*/
public final class Tablet implements IInterfaceHandler, IReportHandler
{
    private static int toUnsigned(byte b)
    {
        return b & 0xFF;
    }

    private Protocol protocol;
    private boolean isTls;
    private int sessionId = 0;
    private int maxImageBlockSize;
    private int retries = 25;
    private long sleepBetweenRetries = 50;

    private InterfaceHandler interfaceHandler = null;
    private ReportHandler reportHandler = new ReportHandler();

    private int[] reportCountLengths;
    private List<ITabletHandler> tabletHandlers;
    private IEncryptionHandler encryptionHandler;
    private IEncryptionHandler2 encryptionHandler2;
    private EncryptionType encryptionType;
    private int asymmetricKeySizeBytes;
    private Status status;

    /**
     * Constructor
     */
    public Tablet()
    {
        reportHandler.addReportHandler(this);
        maxImageBlockSize = 0;
        tabletHandlers = new ArrayList<>();
        encryptionHandler = null;
        encryptionHandler2 = null;
        encryptionType = EncryptionType.Unknown;
        asymmetricKeySizeBytes = 0;
    }

    /**
     * Constructor
     * @param encryptionHandler Handler to encription data
     */
    public Tablet(IEncryptionHandler encryptionHandler)
    {
        this();
        this.encryptionHandler = encryptionHandler;
        this.encryptionHandler2 = null;
    }

    /**
     * Constructor
     * @param encryptionHandler Handler to encription data
     */
    public Tablet(IEncryptionHandler2 encryptionHandler)
    {
        this();
        this.encryptionHandler = null;
        this.encryptionHandler2 = encryptionHandler;
    }

    /**
     * Constructor
     * @param encryptionHandler Handler to encription data
     * @param encryptionHandler2 Handler to encription data
     */
    public Tablet(IEncryptionHandler encryptionHandler, IEncryptionHandler2 encryptionHandler2)
    {
        this();
        this.encryptionHandler = encryptionHandler;
        this.encryptionHandler2 = encryptionHandler2;
    }

    /**
     * Returns the handler to encription data
     * @return The encription data handler
     */
    public IEncryptionHandler getEncryptionHandler()
    {
        return this.encryptionHandler;
    }

    /**
     * Sets the handler to encription data
     * @param encryptionHandler The handler to set
     * @throws RuntimeException Cannot set while connected
     */
    public void setEncryptionHandler(IEncryptionHandler encryptionHandler) throws RuntimeException
    {
        if (isConnected())
        {
            throw new com.ValneVel.RuntimeException("cannot set EncryptionHandler while connected");
        }

        this.encryptionHandler = encryptionHandler;
    }

    /**
     * Returns the handler to encription data
     * @return The encription data handler
     */
    public IEncryptionHandler2 getEncryptionHandler2()
    {
        return this.encryptionHandler2;
    }

    /**
     * Sets the handler of encription data
     * @param encryptionHandler2 The handler to set
     * @throws RuntimeException Cannot set while connected
     */
    public void setEncryptionHandler2(IEncryptionHandler2 encryptionHandler2) throws RuntimeException
    {
        if (isConnected())
        {
            throw new com.ValneVel.RuntimeException("cannot set EncryptionHandler2 while connected");
        }

        this.encryptionHandler2 = encryptionHandler2;
    }

    /**
     * Completes a connection on an already opened interface: reads status, sizes image blocks and
     * brings the tablet to the ready state. Returns 0 on success or a negative code.
     */
    private int completeConnect(Interface intf)
    {
        try {
            try {
                isTls = intf instanceof TlsInterface;
                Protocol p = new Protocol(intf);
                status = p.getStatus();
                protocol = p;
                this.reportCountLengths = intf.getReportCountLengths();

                if (this.reportCountLengths != null) {
                    // The per-report length table is indexed by report id; entry 38 minus 3 header
                    // bytes gives the image block payload, e.g. a length of 256 gives 253,
                    // matching the fallback used when no table is available.
                    this.maxImageBlockSize = this.reportCountLengths[38] - 3;
                } else {
                    this.maxImageBlockSize = ImageDataBlock.maxLengthHID;
                }

                // Status code 0 means ready, 1 an image write in progress, 2 a capture in progress
                // and 4 booting; any other value falls through to the wait below.
                byte statusCode = status.getStatusCode();

                switch (statusCode) {
                    case 0:                // ready
                        break;
                    case 1:                // need to end image write!
                        protocol.setEndImageData(EndImageDataFlag.Abandon);
                        break;
                    case 2:                // need to end capture!
                        protocol.setEndCapture();
                        break;
                    case 4:                // if booting then sleep
                        Thread.sleep(800);
                        break;
                }

                // Any non-ready state must settle to ready before use; if waiting times out, a
                // software reset and an 800 ms pause are tried once, and a second timeout escapes
                // to the outer catch and fails the connect.
                if (statusCode != 0) {
                    try {
                        waitForStatus((byte) 0);
                    } catch (TimeoutException e) {
                        protocol.setReset(ResetFlag.Software);
                        Thread.sleep(800);
                        waitForStatus((byte) 0);
                    }
                    status = protocol.getStatus();
                }

                // A queue reader is only created when handlers are already registered; otherwise
                // addTabletHandler creates it later.
                if (!tabletHandlers.isEmpty()) {
                    interfaceHandler = new InterfaceHandler(intf.interfaceQueue());
                    interfaceHandler.addInterfaceHandler(this);
                }
                return 0;
            } catch (Throwable t) {
                intf.disconnect();
                throw t;
            }
        } catch (STUException e) {
            return -1;
        } catch (com.ValneVel.RuntimeException e) {
            return -100;
        } catch (Throwable t) {
            return -666;
        }
    }

    /**
     * Diffie-Hellman setup: fetches the tablet's prime and base only when the handler asks for
     * them, and refuses tablets whose prime shows encryption is off.
     */
    private void initializeEncryption1() throws STUException
    {
        if (encryptionHandler.requireDH()) {
            DHprime dhPrime = protocol.getDHprime();
            checkErrorCode();
            if (!ProtocolHelper.supportsEncryption(dhPrime)) {
                throw new NotSupportedException("Tablet does not have encryption enabled");
            }
            DHbase dhBase = protocol.getDHbase();
            checkErrorCode();
            encryptionHandler.setDH(dhPrime, dhBase);
        }

        // Key exchange runs after the parameters are set, because the host key depends on them.
        reinitializeEncryption1();
    }

    /**
     * Exchanges public keys with the tablet and derives the shared key; also used alone to renew
     * keys after a capture was interrupted.
     */
    private void reinitializeEncryption1() throws STUException
    {
        PublicKey hostPublicKey = encryptionHandler.generateHostPublicKey();
        // The host key can only be sent once the tablet state allows report 19 to be set.
        waitForStatusToSend((byte) 19, ProtocolHelper.OpDirection_Set);
        PublicKey devicePublicKey = ProtocolHelper.setHostPublicKeyAndPollForDevicePublicKey(protocol, hostPublicKey, retries, sleepBetweenRetries);
        checkErrorCode();
        encryptionHandler.computeSharedKey(devicePublicKey);
    }

    /**
     * RSA setup: tells the tablet the key types, uploads the host's public exponent and modulus,
     * then has the tablet generate and return a wrapped session key.
     */
    private void initializeEncryption2() throws STUException
    {
        SymmetricKeyType symmetricKeyType = encryptionHandler2.getSymmetricKeyType();
        AsymmetricPaddingType asymmetricPaddingType = encryptionHandler2.getAsymmetricPaddingType();
        AsymmetricKeyType asymmetricKeyType = encryptionHandler2.getAsymmetricKeyType();

        // The RSA size in bytes sets how much wrapped key data reinitializeEncryption2 reads back,
        // e.g. RSA2048 gives 2048 / 8 = 256 bytes.
        switch (asymmetricKeyType) {
            case RSA1024:
                asymmetricKeySizeBytes = 1024 / 8;
                break;
            case RSA1536:
                asymmetricKeySizeBytes = 1536 / 8;
                break;
            case RSA2048:
                asymmetricKeySizeBytes = 2048 / 8;
                break;
            default:
                throw new com.ValneVel.RuntimeException("asymmetricKeyType unknown");
        }

        waitForStatusToSend((byte) 64, ProtocolHelper.OpDirection_Set);
        EncryptionCommand encryptionCommand = Protocol.initializeSetEncryptionType(symmetricKeyType, asymmetricPaddingType, asymmetricKeyType);
        protocol.setEncryptionCommand(encryptionCommand);

        byte[] publicExponent = encryptionHandler2.getPublicExponent();
        byte[] publicKey = encryptionHandler2.generatePublicKey();
        encryptionCommand = Protocol.initializeSetParameterBlock(EncryptionCommandParameterBlockIndex.RSAe, publicExponent);
        protocol.setEncryptionCommand(encryptionCommand);

        // The public key is uploaded in chunks of at most 64 bytes
        int cElements = publicKey.length;
        int offsetCurrent = 0;

        while (cElements != 0) {
            final int MAXCHUNK = 64;
            int chunkSize = cElements > MAXCHUNK ? MAXCHUNK : cElements;
            byte[] arrayToSend = new byte[chunkSize];

            System.arraycopy(publicKey, offsetCurrent, arrayToSend, 0, chunkSize);
            encryptionCommand = Protocol.initializeSetParameterBlock(EncryptionCommandParameterBlockIndex.RSAn, arrayToSend);
            protocol.setEncryptionCommand(encryptionCommand);
            cElements -= chunkSize;
            offsetCurrent += chunkSize;
        }

        // Both uploads must report status 0 before a session key is requested, otherwise the
        // tablet would wrap the key with an incomplete public key.
        EncryptionStatus encryptionStatus = protocol.getEncryptionStatus();
        if ((encryptionStatus.getStatusCodeRSAe() != 0) || (encryptionStatus.getStatusCodeRSAn() != 0)) {
            throw new com.ValneVel.RuntimeException("failed to upload public exponent and public key to tablet");
        }

        reinitializeEncryption2();
    }

    /**
     * Asks the tablet for a new symmetric key and reads it back RSA-encrypted in parameter blocks
     * until asymmetricKeySizeBytes bytes are collected.
     */
    private void reinitializeEncryption2() throws STUException
    {
        // The overall wait equals retries times the sleep, e.g. 25 x 50 ms = 1250 ms with the
        // defaults.
        long timeout = retries * sleepBetweenRetries;

        EncryptionStatus encryptionStatus = ProtocolHelper.generateSymmetricKeyAndWaitForEncryptionStatus(protocol, retries, sleepBetweenRetries, timeout);
        if (encryptionStatus.getLastResultCode() != 0) {
            throw new com.ValneVel.RuntimeException(
                    "EncryptionStatus.lastResultCode != ErrorCodeRSA_None after generateSymmetricKeyAndWaitForEncryptionStatus()");
        }
        if (encryptionStatus.getStatusCodeRSAc() != 0) {
            throw new com.ValneVel.RuntimeException(
                    "EncryptionStatus.statusCodeRSAc != StatusCodeRSA.Ready after generateSymmetricKeyAndWaitForEncryptionStatus()");
        }

        byte[] encryptedKey = new byte[this.asymmetricKeySizeBytes];
        // Blocks are fetched by increasing index; offset moves by each block's actual length, so
        // the block size is set by the tablet, not by this loop.
        for (int parameterBlockIndex = 0, offset = 0; offset < encryptedKey.length; parameterBlockIndex++) {
            EncryptionCommand encryptionCommand = Protocol
                    .initializeGetParameterBlock(EncryptionCommandParameterBlockIndex.RSAc, (byte) parameterBlockIndex);
            protocol.setEncryptionCommand(encryptionCommand);
            encryptionCommand = protocol.getEncryptionCommand(EncryptionCommandNumber.GetParameterBlock);
            byte[] data = encryptionCommand.getData();
            // An empty block would stop offset from advancing and loop forever, so it is treated
            // as an error.
            if (data == null || data.length == 0) {
                throw new com.ValneVel.RuntimeException("EncryptionCommand.data returned zero-length byte array");
            }
            // A block that goes past the end of encryptedKey makes arraycopy throw
            // IndexOutOfBoundsException.
            System.arraycopy(data, 0, encryptedKey, offset, data.length);
            offset += data.length;
        }
        encryptionHandler2.computeSessionKey(encryptedKey);
    }

    /**
     * opDirection is 256 for a get and 512 for a set, as used throughout this class.
     */
    private void waitForStatusToSend(byte reportId, int opDirection) throws STUException
    {
        ProtocolHelper.waitForStatusToSend(protocol, reportId, opDirection, retries, sleepBetweenRetries);
    }

    private void waitForStatus(byte statusCode) throws STUException
    {
        ProtocolHelper.waitForStatus(protocol, statusCode, retries, sleepBetweenRetries);
    }

    /**
     * Drops the session id and the derived keys but keeps parameters such as the DH prime/base or
     * the RSA key length; disconnect goes further and calls reset.
     */
    private void clear()
    {
        sessionId = 0;
        if (encryptionHandler != null) {
            encryptionHandler.clearKeys();
        }
        if (encryptionHandler2 != null) {
            encryptionHandler2.clearKeys();
        }
    }

    private void checkErrorCode() throws STUException
    {
        // Refreshes the cached status, which other methods use to decide whether a capture or
        // image write is in progress.
        status = protocol.getStatus();
        if (status.getLastResultCode() != 0)
        {
            // throw exception
            throw new ErrorCodeException("Error en el checkErrorCode: "+status.getLastResultCode());
        }
    }

    /**
     * Only checks the report table, so it needs a connection and throws NotConnectedException
     * otherwise.
     */
    private void checkSupported(byte reportId) throws NotConnectedException, NotSupportedException
    {
        if (!isSupported(reportId)) {
            throw new NotSupportedException("ReportId="+reportId);
        }
    }

    private void checkProtocol() throws NotConnectedException
    {
        if (protocol == null) {
            throw new NotConnectedException();
        }
    }

    /**
     * Class to interact with the tablet interface
     */
    private class TabletInterface implements Interface
    {
        TabletInterface()
        {
        }

        /**
         * Are we connected to the device ?
         * @return true if we are connected
         */
        public boolean isConnected()
        {
            // Delegates to the current protocol, so every method here throws NullPointerException
            // once the tablet is disconnected.
            return protocol.getInterface().isConnected();
        }

        /**
         * Disconnect from the device
         */
        public void disconnect()
        {
            // clear runs before the disconnect; the outer disconnect clears again and also resets
            // the handlers.
            clear();
            Tablet.this.disconnect();
        }

        /**
         * Implementation of the get function
         * @param data The data array to read
         * @return The resultant array with a value of reading
         * @throws STUException Operation exception
         */
        public byte[] get(byte[] data) throws STUException
        {
            return protocol.getInterface().get(data);
        }

        /**
         * Implementation of the set function
         * @param data The data array to set
         * @throws STUException Operation exception
         */
        public void set(byte[] data) throws STUException
        {
            clear();
            protocol.getInterface().set(data);
        }

        /**
         * Returns true if you support write operations
         * @return True if you support the set function
         */
        public boolean supportsWrite()
        {
            return protocol.getInterface().supportsWrite();
        }

        /**
         * Implementation of the write function
         * @param data The data array to write
         * @throws STUException Operation exception
         */
        public void write(byte[] data) throws STUException
        {
            clear();
            protocol.getInterface().write(data);
        }

        /**
         * Returns the interface queue for get the reports
         * @return The interface queue
         */
        public InterfaceQueue interfaceQueue()
        {
            return protocol.getInterface().interfaceQueue();
        }

        /**
         * Notify to getInterface queue when receive a new report
         */
        public void queueNotifyAll()
        {
            protocol.getInterface().queueNotifyAll();
        }

        /**
         * Returns the length of the reports
         * @return The array of counts of reports
         * @throws STUException Operation exception
         */
        public int[] getReportCountLengths() throws STUException
        {
            return protocol.getInterface().getReportCountLengths();
        }

        /**
         * Returns the product id of the connected device
         * @return The product id
         * @throws STUException Operation exception
         */
        public short getProductId() throws STUException
        {
            return protocol.getInterface().getProductId();
        }
    }

    /**
     * Connects to using the TLS interface
     * @param device TLS device
     * @return the execution code of the connection
     * @throws STUException Operation exception
     */
    public int tlsConnect(TlsDevice device) throws STUException
    {
        // Any earlier connection is closed first, so a failed connect leaves the tablet
        // disconnected rather than on the old device.
        disconnect();
        TlsInterface intf = new TlsInterface();
        int result = intf.connect(device, InterfaceTLS.ConnectOption.SSL);
        if (result == 0) {
            TlsProtocol p = new TlsProtocol(intf);
            try {
                p.sendProtocolVersion((short) 1);
            } catch (Exception e) {
                intf.disconnect();
                throw e;
            }
            result = completeConnect(intf);
        }
        return result;
    }

    /**
     * Connects using the USB interface
     * @param device USB device
     * @param exclusiveLock If is true, create a exclusive lock
     * @return the execution code of the connection
     */
    public int usbConnect(UsbDevice device, boolean exclusiveLock)
    {
        disconnect();
        UsbInterface intf = new UsbInterface();
        int result = intf.connect(device, exclusiveLock);
        if (result == 0) {
            result = completeConnect(intf);
        }
        return result;
    }

    /**
     * Connects using the Serial interface
     * @param portId identification of the serial port
     * @param baud port bauds
     * @param useCrc If is true, active the crc protocol
     * @return the execution code of the connection
     */
    public int serialConnect(String portId, int baud, boolean useCrc)
    {
        disconnect();
        SerialInterface intf = new SerialInterface();
        int result = intf.connect(portId, baud, useCrc);
        if (result == 0) {
            result = completeConnect(intf);
        }
        return result;
    }

    /**
     * Deprecated
     * @param portId identification of the serial port
     * @param useCrc If is true, active the crc protocol
     * @return the execution code of the connection
     */
    @Deprecated
    public int serialConnect(String portId, boolean useCrc)
    {
        // Uses 115200 baud.
        return serialConnect(portId, 115200, useCrc);
    }

    /**
     * Returns a new wrapper each time; it follows whatever connection the tablet has when it is
     * called, not the one current at creation.
     */
    public Protocol getProtocol()
    {
        return new Protocol(new TabletInterface());
    }

    public boolean isEmpty()
    {
        return protocol == null;
    }

    /**
     * Having a protocol is not enough; the interface may already have dropped the link.
     */
    public boolean isConnected()
    {
        return protocol != null && protocol.getInterface().isConnected();
    }

    /**
     * Closes the device, then resets all session state so the next connect works out encryption
     * and block size again. Safe to call when not connected.
     */
    public void disconnect()
    {
        if (protocol != null) {
            protocol.getInterface().disconnect();
        }
        clear();
        protocol = null;
        status = null;
        // Encryption detection starts over for the next device, which may support a different
        // scheme.
        encryptionType = EncryptionType.Unknown;
        asymmetricKeySizeBytes = 0;
        this.maxImageBlockSize = 0;
        if (interfaceHandler != null) {
            interfaceHandler.removeInterfaceHandler(this);
            // Errors while stopping the reader are ignored so that the disconnect always finishes.
            try {
                interfaceHandler.stop();
            } catch (Throwable t) {
                // ignore exceptions
            }
            interfaceHandler = null;
        }
        // Full reset: unlike clear, this also drops the DH parameters or RSA settings.
        if (encryptionHandler != null) {
            encryptionHandler.reset();
        }
        if (encryptionHandler2 != null) {
            encryptionHandler2.reset();
        }
    }

    /**
     * Returns the interface queue for get the reports
     * @return The interface queue
     */
    public InterfaceQueue interfaceQueue() throws NotConnectedException
    {
        checkProtocol();
        return protocol.getInterface().interfaceQueue();
    }

    /**
     * Adds new tablet handler to the current tablet
     * @param tabletHandler The tablet handler to add
     */
    public void addTabletHandler(ITabletHandler tabletHandler)
    {
        this.tabletHandlers.add(tabletHandler);

        if (interfaceHandler == null && protocol != null) {
            interfaceHandler = new InterfaceHandler(protocol.getInterface().interfaceQueue());
            interfaceHandler.addInterfaceHandler(this);
        }
    }

    /**
     * Removes an tablet handler to the current tablet
     * @param tabletHandler The tablet handle to remove
     */
    public void removeTabletHandler(ITabletHandler tabletHandler)
    {
        this.tabletHandlers.remove(tabletHandler);
        // The reader stops once the last handler is removed, so no reports are read with nobody to
        // receive them.
        if (this.tabletHandlers.isEmpty() && interfaceHandler != null) {
            interfaceHandler.removeInterfaceHandler(this);
            try {
                interfaceHandler.stop();
            } catch (Throwable t) {
                // ignore exceptions
            }
            interfaceHandler = null;
        }
    }

    /**
     * Notify to getInterface queue when receive a report
     */
    public void queueNotifyAll() throws NotConnectedException
    {
        checkProtocol();
        protocol.getInterface().queueNotifyAll();
    }

    /**
     * Returns true if you support write operations
     * @return True if you support the set function
     * @throws NotConnectedException Tablet isn't connected
     */
    public boolean supportsWrite() throws NotConnectedException
    {
        checkProtocol();
        return protocol.getInterface().supportsWrite();
    }

    /**
     * Returns the length of the reports
     * @return The array of counts of reports
     * @throws STUException Operation exception
     */
    public int[] getReportCountLengths() throws NotConnectedException, STUException
    {
        // Also refreshes the cached table that isSupported and the encryption detection rely on.
        checkProtocol();
        this.reportCountLengths = protocol.getInterface().getReportCountLengths();
        return this.reportCountLengths;
    }

    /**
     * Returns the product id of the connected device
     * @return The product id
     * @throws STUException Operation exception
     */
    public short getProductId() throws NotConnectedException, STUException
    {
        checkProtocol();
        return protocol.getInterface().getProductId();
    }

    /**
     * Returns true is the report is support
     * @param reportId Report Id to test
     * @return If the report is support
     * @throws NotConnectedException Tablet isn't connected
     */
    public boolean isSupported(byte reportId) throws NotConnectedException
    {
        checkProtocol();
        // Without a length table every report counts as supported. toUnsigned lets negative byte
        // ids such as -109 (0x93) index entries 128 to 255.
        return this.reportCountLengths == null || this.reportCountLengths[toUnsigned(reportId)] != 0;
    }

    /**
     * Gets the status of the tablet and checks if exist some error
     * @return Tablet status
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public Status getStatus() throws STUException
    {
        checkProtocol();
        status = protocol.getStatus();
        return status;
    }

    /**
     * Executes a software reset command
     * @throws STUException Operation exception
     */
    public void reset() throws STUException
    {
        // Keys are cleared before the reset because the reset ends any capture on the tablet side.
        clear();
        checkProtocol();
        protocol.setReset(ResetFlag.Software);
        try {
            // A fixed pause lets the tablet restart before its status is read; an interrupted
            // sleep is reported as a TimeoutException.
            Thread.sleep(750);
        } catch (InterruptedException e) {
            throw new TimeoutException("interrupted", e);
        }
        checkErrorCode();
    }

    /**
     * Obtains a general description of the tablet
     * @return Description of the tablet
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public Information getInformation() throws STUException
    {
        checkProtocol();
        Information ret = protocol.getInformation();
        checkErrorCode();
        return ret;
    }

    /**
     * Returns information about the current USB communication session.
     * @return Information about current USB communications session
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public final HidInformation getHidInformation() throws STUException
    {
        checkProtocol();
        checkSupported((byte) 6);
        HidInformation ret = protocol.getHidInformation();
        checkErrorCode();
        return ret;
    }

    /**
     * Obtains the current default operation mode of the tablet.
     * @return The current default operation mode
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException  Operation exception
     */
    public final byte getDefaultMode() throws STUException
    {
        checkProtocol();
        checkSupported((byte) 12);
        byte ret = protocol.getDefaultMode();
        checkErrorCode();
        return ret;
    }

    /**
     * Sets the default operation mode.
     * @param defaultMode The default operation mode
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public final void setDefaultMode(DefaultMode defaultMode) throws STUException
    {
        // StateHandler ends any capture or image write that blocks report 12, and restore restarts
        // an ended capture with the same session id.
        try (StateHandler state = new StateHandler((byte) 12, ProtocolHelper.OpDirection_Set)) {
            protocol.setDefaultMode(defaultMode);
            checkErrorCode();
            // restore is called here and again by close; the flag it clears makes the second call
            // do nothing, while on an exception close alone restarts the capture.
            state.restore();
        }
    }

    /**
     * Obtains the operating capabilities of the tablet.
     * @return Operating capabilities of the tablet
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public Capability getCapability() throws STUException
    {
        checkProtocol();
        Capability ret = protocol.getCapability();
        checkErrorCode();
        return ret;
    }

    /**
     * Obtains the Unit ID number
     * @return Unique Id number.
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public int getUid() throws STUException
    {
        checkProtocol();
        int ret = protocol.getUid();
        checkErrorCode();
        return ret;
    }

    /**
     * Sets the Unit ID number
     * @param uid Unique Id number
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setUid(int uid) throws STUException
    {
        try (StateHandler state = new StateHandler((byte) 10, ProtocolHelper.OpDirection_Set)) {
            protocol.setUid(uid);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Obtains the Unit ID number, but as a string.
     * @return Unique Id number string
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public String getUid2() throws STUException
    {
        checkProtocol();
        checkSupported((byte) 11);
        String ret = protocol.getUid2();
        checkErrorCode();
        return ret;
    }

    /**
     * Obtains the electronic serial number.
     * Note : this is not the same thing as the Unit ID (see getUid)!
     * @return Electronic serial number string
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public String getEserial() throws STUException
    {
        checkProtocol();
        checkSupported((byte) 15);
        String ret = protocol.getEserial();
        checkErrorCode();
        return ret;
    }

    /**
     * Clears a given rectangular area of the screen.
     * @param area Rectangular area to clear
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public void setClearScreenArea(Rectangle area) throws STUException
    {
        checkProtocol();
        checkSupported((byte) 35);
        protocol.setClearScreenArea(area);
        checkErrorCode();
    }

    /**
     * Writes image data to a rectangular area of the screen.
     * In case imageData is larger than maxImageBlockSize,
     * the image is split across several WriteImage commands.
     * @param encodingMode Image data encoding mode
     * @param screenArea Area of the screen where image data are written to
     * @param imageData Image data to send to the device
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void writeImageArea(EncodingMode encodingMode, Rectangle screenArea, byte[] imageData) throws STUException
    {
        checkProtocol();
        checkSupported((byte) 36);
        try (StateHandler state = new StateHandler((byte) 36, ProtocolHelper.OpDirection_Set)) {
            // Splits imageData into chunks of maxImageBlockSize, which completeConnect sets from the
            // report table.
            ProtocolHelper.writeImageArea(protocol, encodingMode, screenArea, maxImageBlockSize, imageData, retries,
                    sleepBetweenRetries);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Returns the host's public key
     * @return Key current host public
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public PublicKey getHostPublicKey() throws STUException
    {
        checkProtocol();
        PublicKey ret = protocol.getHostPublicKey();
        checkErrorCode();
        return ret;
    }

    /**
     * Returns the device's public key
     * @return Key current device public
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException  Operation exception
     */
    public DevicePublicKey getDevicePublicKey() throws STUException
    {
        checkProtocol();
        DevicePublicKey ret = protocol.getDevicePublicKey();
        checkErrorCode();
        return ret;
    }

    /**
     * Brings the tablet into a state where a report can be sent, ending an ongoing
     * capture or image write, and restarts an ended capture afterwards.
     */
    private class StateHandler implements AutoCloseable
    {
        private boolean encryptionEnabled;
        private int sessionId;

        /**
         * Get the current state and close if it's capturing
         * @param reportId Current report id
         * @param opDirection 256:Get;512:Set
         * @throws NotConnectedException Tablet isn't connected
         * @throws STUException Operation exception
         */
        public StateHandler(byte reportId, int opDirection) throws STUException
        {
            encryptionEnabled = false;
            sessionId = 0;
            checkProtocol();
            // The cached status is read from the tablet only when none is cached; otherwise the
            // last known status is trusted and may be out of date.
            if (status == null) {
                status = protocol.getStatus();
            }
            if (!ProtocolHelper.statusCanSend(status.getStatusCode(), reportId, opDirection)) {
                // Status 2 is a capture in progress; its session id is saved before endCapture
                // sets the field to 0.
                if (status.getStatusCode() == 2) {
                    encryptionEnabled = true;
                    sessionId = Tablet.this.sessionId;
                    endCapture();
                } else if (status.getStatusCode() == 1) {
                    protocol.setEndImageData(EndImageDataFlag.Abandon);
                } else if (status.getStatusCode() == 4) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                    }
                }
                waitForStatusToSend(reportId, opDirection);
            }
        }

        public void close() throws STUException
        {
            restore();
        }

        /**
         * Restore encryption if it's used
         * @throws STUException Operation exception
         */
        public void restore() throws STUException
        {
            // The flag is cleared before the restart, so a second call, such as from close after
            // an explicit restore, does nothing.
            if (encryptionEnabled) {
                encryptionEnabled = false;
                restartCapture(sessionId);
            }
        }
    }

    /**
     * Restarts a capture with fresh keys using the encryption scheme found by startCapture. Throws
     * if no scheme was ever found, which cannot happen after a successful startCapture.
     */
    private void restartCapture(int sessionId) throws STUException
    {
        switch (encryptionType) {
            case v1:
                reinitializeEncryption1();
                break;
            case v2:
                reinitializeEncryption2();
                break;
            default:
                throw new com.ValneVel.RuntimeException("unexpected restartCapture with invalid encryptionType setting");
        }
        // Relies on the status cached by the last checkErrorCode, which the key exchange
        // refreshes.
        if (!ProtocolHelper.statusCanSend(status.getStatusCode(), (byte) 21, ProtocolHelper.OpDirection_Set)) {
            waitForStatusToSend((byte) 21, ProtocolHelper.OpDirection_Set);
        }
        protocol.setStartCapture(sessionId);
        checkErrorCode();
        this.sessionId = sessionId;
        // Returns only once the tablet reports status 2, capturing.
        ProtocolHelper.waitForStatus(protocol, (byte) 2, retries, sleepBetweenRetries);
    }

    /**
     * Starts signature capture.
     * This function must be called before any of the Get[Encrypted][TimeCountSequence][Option]
     * functions can be invoked.
     * @param sessionId Session id of the capture
     * @throws NotConnectedException Tablet isn't connected
     * @throws RuntimeException Runtime Tablet exception
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void startCapture(int sessionId) throws STUException
    {
        checkProtocol();
        // A capture always runs encrypted here, so at least one handler is required.
        if (encryptionHandler == null && encryptionHandler2 == null) {
            throw new com.ValneVel.RuntimeException(
                    "cannot startCapture without an EncryptionHandler or EncryptionHandler2");
        }
        // None is remembered from a failed detection; it is set before the checks below so that a
        // later call fails fast instead of probing again.
        if (encryptionType == EncryptionType.None) {
            throw new NotSupportedException("ReportId.StartCapture");
        }
        // A capture already running is ended first so that a new key exchange can take place.
        if (status.getStatusCode() == 2) {
            this.sessionId = 0;
            protocol.setEndCapture();
            checkErrorCode();
        }
        if (encryptionType == EncryptionType.Unknown) {
            encryptionType = EncryptionType.None;
            // A nonzero length for report 80 (encryption status) marks an RSA-capable tablet,
            // which needs encryptionHandler2; other tablets are probed for DH support and need
            // encryptionHandler. A null report table here throws NullPointerException.
            if (reportCountLengths[80] != 0) {
                if (encryptionHandler2 == null) {
                    throw new NotSupportedException(
                            "Cannot call startCapture on this tablet without an encryptionHandler2 set");
                }
                encryptionType = EncryptionType.v2;
            } else {
                if (!ProtocolHelper.supportsEncryption(protocol)) {
                    throw new NotSupportedException("startCapture");
                } else if (encryptionHandler == null) {
                    throw new NotSupportedException(
                            "Cannot call startCapture on this tablet without an encryptionHandler set");
                }
                encryptionType = EncryptionType.v1;
            }
        }
        // Keys are renewed on every startCapture, not only the first time.
        if (encryptionType == EncryptionType.v2) {
            initializeEncryption2();
        } else {
            initializeEncryption1();
        }
        if (!ProtocolHelper.statusCanSend(status.getStatusCode(), (byte) 21, ProtocolHelper.OpDirection_Set)) {
            waitForStatusToSend((byte) 21, ProtocolHelper.OpDirection_Set);
        }
        protocol.setStartCapture(sessionId);
        checkErrorCode();
        this.sessionId = sessionId;
        // Returns only once the tablet reports status 2, capturing.
        waitForStatus((byte) 2);
    }

    /**
     * Ends signature capture
     * This function must be called after the user has finished entering a signature.
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public void endCapture() throws STUException
    {
        checkProtocol();
        // Uses the cached status, so a capture the tablet has ended on its own may still be seen
        // as running; if the cache says not capturing, nothing is sent.
        if (status.getStatusCode() == 2) {
            sessionId = 0;
            protocol.setEndCapture();
            checkErrorCode();
        }
    }

    /**
     * Returns the current DHprime to the tablet device
     * @return DHprime
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public DHprime getDHprime() throws STUException
    {
        checkProtocol();
        DHprime ret = protocol.getDHprime();
        checkErrorCode();
        return ret;
    }

    /**
     * Sends a new DHprime to the tablet
     * @param dhPrime to the tablet device
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setDHprime(DHprime dhPrime) throws STUException
    {
        try (StateHandler state = new StateHandler((byte) 26, ProtocolHelper.OpDirection_Set)) {
            // A new prime makes existing DH parameters and keys out of date, so the handler is
            // reset fully, not just cleared.
            if (encryptionHandler != null) {
                encryptionHandler.reset();
            }
            protocol.setDHprime(dhPrime);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Returns the current DHbase to the tablet device
     * @return DHbase
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public DHbase getDHbase() throws STUException
    {
        checkProtocol();
        DHbase ret = protocol.getDHbase();
        checkErrorCode();
        return ret;
    }

    /**
     * Sends a new DHbase to the tablet
     * @param dhBase to the tablet device
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setDHbase(DHbase dhBase) throws STUException
    {
        try (StateHandler state = new StateHandler((byte) 27, ProtocolHelper.OpDirection_Set)) {
            if (encryptionHandler != null) {
                encryptionHandler.reset();
            }
            protocol.setDHbase(dhBase);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Clears the entire screen.
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setClearScreen() throws STUException
    {
        try (StateHandler state = new StateHandler((byte) 32, ProtocolHelper.OpDirection_Set)) {
            protocol.setClearScreen();
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Gets the tablet ink mode
     * @return InkingMode documentary to set InkingMode
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public byte getInkingMode() throws STUException
    {
        checkProtocol();
        byte ret = protocol.getInkingMode();
        checkErrorCode();
        return ret;
    }

    /**
     * Sets the tablet inking mode
     * @param inkingMode to get the tablet ink mode
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setInkingMode(InkingMode inkingMode) throws STUException
    {
        checkProtocol();
        protocol.setInkingMode(inkingMode);
        checkErrorCode();
    }

    /**
     * Obtains the ink threshold values
     * @return InkThreshold The ink threshold values
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public InkThreshold getInkThreshold() throws STUException
    {
        checkProtocol();
        InkThreshold ret = protocol.getInkThreshold();
        checkErrorCode();
        return ret;
    }

    /**
     * Sets the ink threshold values
     * @param inkThreshold The ink threshold values
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setInkThreshold(InkThreshold inkThreshold) throws STUException
    {
        try (StateHandler state = new StateHandler((byte) 34, ProtocolHelper.OpDirection_Set)) {
            protocol.setInkThreshold(inkThreshold);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Writes the entire screen with given encoded image data.
     * In case imageData is larger than maxImageBlockSize, the data is split
     * across several WriteImage commands.
     * @param encodingMode Image data encoding mode
     * @param imageData Image data to send to the device
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void writeImage(EncodingMode encodingMode, byte[] imageData) throws STUException
    {
        try (StateHandler state = new StateHandler((byte) 37, ProtocolHelper.OpDirection_Set)) {
            ProtocolHelper.writeImage(protocol, encodingMode, maxImageBlockSize, imageData, retries, sleepBetweenRetries);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Writes the entire screen, with given encoded image data
     * @param encodingMode Image data encoding mode
     * @param imageData Image data to send to the device
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     * @deprecated
     */
    @Deprecated
    public void writeImage(int encodingMode, byte[] imageData) throws STUException
    {
        try (StateHandler state = new StateHandler((byte) 37, ProtocolHelper.OpDirection_Set)) {
            ProtocolHelper.writeImage(protocol, encodingMode, imageData, retries, sleepBetweenRetries);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Aborts an ongoing image write operation.
     * This function must only be called when the device is actually writing
     * image data and has not yet completely received the data.
     * @throws NotConnectedException Tablet isn't connected
     * @throws STUException Operation exception
     */
    public void endImageData() throws STUException
    {
        checkProtocol();
        // Acts only when the cached status shows an image write (1); otherwise nothing is sent.
        if (status.getStatusCode() == 1) {
            protocol.setEndImageData(EndImageDataFlag.Abandon);
            checkErrorCode();
        }
    }

    /**
     * Gets the thickness size and color for the handwriting display area.
     * @return HandwritingThicknessColor The thickness size and color for the handwriting display
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public HandwritingThicknessColor getHandwritingThicknessColor() throws STUException
    {
        checkProtocol();
        checkSupported((byte) 40);
        HandwritingThicknessColor ret = protocol.getHandwritingThicknessColor();
        checkErrorCode();
        return ret;
    }

    /**
     * Sets the thickness size and color for the handwriting display area.
     * @param handwritingThicknessColor Thickness size and color for the handwriting display
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setHandwritingThicknessColor(HandwritingThicknessColor handwritingThicknessColor) throws STUException
    {
        checkProtocol();
        checkSupported((byte) 40);
        protocol.setHandwritingThicknessColor(handwritingThicknessColor);
        checkErrorCode();
    }

    /**
     * Returns a current background color value of handwriting display area
     * @return The background color value of handwriting display area
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public int getBackgroundColor() throws STUException
    {
        checkProtocol();
        checkSupported((byte) 41);
        int ret = protocol.getBackgroundColor();
        checkErrorCode();
        return ret;
    }

    /**
     * Set a background color value of handwriting display area
     * @param backgroundColor Background color to set
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setBackgroundColor(int backgroundColor) throws STUException
    {
        checkProtocol();
        checkSupported((byte) 41);
        protocol.setBackgroundColor(backgroundColor);
        checkErrorCode();
    }

    /**
     * Gets the current handwriting display area.
     * @return The current handwriting display area.
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public Rectangle getHandwritingDisplayArea() throws STUException
    {
        checkProtocol();
        checkSupported((byte) 42);
        Rectangle ret = protocol.getHandwritingDisplayArea();
        checkErrorCode();
        return ret;
    }

    /**
     * Sets the handwriting display area.
     * @param handwritingDisplayArea The handwriting display area to set
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setHandwritingDisplayArea(Rectangle handwritingDisplayArea) throws STUException
    {
        checkProtocol();
        checkSupported((byte) 42);
        protocol.setHandwritingDisplayArea(handwritingDisplayArea);
        checkErrorCode();
    }

    /**
     * Gets the current level of the tablet screen backlight.
     * @return The current level of the tablet screen backlight
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public int getBacklightBrightness() throws STUException
    {
        checkProtocol();
        checkSupported((byte) 43);
        int ret = protocol.getBacklightBrightness();
        checkErrorCode();
        return ret;
    }

    /**
     * Sets the level of the tablet screen backlight
     * @param backlightBrightness The backlight level
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setBacklightBrightness(int backlightBrightness) throws STUException
    {
        checkProtocol();
        checkSupported((byte) 43);
        // Waits for a sendable state but does not end a capture or image write, unlike
        // StateHandler.
        waitForStatusToSend((byte) 43, ProtocolHelper.OpDirection_Set);
        protocol.setBacklightBrightness(backlightBrightness);
        checkErrorCode();
    }

    /**
     * Gets the current contrast level of the tablet screen.
     * @return Current contrast level of the tablet screen.
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public int getScreenContrast() throws STUException
    {
        checkProtocol();
        checkSupported((byte) 44);
        int ret = protocol.getScreenContrast();
        checkErrorCode();
        return ret;
    }

    /**
     * Sets the contrast level of the tablet screen.
     * @param screenContrast The contrast level of the screen
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setScreenContrast(int screenContrast) throws STUException
    {
        checkProtocol();
        checkSupported((byte) 44);
        waitForStatusToSend((byte) 44, ProtocolHelper.OpDirection_Set);
        protocol.setScreenContrast(screenContrast);
        checkErrorCode();
    }

    /**
     * Gets the default value for the mode flags of the PenDataOption report.
     * @return  Default value for the mode flags of the PenDataOption report.
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public byte getPenDataOptionMode() throws STUException
    {
        checkProtocol();
        checkSupported((byte) 50);
        byte ret = protocol.getPenDataOptionMode();
        checkErrorCode();
        return ret;
    }

    /**
     * Sets the default value for the mode flags of the PenDataOption report.
     * @param penDataOptionMode The default value for the mode flags of PenDataOption report.
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setPenDataOptionMode(PenDataOptionMode penDataOptionMode) throws STUException
    {
        checkProtocol();
        checkSupported((byte) 50);
        protocol.setPenDataOptionMode(penDataOptionMode);
        checkErrorCode();
    }

    /**
     * Gets the status of running RSA operations on the device.
     * @return Current status of running RSA operations on the device.
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public EncryptionStatus getEncryptionStatus() throws STUException
    {
        checkProtocol();
        checkSupported((byte) 80);
        EncryptionStatus ret = protocol.getEncryptionStatus();
        checkErrorCode();
        return ret;
    }

    /**
     * Gets the supported tablet report rate
     * @return Supported tablet report rate
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public int getReportRate() throws STUException
    {
        try (StateHandler state = new StateHandler((byte) 13, ProtocolHelper.OpDirection_Get)) {
            int ret = protocol.getReportRate();
            checkErrorCode();
            state.restore();
            return ret;
        }
    }

    /**
     * Sets the supported maximum tablet Report Rate.
     * @param reportRate maximum tablet Report Rate to set
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setReportRate(int reportRate) throws STUException
    {
        try (StateHandler state = new StateHandler((byte) 13, ProtocolHelper.OpDirection_Set)) {
            protocol.setReportRate(reportRate);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Sets the dot matrix and surface table profile
     * @param renderingMode rendering mode to apply
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setRenderingMode(RenderingMode renderingMode) throws STUException
    {
        // checkSupported runs before the StateHandler, so an unsupported report fails without
        // ending a capture.
        checkSupported((byte) 14);
        try (StateHandler state = new StateHandler((byte) 14, ProtocolHelper.OpDirection_Set)) {
            protocol.setRenderingMode(renderingMode);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Gets the dot matrix and surface table profile
     * @return The dot matrix and surface table profile
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public byte getRenderingMode() throws STUException
    {
        checkSupported((byte) 14);
        try (StateHandler state = new StateHandler((byte) 14, ProtocolHelper.OpDirection_Get)) {
            byte ret = protocol.getRenderingMode();
            checkErrorCode();
            state.restore();
            return ret;
        }
    }

    /**
     * Sets the state of the boot screen flag
     * @param bootScreenFlag The state of the boot screen flag
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setBootScreen(BootScreenFlag bootScreenFlag) throws STUException
    {
        checkSupported((byte) 47);
        try (StateHandler state = new StateHandler((byte) 47, ProtocolHelper.OpDirection_Set)) {
            protocol.setBootScreen(bootScreenFlag);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Gets the state of the boot screen flag
     * @return State of the boot screen flag
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public byte getBootScreen() throws STUException
    {
        checkSupported((byte) 47);
        try (StateHandler state = new StateHandler((byte) 47, ProtocolHelper.OpDirection_Get)) {
            byte ret = protocol.getBootScreen();
            checkErrorCode();
            state.restore();
            return ret;
        }
    }

    /**
     * Sets the operation mode of the tablet
     * @param operationMode The operation mode to set
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setOperationMode(OperationMode operationMode) throws STUException
    {
        // The signed byte -109 is report id 0x93; toUnsigned maps it to index 147 in isSupported.
        checkSupported((byte) -109);
        try (StateHandler state = new StateHandler((byte) -109, ProtocolHelper.OpDirection_Set)) {
            protocol.setOperationMode(operationMode);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Returns the operation mode of the tablet
     * @return The operation mode of the tablet
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public OperationMode getOperationMode() throws STUException
    {
        checkSupported((byte) -109);
        try (StateHandler state = new StateHandler((byte) -109, ProtocolHelper.OpDirection_Get)) {
            OperationMode ret = protocol.getOperationMode();
            checkErrorCode();
            state.restore();
            return ret;
        }
    }

    /**
     * Writes a ROM image to the tablet
     * @param startImage Start image data
     * @param imageData Image data to send to the device
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void writeRomImage(RomStartImageData startImage, byte[] imageData) throws STUException
    {
        checkSupported((byte) -108);
        try (StateHandler state = new StateHandler((byte) -108, ProtocolHelper.OpDirection_Set)) {
            // Works out its own block size instead of using the field: a table entry of 3 or less
            // falls back to 253, and a null table throws NullPointerException.
            int maxImageBlockSize;
            if (this.reportCountLengths[38] > 3) {
                maxImageBlockSize = this.reportCountLengths[38] - 3;
            } else {
                maxImageBlockSize = ImageDataBlock.maxLengthHID;
            }
            ProtocolHelper.writeRomImage(protocol, startImage, maxImageBlockSize, imageData, retries, sleepBetweenRetries);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Sets the expected hash of the data of a ROM image when uploading
     * @param modeType operation mode image type
     * @param replaceable replaceable attribute of ROM image
     * @param storeID image number
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setRomImageHash(byte modeType, boolean replaceable, byte storeID) throws STUException
    {
        checkSupported((byte) -106);
        try (StateHandler state = new StateHandler((byte) -106, ProtocolHelper.OpDirection_Set)) {
            protocol.setRomImageHash(modeType, replaceable, storeID);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Returns the uploaded ROM image data hash
     * @return The uploaded ROM image data hash
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public RomImageHash getRomImageHash() throws STUException
    {
        checkSupported((byte) -106);
        try (StateHandler state = new StateHandler((byte) -106, ProtocolHelper.OpDirection_Get)) {
            RomImageHash ret = protocol.getRomImageHash();
            checkErrorCode();
            state.restore();
            return ret;
        }
    }

    /**
     * Deletes a ROM image from the tablet
     * @param modeType operation mode image type
     * @param replaceable replaceable attribute of ROM image
     * @param storeID image number
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setRomImageDelete(byte modeType, boolean replaceable, byte storeID) throws STUException
    {
        checkSupported((byte) -105);
        try (StateHandler state = new StateHandler((byte) -105, ProtocolHelper.OpDirection_Set)) {
            protocol.setRomImageDelete(modeType, replaceable, storeID);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Returns the area on the screen, that the mode handler of the device may draw into.
     * @return The area on the screen
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public Rectangle getCurrentImageArea() throws STUException
    {
        checkSupported((byte) -104);
        try (StateHandler state = new StateHandler((byte) -104, ProtocolHelper.OpDirection_Get)) {
            Rectangle ret = protocol.getCurrentImageArea();
            checkErrorCode();
            state.restore();
            return ret;
        }
    }

    /**
     * Displays a ROM image selected by a set of properties.
     * @param modeType operation mode image type
     * @param replaceable replaceable attribute of ROM image
     * @param storeID image number
     * @throws NotConnectedException Tablet isn't connected
     * @throws NotSupportedException Unsupported operation for the current tablet
     * @throws STUException Operation exception
     */
    public void setRomImageDisplay(byte modeType, boolean replaceable, byte storeID) throws STUException
    {
        checkSupported((byte) -101);
        try (StateHandler state = new StateHandler((byte) -101, ProtocolHelper.OpDirection_Set)) {
            protocol.setRomImageDisplay(modeType, replaceable, storeID);
            checkErrorCode();
            state.restore();
        }
    }

    /**
     * Called when a report is generated
     * @param report Report to handle
     */
    @Override
    public void onReport(Report report)
    {
        byte[] data = null;
        try {
            data = report.getReport();
        } catch (STUException e) {
            onGetReportException(e);
        }

        if (data != null) {
            // this line decrypts the report if necessary:
            data = reportHandler.handleReport(data, isTls);
            if (data != null) {
                onUnhandledReportData(data);
            }
        }
    }

    /**
     * Called when a PenData report is generated
     * @param penData PenData report to handle
     */
    public void onPenData(PenData penData)
    {
        // A failing handler is ignored so that it cannot stop the other handlers or the reader
        // thread.
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onPenData(penData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a PenDataOption report is generated
     * @param penData PenDataOption report to handle
     */
    public void onPenDataOption(PenDataOption penData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onPenDataOption(penData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a PenDataEncrypted report is generated
     * @param penData PenDataEncrypted report to handle
     */
    public void onPenDataEncrypted(PenDataEncrypted penData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onPenDataEncrypted(penData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a PenDataEncryptedOption report is generated
     * @param penData PenDataEncryptedOption report to handle
     */
    public void onPenDataEncryptedOption(PenDataEncryptedOption penData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onPenDataEncryptedOption(penData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a PenDataTimeCountSequence report is generated
     * @param penData PenDataTimeCountSequence report to handle
     */
    public void onPenDataTimeCountSequence(PenDataTimeCountSequence penData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onPenDataTimeCountSequence(penData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a PenDataTimeCountSequenceEncrypted report is generated
     * @param penData PenDataTimeCountSequenceEncrypted report to handle
     */
    public void onPenDataTimeCountSequenceEncrypted(PenDataTimeCountSequenceEncrypted penData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onPenDataTimeCountSequenceEncrypted(penData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a EventDataPinPad report is generated
     * @param eventData EventDataPinPad report to handle
     */
    public void onEventDataPinPad(EventDataPinPad eventData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onEventDataPinPad(eventData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a EventDataKeyPad report is generated
     * @param eventData EventDataKeyPad report to handle
     */
    public void onEventDataKeyPad(EventDataKeyPad eventData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onEventDataKeyPad(eventData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a EventDataSignature report is generated
     * @param eventData EventDataSignature report to handle
     */
    public void onEventDataSignature(EventDataSignature eventData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onEventDataSignature(eventData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a EventDataPinPadEncrypted report is generated
     * @param eventData EventDataPinPadEncrypted report to handle
     */
    public void onEventDataPinPadEncrypted(EventDataPinPadEncrypted eventData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onEventDataPinPadEncrypted(eventData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a EventDataKeyPadEncrypted report is generated
     * @param eventData EventDataKeyPadEncrypted report to handle
     */
    public void onEventDataKeyPadEncrypted(EventDataKeyPadEncrypted eventData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onEventDataKeyPadEncrypted(eventData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a EventDataSignatureEncrypted report is generated
     * @param eventData EventDataSignatureEncrypted report to handle
     */
    public void onEventDataSignatureEncrypted(EventDataSignatureEncrypted eventData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onEventDataSignatureEncrypted(eventData);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a DevicePublicKey report is generated
     * @param devicePublicKey DevicePublicKey report to handle
     */
    public void onDevicePublicKey(DevicePublicKey devicePublicKey)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onDevicePublicKey(devicePublicKey);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when a EncryptionStatus report is generated
     * @param encryptionStatus EncryptionStatus report to handle
     */
    public void onEncryptionStatus(EncryptionStatus encryptionStatus)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onEncryptionStatus(encryptionStatus);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when an exception is generated
     * @param e Error exception to handle
     */
    public void onGetReportException(STUException e)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                tabletHandler.onGetReportException(e);
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when an unhandled report is generated.
     * @param reportData Unhandled binary report to handle
     */
    public void onUnhandledReportData(byte[] reportData)
    {
        for (ITabletHandler tabletHandler : tabletHandlers) {
            try {
                // Each handler gets its own copy, so one handler cannot change the bytes seen by
                // the next.
                tabletHandler.onUnhandledReportData(reportData.clone());
            } catch (Throwable t) {
                // ignore exceptions
            }
        }
    }

    /**
     * Called when an encrypted report has to be decrypted
     * @return reportData Decrypted report data
     * @param reportData Security report data for decrypt
     */
    public byte[] onDecrypt(byte[] reportData)
    {
        byte[] decodedReportData;
        switch (encryptionType) {
            case v1:
                if (encryptionHandler == null) {
                    throw new com.ValneVel.RuntimeException("onDecrypt but no encryptionHandler");
                }
                decodedReportData = encryptionHandler.decrypt(reportData);
                break;
            case v2:
                if (encryptionHandler2 == null) {
                    throw new com.ValneVel.RuntimeException("onDecrypt but no encryptionHandler2");
                }
                decodedReportData = encryptionHandler2.decrypt(reportData);
                break;
            default:
                throw new com.ValneVel.RuntimeException("Unexpected call to onDecrypt");
        }
        return decodedReportData;
    }

    /**
     * Enumeration with encryption types
     */
    private enum EncryptionType
    {
        Unknown,
        None,
        v1,
        v2
    }

    /**
     * Specifies an instance of the Diffie Hellman algorithm and provides the encryption routines needed to encrypt Pen data.
     */
    public interface IEncryptionHandler
    {
        /**
         * Clears existing Diffie Hellman parameters and shared keys.
         */
        public void reset();

        /**
         * Partially clears everything except the Diffie Hellman parameters.
         */
        public void clearKeys();

        /**
         * Determines if you require Diffie Hellman parameters to be supplied by the device.
         * <code>true</code> so means that implementation requires a Diffie Hellman prime
         * and base to be sent by the device so that both host and device use the same parameters.
         * If the implementation has its own Diffie Hellman parameters,
         * it should check that they match the device parameters.
         * <code>false</code> so means that implementation does not require a Diffie Hellman prime
         * and base to be sent by the device but instead supplies its own prime and base.
         * The public and private keys will still be obtained from the device,
         * but are based on the locally supplied parameters.
         * @return true if you require Diffie Hellman parameters to be supplied by the device
         */
        public boolean requireDH();

        /**
         * Sets the Diffie Hellman parameters.
         * @param prime See {@link com.ValneVel.STU.Protocol.DHprime} for details
         * @param base See {@link com.ValneVel.STU.Protocol.DHbase} for details
         */
        public void setDH(DHprime prime, DHbase base);

        /**
         * Generates the Diffie Hellman public key of the host application.
         * @return Diffie Hellman public key of the host application
         */
        public PublicKey generateHostPublicKey();

        /**
         * Computes the shared secret key.
         * Subsequent communication with the device will use the corresponding session key.
         * @param devicePublicKey public key from the device to compute the shared secret key from a given public key.
         */
        public void computeSharedKey(PublicKey devicePublicKey);

        /**
         * Decrypts report data using the shared key.
         * @param encryptedPenDataBytes Encrypted report data
         * @return Decrypted report data
         */
        public byte[] decrypt(byte[] encryptedPenDataBytes);
    }

    /**
     * Specifies an instance of the Rsa algorithm and provides the encryption routines needed to encrypt Pen data.
     */
    public interface IEncryptionHandler2
    {
        /**
         * De-initializes encryption.
         */
        public void reset();

        /**
         * Partially de-initializes encryption except for the RSA key length.
         */
        public void clearKeys();

        /**
         * Returns the symmetric key type.
         * @return Type of symmetric encryption used for data encryption. Corresponds to an actual key type of the device.
         */
        public SymmetricKeyType getSymmetricKeyType();

        /**
         * Returns the asymmetric padding type
         * @return Asymmetric padding type
         */
        public AsymmetricPaddingType getAsymmetricPaddingType();

        /**
         * Type of RSA key length to be used. Note that in all likelihood, this is an actual key length of the device.
         * @return Type of RSA key length
         */
        public AsymmetricKeyType getAsymmetricKeyType();

        /**
         * Returns the public exponent
         * @return Public exponent
         */
        public byte[] getPublicExponent();

        /**
         * Generates the public key
         * @return Public key
         */
        public byte[] generatePublicKey();

        /**
         * Computes the shared secret key. Subsequent communication with the device will use the corresponding symmetric key.
         * @param encryptedKey The encrypted key data read from the device
         */
        public void computeSessionKey(byte[] encryptedKey);

        /**
         * Decrypts the data read out from the device
         * @param encryptedPenDataBytes Encrypted pen data from the device to decrypt
         * @return Decrypted pen data
         */
        byte[] decrypt(byte[] encryptedPenDataBytes);
    }
}
