/*
 * Builds, by plain string concatenation, an XML signature time series in the ISO/IEC 19794-7
 * layout from a map of capture parameters. The XML holds the device ID, capture date, channel
 * ranges and one sample point per pen sample. Callers fill the map under the key constants
 * declared here. Pen samples and accumulated timestamps are read as two parallel lists matched by
 * index.
 */
package es.fenroren.econtrato.tablet.utils;

import com.ValneVel.STU.Protocol.PenData;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class BiometricDataGenerator{

	private static final Logger logger = Logger.getLogger(BiometricDataGenerator.class);


    /**
     * Map keys read by generate. A missing key is written as the text "null", except PEN_DATA and
     * PEN_DATA_ACUMULATED_TIMESTAMP, whose absence throws NullPointerException.
     */
    public static final String SIGN_DATE                    = "SIGN_DATE";
	public static final String SERIAL_NUMBER                = "SERIAL_NUMBER";
	public static final String PEN_DATA                     = "PEN_DATA";
	public static final String PRESSURE                     = "PRESSURE";	
	public static final String ORGANIZATION                 = "ORGANIZATION";
	public static final String PEN_DATA_ACUMULATED_TIMESTAMP = "PEN_DATA_ACUMULATED_TIMESTAMP";
	
	
	
	/**
	 * PEN_DATA must hold PenData objects. The timestamp list must hold Long values, be non-empty
	 * and be at least as long, because sample i takes timestamp i.
	 */
	public String generate(HashMap<String, Object> params){
		// The whole map, pen samples included, goes to the debug log.
		logger.debug("Generating XML ISO/IEC 19794-7:2014/Amd.1:2015(E) (julio 2015). Params : \n" + params.toString());		
		
		List<PenData> penData = (List<PenData>) params.get(PEN_DATA);       
	    StringBuffer bioData  = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    bioData.append("<p:SignatureSignTimeSeries " +
				"SchemaVersion=\"0.0\" " +
				"xmlns:p=\"http://standards.iso.org/iso-iec/19794/-7/ed-1/amd/1\" " +
				"xmlns:p1=\"http://standards.iso.org/iso-iec/19794/-1/ed-2/amd/2\" " +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
				"xsi:schemaLocation=\"http://standards.iso.org/iso-iec/19794/-7/ed-1/amd/119794-7_ed2_amd1.xsd\">");
		
		bioData.append("<p:Version>");
		bioData.append(    "<p1:Major>").append(Constants.APP_MAJOR_VERSION).append("</p1:Major>");
		bioData.append(    "<p1:Minor>").append(Constants.APP_MINOR_VERSION).append("</p1:Minor>");
		bioData.append("</p:Version>");
		bioData.append("<p:RepresentationList>");	        
	   	bioData.append(    "<p:Representation>");
	   	
	   	bioData.append(           "<p:CaptureDateAndTime>"); 
	   	bioData.append(               params.get(SIGN_DATE));
	   	bioData.append(           "</p:CaptureDateAndTime>");
	   	
	   	bioData.append(           "<p:CaptureDevice>");
	   	bioData.append(               "<p:DeviceID>");	
	   	bioData.append(                   "<p1:Organization>" + params.get(ORGANIZATION) + "</p1:Organization>");	
	   	bioData.append(                   "<p1:Identifier>" + params.get(SERIAL_NUMBER) + "</p1:Identifier>");	   	 
	   	bioData.append(               "</p:DeviceID>"); 
	   	bioData.append(               "<p:DeviceTechnology>" + Constants.DEVICE_TECHNOLOGY_VALUE_XML_ISO + "</p:DeviceTechnology>");	           	  
	   	bioData.append(           "</p:CaptureDevice>");      
	            
	   	bioData.append(           "<p:InclusionField>" + Constants.INCLUSION_FIELD_VALUE_XML_ISO + "</p:InclusionField>");      	         
	            
	   	bioData.append(           "<p:ChannelDescriptionList>");
	   	bioData.append(               "<p:PenTipOrientationChannelDescription>");	
	   	bioData.append(                   "<p:MinChannelValue>0</p:MinChannelValue>");	   	 
	   	bioData.append(                   "<p:MaxChannelValue>2539</p:MaxChannelValue>");
	   	bioData.append(               "</p:PenTipOrientationChannelDescription>");  	
	            	
	   	bioData.append(               "<p:DTChannelDescription>");	
	   	bioData.append(                   "<p:ScalingValue>1000</p:ScalingValue>");	
	   	bioData.append(                   "<p:MinChannelValue>0</p:MinChannelValue>");
	   	
	   	// The last timestamp becomes the time channel maximum, e.g. [0, 7, 15] gives
	   	// MaxChannelValue 15. An empty list throws IndexOutOfBoundsException here.
	   	List<Long> list = (List<Long>) params.get(PEN_DATA_ACUMULATED_TIMESTAMP);
	   	
	   	bioData.append(                   "<p:MaxChannelValue>" + list.get(list.size() -1) + "</p:MaxChannelValue>");	   	 
	   	bioData.append(                   "<p:ConstantValue>false</p:ConstantValue>");
	   	bioData.append(               "</p:DTChannelDescription>");  	
	            	
	   	bioData.append(               "<p:FChannelDescription>");	
	   	bioData.append(                   "<p:MinChannelValue>0</p:MinChannelValue>");	   	 
	   	// The force channel maximum comes from the caller's PRESSURE value, not from the samples.
	   	bioData.append(                   "<p:MaxChannelValue>" + params.get(PRESSURE)  + "</p:MaxChannelValue>");
	   	bioData.append(               "</p:FChannelDescription>");  	
	   	bioData.append(           "</p:ChannelDescriptionList>");
	       	
	   	bioData.append(           "<p:SamplePointList>");
	   	
	   	// Each sample writes X and Y as PenData reports them, Z fixed at 0, the timestamp at the
	   	// same index, and the pressure as the force value. An empty pen list gives an empty
	   	// SamplePointList.
	   	for (int i = 0; i < penData.size(); i++) {
		   	bioData.append(               "<p:SamplePoint>");
		   	bioData.append(                   "<p:PenTipCoord>");
		   	bioData.append(                       "<p1:X>").append(penData.get(i).getX()).append("</p1:X>");
		   	bioData.append(                       "<p1:Y>").append(penData.get(i).getY()).append("</p1:Y>");
		   	bioData.append(                       "<p1:Z>").append("0").append("</p1:Z>");
		   	bioData.append(                   "</p:PenTipCoord>");	
		   
		   	bioData.append(                   "<p:TimeChannel>");
		   	bioData.append(                         list.get(i));
		   	bioData.append(                   "</p:TimeChannel>");	   
		   
		   	bioData.append(                   "<p:FChannel>").append(penData.get(i).getPressure()).append("</p:FChannel>");           
		   	bioData.append(               "</p:SamplePoint>");   
	   	}
	       
	   	bioData.append(          "</p:SamplePointList>");	     
	   	bioData.append(     "</p:Representation>");
	       
		bioData.append("</p:RepresentationList>");
		bioData.append("</p:SignatureSignTimeSeries>");
		
		logger.debug("XML generated");
		return bioData.toString();
	}
}
