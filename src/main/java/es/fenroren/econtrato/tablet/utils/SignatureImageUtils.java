/*
 * Turns a captured signature image into Base64 PNG text by cropping it to the drawn strokes.
 * processSignImage also trims rows when the static overflow flags on WacomConector are set. The
 * crop compares each pixel's first band with the top-left pixel. Results are redrawn into an ARGB
 * buffer before PNG encoding.
 */
package es.fenroren.econtrato.tablet.utils;

import es.fenroren.econtrato.tablet.conector.WacomConector;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;

public class SignatureImageUtils {
	
	private static final boolean generateOutputImages = false;
	
	/**
	 * Same crop and encoding as processSignImage, but the overflow flags are ignored.
	 */
	public static String processSignImageWithoutLimits(BufferedImage img) throws Exception{

		// Cortamos la imagen a los límites de las coordenadas X e Y
		Image cutedImage = cutImage(img);		
		
		return getBase64Image(imageToBufferedImage(cutedImage));

	}
	
	
	public static String processSignImage(BufferedImage img) throws Exception{

		// Cortamos la imagen a los límites de las coordenadas X e Y
		Image cutedImage = cutImage(img);
		
		String out = null;
		int numPixelsToDelete = 8;
		BufferedImage imagenBuff = null;
		// When either flag is set, imagenBuff is prepared instead of out, and the blocks below
		// trim it. With both flags set, 8 rows go from each end, so a 60-row crop ends with 44.
		if( !WacomConector.exceededLowerSignAreaLimit && !WacomConector.exceededUpperSignAreaLimit ){
			// La firma no excede los límites. Guardamos tal cual.
			
			out = getBase64Image(imageToBufferedImage(cutedImage));
			
		} else {
			// La imagen sale por alguno de los límites. Borramos tantas filas de pixeles como
			// sea necesario.
			
			imagenBuff = imageToBufferedImage(cutedImage);
			
		}
		
		if( WacomConector.exceededUpperSignAreaLimit ){
			
			// A crop of 8 rows or fewer is encoded untrimmed because heightTo would not be
			// positive.
			int heightTo = imagenBuff.getHeight()-numPixelsToDelete;
			if(heightTo>0){
				imagenBuff = imagenBuff.getSubimage( 0, numPixelsToDelete ,  imagenBuff.getWidth(), heightTo );
			}
			
			out = getBase64Image(imagenBuff);
		}
		
		if( WacomConector.exceededLowerSignAreaLimit ){
			
			int heightTo = imagenBuff.getHeight()-numPixelsToDelete;
			if(heightTo>0){
				imagenBuff = imagenBuff.getSubimage( 0, 0, imagenBuff.getWidth(), heightTo );
			}
			
			out = getBase64Image(imagenBuff);
		}

		return out;
	}
	
	/**
	 * Crops to the bounding box of the pixels whose first band differs from the top-left pixel,
	 * its last row and column included.
	 */
	public static BufferedImage cutImage(BufferedImage srcImage) throws Exception {
	    BufferedImage imagenCortada = null;
	    
	    int xFirst = getXFirst(srcImage);
	    int yFirst = getYFirst(srcImage);
	    int xLast = getXLast(srcImage);
	    int yLast = getYLast(srcImage);
	    
	    // Width and height add 1 because xLast and yLast are inclusive, e.g. strokes from x 10 to
	    // 49 give width 40. With no differing pixel, the first-edge scans return 0 and the
	    // last-edge scans return the far edge, so the whole image is kept.
	    ImageProducer productor = new FilteredImageSource(srcImage.getSource(), 
	            new CropImageFilter(xFirst, yFirst, 
	            		Math.abs(xLast-xFirst)+1, Math.abs(yLast-yFirst)+1));

	    // The cropped Image comes from Canvas.createImage on the filtered producer. Drawing it
	    // into an RGB buffer makes it a BufferedImage again, without alpha.
	    Image imgcortada = new Canvas().createImage(productor);
	    imagenCortada = new BufferedImage (imgcortada.getWidth(null),
	            imgcortada.getHeight(null),
	            BufferedImage.TYPE_INT_RGB );

	   Graphics g = imagenCortada.createGraphics();
	   g.drawImage(imgcortada, 0, 0, null);
	   g.dispose();
	          
	   return imagenCortada;        
	}
	
