package es.fenroren.econtrato.tablet.utils;

/**
 * Constantes de la aplicacion.
 */
public interface Constants {

	String APP_MAJOR_VERSION = "1";
	
    String APP_MINOR_VERSION = "0";
    
    /**
     * This is the version written into the biometric JSON, separate from APLICACION_VERSION, which
     * goes into the output data.
     */
    String APP_VERSION = "4.0";

	/**
	 * Valores para XML ISO/IEC 19794-7:2014/Amd.1:2015(E) (julio 2015).
	 */
	String ORGANIZATION_VALUE_XML_ISO   		= "ORANGE";
    String DEVICE_TECHNOLOGY_VALUE_XML_ISO      = "Electromagnetic";
    String INCLUSION_FIELD_VALUE_XML_ISO        = "C0C0";
    String FORMAT_DATE_ISO_8601                 = "yyyy-MM-dd'T'HH:mm:ss";

	String VERSION = "version";
	
	/**
	 * Version de la aplicacion.
	 */
	String APLICACION_VERSION = "1.7.2";
}
