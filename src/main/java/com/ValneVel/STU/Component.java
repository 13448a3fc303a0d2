/*
 * Loads the native library once at class initialization, then exposes static native calls to set
 * and read keyed properties, list component files as name/version pairs and fetch diagnostic text.
 * The static block tries the system library path first. If that fails, it copies a bundled binary,
 * chosen by the JVM data model, into a temp file and loads that copy.
 */
package com.ValneVel.STU;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class Component {
	static {
		try{
			try {
				// Any Throwable here, not only a link error, sends control to the bundled-copy
				// fallback.
				System.loadLibrary("wgssSTU");
			} catch (Throwable e) {
				String m = System.getProperty("sun.arch.data.model");
				
				InputStream inputStream = null;
				// A missing or "unknown" data model counts as 32-bit; any other value, such as
				// "64", picks the x64 binary.
				if (m == null || "unknown".equals(m) || "32".equals(m)) {
					inputStream = UsbDevice.class.getResourceAsStream("/wgssSTU.dll");
					if (inputStream == null) {
						int cont = 1;
						String ruta = "wgssSTU.dll";
						// cont runs from 1 to 9: the bare name first, then one more "../" prefix
						// per pass, up to eight.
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
				// Loading by absolute path bypasses the library search path.
				System.load(sharedObject.getAbsolutePath());
            }
		} catch(UnsatisfiedLinkError ex) {
			System.out.println("Error al cargar la librer\ufffda: " + ex.getMessage());
			// Rethrown as an Error, it leaves the initializer unwrapped, and later uses of the
			// class fail with NoClassDefFoundError.
			throw ex;
		}
	}
	
	public static native void setProperty(String key, boolean value);

	public static native void setProperty(String key, byte value);
	
	public static native void setProperty(String key, char value);
	
	public static native void setProperty(String key, short value);
	
	public static native void setProperty(String key, int value);
	
	public static native void setProperty(String key, long value);

	public static native void setProperty(String key, float value);
	
	public static native void setProperty(String key, double value);

	public static native void setProperty(String key, String value);

	public static native void setProperty(String key, byte[] value);

	/**
	 * Overloads bind by the value's static type: setProperty("k", 1) uses the int version, while
	 * an Integer held as Object uses this one.
	 */
	public static native void setProperty(String key, Object value);

	public static native Object getProperty(String key);

	public static final class ComponentFile {
		private final String name;
		private final String version;
		public ComponentFile(String name, String version){
			this.name = name;
			this.version = version;
		}
		public final String getName() {
			return name;
		}
		public final String getVersion() {
			return version;
		}
	}

	public static native ComponentFile[] getComponentFiles();

	public static native String diagnosticInformation(int numberOfBytes);
}
