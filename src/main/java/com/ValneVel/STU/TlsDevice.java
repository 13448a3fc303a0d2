/*
 * Exposes one native call, getTlsDevices, which returns an array of TlsDevice. A static block
 * first loads the native library by the same steps as Component.
 */
package com.ValneVel.STU;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TlsDevice {
	static {
		try{
			try {
				// The system library path is tried first; any failure moves on to extracting a
				// bundled copy.
				System.loadLibrary("wgssSTU");
			} catch (Throwable e) {
				String m = System.getProperty("sun.arch.data.model");
				
				InputStream inputStream = null;
				if (m == null || "unknown".equals(m) || "32".equals(m)) {
					inputStream = UsbDevice.class.getResourceAsStream("/wgssSTU.dll");
					if (inputStream == null) {
						int cont = 1;
						String ruta = "wgssSTU.dll";
						// Relative names resolve against UsbDevice's package: the bare name first,
						// then with "../" prefixes, up to eight of them.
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
						// createTempFile gives a unique name, so separate JVMs do not overwrite
						// each other's copy.
						sharedObject = File.createTempFile("lib", ".so");	
						sharedObject.deleteOnExit();
						// write the inputStream to a FileOutputStream
						OutputStream outputStream = new FileOutputStream(sharedObject); 
						byte[] buffer = new byte[1024];
						int bytesRead;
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
				// Only reached with a fully written file; System.load needs the absolute path.
				System.load(sharedObject.getAbsolutePath());
            }
		} catch(UnsatisfiedLinkError ex) {
			System.out.println("Error al cargar la librer\ufffda: " + ex.getMessage());
			// Rethrown after logging, leaving TlsDevice uninitialized so getTlsDevices cannot be
			// called.
			throw ex;
		}
	}
	

	public static final native TlsDevice[] getTlsDevices();
}