	/**
	 * Scans column by column from the left and returns the first column holding a pixel whose
	 * first band differs from the top-left pixel.
	 */
	private static int getXFirst(BufferedImage image){
		
	    int vacio = image.getRaster().getPixel(0, 0, (int[])null)[0];
	    
		for(int x = 0; x < image.getWidth(); x++){
			for(int y = 0; y < image.getHeight(); y++){
			    int[] pixel = image.getRaster().getPixel(x, y, (int[])null);
			      if (pixel[0] != vacio)
			    	  return x;
			}			
		}
		
		return 0;
	}
	
	/**
	 * Row-first counterpart of getXFirst that returns the topmost stroke row.
	 */
	private static int getYFirst(BufferedImage image){
		
	    int vacio = image.getRaster().getPixel(0, 0, (int[])null)[0];
	    
		for(int y = 0; y < image.getHeight(); y++){
			for(int x = 0; x < image.getWidth(); x++){
			    int[] pixel = image.getRaster().getPixel(x, y, (int[])null);
			      if (pixel[0] != vacio)
			    	  return y;
			}			
		}
		
		return 0;
	}
	
	/**
	 * Scans columns from the right and returns the first one holding a stroke pixel, falling back
	 * to the right edge.
	 */
	private static int getXLast(BufferedImage image){
		
	    int vacio = image.getRaster().getPixel(0, 0, (int[])null)[0];
	    
		for(int x = image.getWidth()-1; x > 0; x--){
			for(int y = image.getHeight()-1; y > 0; y--){
			    int[] pixel = image.getRaster().getPixel(x, y, (int[])null);
			      if (pixel[0] != vacio)
			    	  return x;
			}			
		}
		
		return image.getWidth()-1;
	}
	
	private static int getYLast(BufferedImage image){
		
	    int vacio = image.getRaster().getPixel(0, 0, (int[])null)[0];
	    
		for(int y = image.getHeight()-1; y > 0; y--){
			for(int x = image.getWidth()-1; x > 0; x--){
			    int[] pixel = image.getRaster().getPixel(x, y, (int[])null);
			      if (pixel[0] != vacio)
			    	  return y;
			}			
		}
		
		return image.getHeight()-1;
	}

	/**
	 * Copies any Image into a new ARGB BufferedImage of the same size, the form that getSubimage
	 * and getBase64Image work on.
	 */
	public static BufferedImage imageToBufferedImage(Image img)
	{

	    BufferedImage imagenBuff = new BufferedImage(img.getWidth(null), img.getHeight(null),
	        BufferedImage.TYPE_INT_ARGB);

	    Graphics g = imagenBuff.createGraphics();
	    g.drawImage(img, 0, 0, null);
	    g.dispose();

		return imagenBuff;
	}
	
	/**
	 * Da la imagen en formato Base64.
	 * 
	 * @param rendImage
	 *            Imagen renderizada
	 * @return Imagen en Base64.
	 * @throws IOException
	 */
	public static String getBase64Image(RenderedImage rendImage) throws IOException {
		// Preparamos para guardar en salida PNG
		ByteArrayOutputStream pngbos = new ByteArrayOutputStream();
		// PNG keeps pixels lossless, and the bytes are then Base64-encoded with Commons Codec.
		ImageIO.write(rendImage, "png", pngbos);
		byte[] pngbytes = pngbos.toByteArray();

		return Base64.encodeBase64String(pngbytes);
	}
}
