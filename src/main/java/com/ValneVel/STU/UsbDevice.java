/*
 * Immutable record of a USB device's vendor ID, product ID and bcdDevice value. It also holds
 * named ID constants and a native getUsbDevices that lists devices as these records. Its static
 * block loads the native library. The loaders in Component, NativeInterface, NativeInterfaceTLS
 * and TlsDevice also look their resources up through UsbDevice.class, so relative names resolve
 * against this class's package.
 */
package com.ValneVel.STU;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UsbDevice {
	static {
		try{
			try {
				System.loadLibrary("wgssSTU");
			} catch (Throwable e) {
				String m = System.getProperty("sun.arch.data.model");
				
				InputStream inputStream = null;
				// sun.arch.data.model decides between the 32-bit and x64 binary names; null or
				// "unknown" counts as 32-bit.
				if (m == null || "unknown".equals(m) || "32".equals(m)) {
					inputStream = UsbDevice.class.getResourceAsStream("/wgssSTU.dll");
					if (inputStream == null) {
						// cont from 1 to 9 gives nine attempts, the last with eight "../"
						// prefixes.
						int cont = 1;
						String ruta = "wgssSTU.dll";
						while (inputStream == null && cont < 10) {
							inputStream = UsbDevice.class.getResourceAsStream(ruta);
							ruta = "../" + ruta;
							cont++;
						}		
					}
				} else {
					inputStream = UsbDevice.class.getResourceAsStream("/wgssSTU-x64.dll");
					if (inputStream == null) {
						int cont = 1;
						String ruta = "wgssSTU-x64.dll";
						while (inputStream == null && cont < 10) {
							inputStream = UsbDevice.class.getResourceAsStream(ruta);
							ruta = "../" + ruta;
							cont++;
						}		
					}
				}
				
				File sharedObject = null; 
				if (inputStream != null){
					try {
						sharedObject = File.createTempFile("lib", ".so");	
						sharedObject.deleteOnExit();
						// write the inputStream to a FileOutputStream
						OutputStream outputStream = new FileOutputStream(sharedObject); 
						byte[] buffer = new byte[1024];
						int bytesRead;
						// read may return fewer than 1024 bytes, so only bytesRead bytes are
						// written each pass.
						while ((bytesRead = inputStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, bytesRead);
						}

						inputStream.close();
						outputStream.close();
					} catch (Exception e1) {
						System.out.println("Error al cargar la librer\ufffda (2): " + e1.getMessage());
						sharedObject = null;
					}
				} else {
					System.out.println("Error accediendo a la ruta de la librer\ufffda.");
				}
				
				// Nothing usable was extracted; this fails like a library that is not found.
				if (sharedObject == null)
					throw new UnsatisfiedLinkError("wgssSTU");
				// Loading from the temp path replaces the failed loadLibrary lookup.
				System.load(sharedObject.getAbsolutePath());
            }
		} catch(UnsatisfiedLinkError ex) {
			System.out.println("Error al cargar la librer\ufffda: " + ex.getMessage());
			throw ex;
		}
	}
	private final short idVendor;
	private final short idProduct;
	private final short bcdDevice;
	public UsbDevice(short idVendor, short idProduct, short bcdDevice){
		this.idVendor = idVendor;
		this.idProduct = idProduct;
		this.bcdDevice = bcdDevice;
	}
	public final short getIdVendor(){return this.idVendor;}
	public final short getIdProduct(){return this.idProduct;}
	public final short getBcdDevice(){return this.bcdDevice;}

	public static final short VendorId_Wacom = 0x056A;
	public static final short ProductId_500  = 0x00A1;
	public static final short ProductId_300  = 0x00A2;
	public static final short ProductId_520A = 0x00A3;
	public static final short ProductId_430  = 0x00A4;
	public static final short ProductId_530  = 0x00A5;
	public static final short ProductId_430V = 0x00A6;
	public static final short ProductId_530V = 0x00A7;
	public static final short ProductId_540  = 0x00A8;
	/**
	 * ProductId_min aliases ProductId_500, so the bounds 0x00A1 to 0x00AF inclusive cover 15 IDs,
	 * eight of which are named above.
	 */
	public static final short ProductId_min  = ProductId_500;
	public static final short ProductId_max  = 0x00AF;

	/**
	 * Returns the devices found as UsbDevice records created by native code.
	 */
	public static final native UsbDevice[] getUsbDevices();
}
