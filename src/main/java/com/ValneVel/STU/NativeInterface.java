/*
 * Abstract base whose interface operations are all native: connection state, exchanging report
 * byte arrays, raw writes, the report queue, the report size table and the product ID. Its static
 * block loads the native library by the same steps as Component: the system path first, then a
 * bundled 32- or 64-bit copy written to a temp file. Subclasses are therefore linked once this
 * class initializes.
 */
package com.ValneVel.STU;

import com.ValneVel.NativeObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class NativeInterface
	extends NativeObject
	implements Interface
{
	static {
		try{
			try {
				System.loadLibrary("wgssSTU");
			} catch (Throwable e) {
				// Only reached when the system path fails; the data model picks which bundled
				// binary to look for.
				String m = System.getProperty("sun.arch.data.model");
				
				InputStream inputStream = null;
				if (m == null || "unknown".equals(m) || "32".equals(m)) {
					inputStream = UsbDevice.class.getResourceAsStream("/wgssSTU.dll");
					if (inputStream == null) {
						int cont = 1;
						String ruta = "wgssSTU.dll";
						// Up to nine relative names are tried, each with one more "../" prefix,
						// resolved against the package of UsbDevice.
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
						// Copies in chunks of at most 1024 bytes until read returns -1.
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
				// Loading by absolute path bypasses java.library.path.
				System.load(sharedObject.getAbsolutePath());
            }
		} catch(UnsatisfiedLinkError ex) {
			System.out.println("Error al cargar la librer\ufffda: " + ex.getMessage());
			// Rethrown so class initialization fails and the native methods stay unreachable.
			throw ex;
		}
	}
	
	@Override
	public native void disconnect();

	@Override
	public native boolean isConnected();

	@Override
	public native byte[] get(byte report[]) throws STUException;

	@Override
	public native void set(byte report[]) throws STUException;

	@Override
	public native boolean supportsWrite();

	@Override
	public native void write(byte data[]) throws STUException;

	@Override
	public native InterfaceQueue interfaceQueue();

	@Override
	public native void queueNotifyAll();

	@Override
	public native int[] getReportCountLengths();

	@Override
	public native short getProductId();
}
