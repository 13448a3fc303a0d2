package es.fenroren.econtrato.common;

import java.io.InputStream;
import java.util.Properties;

/**
 * Gestor de la lectura de propiedades del fichero de configuración
 * 
 *
 */
public class ConfigProperties {

	private static final String CONF_PROPERTIES_FILE_NAME = "config.properties";

	private static Properties prop = null;

	/**
	 * Metodo encargado de cargar el fichero de configuracion de properties
	 * 
	 * @return
	 * @throws Exception
	 */
	private static Properties loadPropertiesFile() throws Exception {

		// Loaded once and cached for the life of the class, so later edits to the file are not
		// seen.
		if (prop == null) {
			Properties loaded = new Properties();

			// Resolved from the classpath root. If the file is absent, in is null and load throws.
			InputStream in = ConfigProperties.class.getClassLoader().getResourceAsStream(CONF_PROPERTIES_FILE_NAME);

			loaded.load(in);

			in.close();

			// Assigned only after a successful load, so a failed load leaves prop null and the
			// next call retries.
			prop = loaded;
		}

		return prop;
	}

	/**
	 * Metodo que recuperar el valor de un propiedad
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String getProperty(String key) throws Exception {

		return loadPropertiesFile().getProperty(key);
	}

}
