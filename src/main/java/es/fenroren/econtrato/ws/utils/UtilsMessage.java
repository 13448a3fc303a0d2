/*
 * Converts between JSON text and the tablet input and output beans with Jackson, using a new
 * ObjectMapper on each call.
 */
package es.fenroren.econtrato.ws.utils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.fenroren.econtrato.tablet.beans.InputDataTablet;
import es.fenroren.econtrato.tablet.beans.OutputDataTablet;

import java.io.IOException;

public class UtilsMessage {

	public static String serializeOutputMessage(OutputDataTablet output) throws Exception{
		ObjectMapper mapper = new ObjectMapper();
		
		// A null output is rejected here with a plain Exception rather than being serialized.
		if(output == null){
			throw new Exception("output parameter cannot be null");
		}
		
		return mapper.writeValueAsString(output);
	}
	
	public static InputDataTablet deserializeInputMessage(String message) throws IOException, JsonParseException, JsonMappingException {
		ObjectMapper mapper = new ObjectMapper();
		
		// Malformed JSON or fields that don't map to the bean raise IOException subtypes, which
		// onMessage turns into a KO reply.
		return mapper.readValue(message, InputDataTablet.class);	
	}

}
