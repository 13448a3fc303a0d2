package es.fenroren.econtrato.tablet.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Textos de la pantalla de la tableta segun el idioma. Los textos se leen de messages.properties
 * (espanol, por defecto) y messages_&lt;idioma&gt;.properties.
 */
public class MessageUtils {

	private static final String BUNDLE_NAME = "messages";

	private ResourceBundle bundle;

	/**
	 * Un idioma sin fichero propio usa el espanol; no se recurre al idioma de la maquina.
	 */
	public MessageUtils(String lang) {
		// A null lang throws NullPointerException. Without the no-fallback control, a missing
		// language file would first fall back to the machine locale's file.
		bundle = ResourceBundle.getBundle(BUNDLE_NAME, new Locale(lang),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	public String getMessage(String key) {
		// An unknown key throws MissingResourceException.
		return bundle.getString(key);
	}

	/**
	 * Une las clausulas en un parrafo y lo corta en lineas de como mucho width caracteres, por
	 * palabras; una palabra mas larga que width se parte.
	 */
	public static List<String> generaParrafo(List<String> clauses, int width) {
		List<String> lines = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		// Words from consecutive clauses share lines, so clauses run on as one paragraph.
		for (String clause : clauses) {
			// Trimming prevents an empty first word from leading spaces. A blank clause still
			// splits to one empty string.
			for (String word : clause.trim().split("\\s+")) {
				if (word.isEmpty()) {
					continue;
				}
				// The break counts the joining space. With width 10, a line of 8 plus 1 plus a
				// word of 3 makes 12, so the line is flushed first.
				if (line.length() > 0 && line.length() + 1 + word.length() > width) {
					lines.add(line.toString());
					line.setLength(0);
				}
				// width must be at least 1. For example, with width 4, abcdefghij yields abcd and
				// efgh, and ij starts the next line.
				while (word.length() > width) {
					lines.add(word.substring(0, width));
					word = word.substring(width);
				}
				if (line.length() > 0) {
					line.append(' ');
				}
				line.append(word);
			}
		}
		// An empty clause list returns an empty list.
		if (line.length() > 0) {
			lines.add(line.toString());
		}
		return lines;
	}

}
