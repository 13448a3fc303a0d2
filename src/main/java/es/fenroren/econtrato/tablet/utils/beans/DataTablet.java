package es.fenroren.econtrato.tablet.utils.beans;

import es.fenroren.econtrato.common.ConfigProperties;
import es.fenroren.econtrato.tablet.utils.Constants;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Class for saving information about the tablet
 * 
 * 
 */
public class DataTablet implements Serializable{


	/**
	 * Long serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * String for model attribute
	 */
	private String model = "";
	
	/**
	 * String for serial attribute
	 */
	private String serial = "";

	/**
	 * getter for model attribute
	 * 
	 * @return String
	 */
	public String getModel() {
		return model;
	}

	/**
	 * setter model attribute
	 * 
	 * @param model
	 */
	public void setModel(String model) {
		// The setter trims and maps null to "", so the model is never null and never carries
		// surrounding blanks.
		this.model = StringUtils.trimToEmpty(model);
	}

	/**
	 * getter for serial attribute
	 * 
	 * @return String
	 */
	public String getSerial() {
		return serial;
	}

	/**
	 * setter for serial attribute
	 * 
	 * @param serial String
	 */
	public void setSerial(String serial) {
		// Same rule as the model: null becomes "" and blanks are trimmed, so toString never sees
		// null.
		this.serial = StringUtils.trimToEmpty(serial);
	}
	
	/**
	 * method for printing the attributes together
	 * @return a String
	 */
	@Override
	public String toString() {
		// Output is three angle-bracketed fields, version, model and serial, e.g. model "STU-430"
		// and serial "A1" with version "2" give "<2><STU-430><A1>".
		String aux = "<";
		aux =aux + getVersion() + ">";
		aux = aux + "<"+ StringUtils.trimToEmpty((this.getModel())) + ">";
		aux = aux + "<" + StringUtils.trimToEmpty(this.getSerial())+ ">";
		
		return  aux;
	}
	
	  /**
  	 * returns the version stored in the config properties
  	 * 
	 * @return String
	 */
	public static final String getVersion(){
		  String version="";
		  // Any failure reading the property is printed and swallowed, so the version falls back
		  // to "" and toString still works.
		  try {
			version = ConfigProperties.getProperty(Constants.VERSION);
		} catch (Exception e) {
			e.printStackTrace();
		}
	   return version;
	}
}
