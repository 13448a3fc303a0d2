/*
 * Runs one signing session on a tablet reached through WacomConector and reports the outcome to an
 * Observer as an OutputDataTablet. initTabletCommunication stores the request, opens the tablet
 * and hands this manager to the connector. The public setters hold the signature image, biometric
 * data, pad serial, sign date and keystore, and comunicarFinalizacion turns them into an "OK"
 * result with one encrypted biometric entry per requested document. sendCancel reports "CANCEL"
 * instead, and a failure while building the result becomes a "KO" output rather than an exception.
 */
package es.fenroren.econtrato.tablet.manager;

import com.google.gson.Gson;

import es.fenroren.econtrato.crypto.beans.KeyStoreInfo;
import es.fenroren.econtrato.crypto.biometric.BiometricEncrypting;
import es.fenroren.econtrato.crypto.util.CertUtils;
import es.fenroren.econtrato.tablet.beans.BiometricData;
import es.fenroren.econtrato.tablet.beans.Document;
import es.fenroren.econtrato.tablet.beans.InputDataTablet;
import es.fenroren.econtrato.tablet.beans.OutputBiometricData;
import es.fenroren.econtrato.tablet.beans.OutputDataTablet;
import es.fenroren.econtrato.tablet.beans.SignInfo;
import es.fenroren.econtrato.tablet.conector.WacomConector;
import es.fenroren.econtrato.tablet.utils.Constants;
import es.fenroren.econtrato.tablet.utils.beans.DataTablet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class TabletManager extends Observable {

    private Logger logger = Logger.getLogger(TabletManager.class);

	/**
	 * Constructor de tipo de conexion normal.
	 * 
	 * @param observer
	 */
	public TabletManager(Observer observer) {
		// Registered at construction, so every notifyObservers call below reaches this observer
		// with an OK, KO or CANCEL OutputDataTablet.
		this.addObserver(observer);
	}
    
	/**
	 * Clase que gestiona la conexion con la tableta .
	 */
    private WacomConector wacomConector;
    /**
     * Mensaje en caso de error.
     */
    private String mensajeError;
    
    /**
     * Only initTabletCommunication sets this, and sendCancel and the output builders read it, so
     * they need that call first.
     */
    private InputDataTablet inputDataTablet;
    /**
     * Datos de estampas de la firma.
     */
    private String imgFirma;
    /**
     * Datos biometricos de la firma.
     */
    private String datosBio;
    /**
     * Datos pad.
     */
    private String padInfo;
    /**
     * Serial number del pad.
     */
    private String serialNumber;
    
    /**
     * Holds the model and serial returned by initTablet and stays null until a tablet is opened.
     * While it is null, outputs carry no model or serial and messages use the "<><><>" prefix.
     */
    private DataTablet tabletInfo;
    
    /**
     * Fecha y hora en la que se realiza la firma
     */
    private String signDate;
    
    /**
     * Objeto con toda la informacion referida al keystore del certificado de firma.
     */
    private KeyStoreInfo keyStoreInfo;
    
    /**
     * Opens the tablet and shows the advice screen only. The connector is not given this manager
     * and inputDataTablet is left as it was, so sendCancel still needs initTabletCommunication.
     */
    public void testTablet(boolean closeConnectionAfter, String lang, String brand) throws Exception {
    	wacomConector = new WacomConector(lang, brand);
    	tabletInfo = wacomConector.initTablet();
    	wacomConector.loadAdviceScreen(closeConnectionAfter);
    }
    
    
    public void initTabletCommunication(InputDataTablet inputDataTablet) throws Exception{
    	this.inputDataTablet = inputDataTablet;

		logger.debug("["+this.inputDataTablet.getProcessID()+"] starting communication with tablet");
    	wacomConector = new WacomConector(inputDataTablet.getLang(), inputDataTablet.getBrand());
    	tabletInfo = wacomConector.initTablet();
    	// The manager is handed over before the sign screen loads, so the connector already holds
    	// it when that screen appears.
    	wacomConector.setTabletManager(this);
    	wacomConector.loadSignScreen(inputDataTablet);

		logger.debug("["+this.inputDataTablet.getProcessID()+"] connection with tablet was succesful");
    }

    public void desconectarTableta(){
    	// Does nothing when no tablet was ever opened.
    	if (wacomConector != null)
    		wacomConector.disconnectTablet();
    }
    
    public void comunicarFinalizacion(){
    	// Observable notifies only after setChanged. The result is built synchronously inside this
    	// call.
    	this.setChanged();
    	notifyObservers(generateOutputDataTablet());
    }
    
    /**
     * desconectada chooses the message: true reports a tablet disconnection and false a user
     * cancel. Process and petition IDs are copied from inputDataTablet, so it must already be set.
     */
    public void sendCancel(boolean desconectada){
    	this.setChanged();
    	OutputDataTablet output = new OutputDataTablet();
    	String prefijoTableta = "<><><>";
    	if (tabletInfo != null) {
    		output.setModel(tabletInfo.getModel());
        	output.setSerial(tabletInfo.getSerial());
        	prefijoTableta = tabletInfo.toString();
    	}
    	
    	output.setVersion(Constants.APLICACION_VERSION);
    	output.setCode("CANCEL");
		if (desconectada) {
			output.setMessage(prefijoTableta + " Firma cancelada por desconexión de la tableta");
		} else  {
			output.setMessage(prefijoTableta + " Firma cancelada por usuario");
		}
		output.setProcessID(inputDataTablet.getProcessID());
		output.setPetitionID(inputDataTablet.getPetitionID());

		notifyObservers(output);
    }
    
	/**
	 * Obtiene la fecha del sistema en formato dd/MM/yyyy HH:mm:ss.
	 * 
	 * @return Fecha formateada.
	 */
	private String getFechaHora() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		return formatter.format(new Date());
	}
	
	/**
	 * Builds the payload for one document: its hash tagged as SHA-512, the session IDs, sign date,
	 * pad serial, signer role and raw biometric data. These are serialized with Gson and encrypted
	 * with keyStoreInfo, so the same datosBio is sealed once per document, bound to that
	 * document's hash.
	 */
	private String generateSignatureData(Document d) throws Exception {
		SignInfo signInfo = new SignInfo();
		signInfo.setHash(d.getHash());
		signInfo.setHashAlg("SHA-512");
		signInfo.setProcessId(inputDataTablet.getProcessID());
		signInfo.setPetitionID(inputDataTablet.getPetitionID());
		signInfo.setSignatureDate(signDate);
		signInfo.setPadSN(serialNumber);
		signInfo.setSystemID(inputDataTablet.getSystemID());    		
		signInfo.setRole(inputDataTablet.getSigner().getRole());
		signInfo.setBiometricData(datosBio);
		
        String json = new Gson().toJson(signInfo);
        return BiometricEncrypting.encryptBiometric(json, keyStoreInfo);
	}
	
	
	
	/**
	 * Wraps the encrypted payload in a plain JSON envelope with the app version, the pad serial
	 * and the serial number of the certificate under keyStoreInfo's alias. The keystore is read
	 * again for every document.
	 */
	private String generateBiometricDataByDocument(Document d) throws Exception {
        BiometricData biometricData = new BiometricData();
        biometricData.setAppVersion(Constants.APP_VERSION);
        biometricData.setCertificateSN(CertUtils.getSerialNumber(keyStoreInfo.getKeyStoreType(),keyStoreInfo.getKeyStorePath(), keyStoreInfo.getKeyStorePass(), keyStoreInfo.getKeyAlias()));
        biometricData.setPadSN(serialNumber);
        biometricData.setSignatureData(generateSignatureData(d));
        
        return new Gson().toJson(biometricData);
	}
	
	/**
	 * Produces one entry per requested document, in input order. An exception on any document
	 * discards the whole list and lands in generateOutputDataTablet's catch.
	 */
	private List<OutputBiometricData> generateBiometricData() throws Exception {
		List<OutputBiometricData> list = new ArrayList<OutputBiometricData>();
		
		for (Document d : inputDataTablet.getDocuments()) {
			OutputBiometricData outputBiometricData = new OutputBiometricData();
			outputBiometricData.setDocumentId(d.getId());			
			outputBiometricData.setData(generateBiometricDataByDocument(d));
			
			list.add(outputBiometricData);
		}
		
		return list;
	}
	
    /**
     * Exceptions never escape this method. A null inputDataTablet, keyStoreInfo or signer instead
     * yields a "KO" output whose message is the tablet prefix plus the exception text, e.g.
     * "<><><> An error has occurred ..." when tabletInfo is null.
     */
    private OutputDataTablet generateOutputDataTablet() {
    	OutputDataTablet output = new OutputDataTablet();
    	
    	try {
    		output.setProcessID(inputDataTablet.getProcessID());
    		output.setPetitionID(inputDataTablet.getPetitionID());
    		if (tabletInfo != null) {
    			output.setModel(tabletInfo.getModel());
    			output.setSerial(tabletInfo.getSerial());
    		}
        	output.setVersion(Constants.APLICACION_VERSION);
        	output.setCode("OK");
        	output.setGraph(imgFirma);
        	output.setSignDate(getSignDate());
        	output.setBiometricData(generateBiometricData());
        	
        	return output;
    	} catch (Exception ex) {
			logger.error("Error generating output data ", ex);

			// The error output is a new object, so it carries none of the IDs, graph or date
			// already set on the partial one.
			OutputDataTablet outputError = new OutputDataTablet();
			outputError.setCode("KO");
			outputError.setVersion(Constants.APLICACION_VERSION);
	    	String prefijoTableta = "<><><>";
	    	if (tabletInfo != null) {
	    		outputError.setModel(tabletInfo.getModel());
	    		outputError.setSerial(tabletInfo.getSerial());
	    		prefijoTableta = tabletInfo.toString();
	    	}
			outputError.setMessage(prefijoTableta + " An error has occurred generating the output data of the tablet: " + ex.getMessage());

			return outputError;
    	}
    }
    
	public String getMensajeError() {
		return mensajeError;
	}

	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	public String getImgFirma() {
		return imgFirma;
	}

	public void setImgFirma(String imgFirma) {
		this.imgFirma = imgFirma;
	}

	public String getDatosBio() {
		return datosBio;
	}

	public void setDatosBio(String datosBio) {
		this.datosBio = datosBio;
	}

	public String getPadInfo() {
		return padInfo;
	}

	public void setPadInfo(String padInfo) {
		this.padInfo = padInfo;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
    
	public String getSignDate() {
		return signDate;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	public KeyStoreInfo getKeyStoreInfo() {
		return keyStoreInfo;
	}

	public void setKeyStoreInfo(KeyStoreInfo keyStoreInfo) {
		this.keyStoreInfo = keyStoreInfo;
	}
	
	public DataTablet getTabletInfo() {
		return tabletInfo;
	}

	public void setTabletInfo(DataTablet tabletInfo) {
		this.tabletInfo = tabletInfo;
	}
}
