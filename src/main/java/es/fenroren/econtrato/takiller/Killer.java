/*
 * Stops a running process by reading its process id from the file named by the "pidPath"
 * configuration property and passing it to the Windows taskkill command, whose /F switch forces
 * termination. WebSocketMultipleServer.main writes that file under the same property, so this
 * finds the server only if that launcher wrote it first. A failure to read the property or the
 * file is logged as a warning, and main goes on to the taskkill call.
 */
package es.fenroren.econtrato.takiller;

import es.fenroren.econtrato.common.ConfigProperties;
import es.fenroren.econtrato.tablet.conector.WacomConector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.log4j.Logger;

public class Killer {
	
	public final String ADVICE = "ADVICE";
	 
	private final static Logger logger = Logger.getLogger(Killer.class);

	public static void main(String[] args) throws Exception {
		 

		String pidPath = null;
		String pid= null;
		try {
			pidPath = ConfigProperties.getProperty ("pidPath");
		} catch (Exception e) {
			logger.warn("Error getting path to pid file : " + e.getMessage());
		}
		

		try{
			
				File file = new File(pidPath);
				BufferedReader br = new BufferedReader(new FileReader(file));
			    // Only the first line is read; the server writes the bare id with no line break,
			    // so readLine returns the whole id.
			    pid = br.readLine();
			     
			    br.close();
			
		}
		catch(Exception e){
			logger.warn("Error getting pid from  file : " + pidPath + ". Error message: " + e.getMessage());
		}


	 Runtime.getRuntime().exec("taskkill /F /PID "+ pid);
		
	}

	/**
	 * Opens the tablet through WacomConector and shows its advice screen; any Exception or other
	 * Throwable is logged as a warning and never propagates.
	 */
	private static void apagarTablet() {
		
		
			try {
				WacomConector  wc = new WacomConector("es","9");
				wc.initTablet();
				wc.loadAdviceScreen(true);
			} catch (Exception e) {
				logger.warn("Error al conectar con la tableta: " +e.getMessage());
			}catch (Throwable  e) {
				logger.warn("Error al conectar con la tableta: " +e.getMessage());
			}
		
	}

}
