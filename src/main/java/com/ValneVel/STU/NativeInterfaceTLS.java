/*
 * Abstract TLS counterpart of NativeInterface. Connection state, the report queue, the peer's X509
 * certificate, out-of-band get/set and a send that returns the InterfaceQueue chosen by a selector
 * are all native. TlsInterface builds its get, set and write on top of send. The static block
 * repeats Component's loader, so the native library is present before any of these methods runs.
 */
package com.ValneVel.STU;

import com.ValneVel.NativeObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.X509Certificate;

public abstract class NativeInterfaceTLS 
	extends NativeObject
	implements InterfaceTLS
{
	static {
		try{
			try {
				System.loadLibrary("wgssSTU");
			} catch (Throwable e) {
				String m = System.getProperty("sun.arch.data.model");
				
				InputStream inputStream = null;
				// A null or "unknown" data model falls back to the 32-bit binary name.
				if (m == null || "unknown".equals(m) || "32".equals(m)) {
					inputStream = UsbDevice.class.getResourceAsStream("/wgssSTU.dll");
					if (inputStream == null) {
						int cont = 1;
						String ruta = "wgssSTU.dll";
						// The loop stops at the first stream found or after nine tries, whichever
						// comes first.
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
						// The temp copy is scheduled for deletion at normal JVM exit.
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
						// Resetting to null turns a copy failure into the UnsatisfiedLinkError
						// thrown below.
						sharedObject = null;
					}
				} else {
					System.out.println("Error accediendo a la ruta de la librer\ufffda.");
				}
				
				// Nothing usable was extracted; this fails like a library that is not found.
				if (sharedObject == null)
					throw new UnsatisfiedLinkError("wgssSTU");
				System.load(sharedObject.getAbsolutePath());
            }
		} catch(UnsatisfiedLinkError ex) {
			System.out.println("Error al cargar la librer\ufffda: " + ex.getMessage());
			// As an Error it propagates from the initializer without being wrapped.
			throw ex;
		}
	}
	
	@Override
	public native void disconnect(); 

	@Override
	public native boolean isConnected();

	@Override
	public native InterfaceQueue interfaceQueue();

	@Override
	public native void queueNotifyAll();

	@Override
	public native X509Certificate getPeerCertificate();

	@Override
	public native boolean isConnectedOOB();

	@Override
	public native byte[] getOOB(byte[] report) throws STUException;

	@Override
	public native void setOOB(byte[] report) throws STUException;

	/**
	 * The returned queue is what TlsInterface.send waits on for the reply.
	 */
	@Override
	public native InterfaceQueue send(byte[] data, InterfaceQueueSelector interfaceQueueSelector) throws STUException;

}
