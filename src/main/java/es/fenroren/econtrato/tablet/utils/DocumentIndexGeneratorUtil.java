/*
 * Returns successive integers from a shared static counter, starting at 1.
 */
package es.fenroren.econtrato.tablet.utils;

public class DocumentIndexGeneratorUtil {

	public static int index = 0;
	
	public static int next () {
		index ++;
		
		return index;
	}
}
