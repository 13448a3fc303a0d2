/*
 * Hit tests pen points against a rectangle, or against a signing band bounded by margins.
 */
package es.fenroren.econtrato.tablet.utils;

import es.fenroren.econtrato.tablet.conector.WacomConector;
import es.fenroren.econtrato.tablet.utils.beans.GracefullMargins;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class GraphicUtils{
	

	/**
	 * The comparisons are strict, so a point lying exactly on a bound counts as outside.
	 */
	public static boolean isPointInArea(Rectangle area, Point2D pt){
		boolean result = true;
		
		if (pt.getX() <= area.getBounds().getX()){
			result = false;
		}
		
		if (pt.getX() >= area.getBounds().getWidth()){
			result = false;
		}
		
		if (pt.getY() <= area.getBounds().getY()){
			result = false;
		}

		if (pt.getY() >= area.getBounds().getHeight()){
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Comprueba si el punto cae dentro del area de firma, ampliada hacia arriba
	 * en areaExtraFirma. Si checkLimits es true, marca en WacomConector el limite
	 * superado.
	 */
	public static boolean isPointInAreaWithMargin(Rectangle area, Point2D pt, 
			GracefullMargins margins, boolean checkLimits, int areaExtraFirma){
		
		boolean result = true;
		
		if (pt.getX() < area.getBounds().getX()){
			result = false;
		}
		
		if (pt.getX() > area.getBounds().getWidth()){
			result = false;
		}
		
		// Vertical bounds come from margins, not from the rectangle. With a clause bottom of 100
		// and areaExtraFirma 20, y below 80 is rejected, while y of exactly 80 still passes. The
		// flags set here are static on WacomConector, and nothing in this method clears them.
		if (pt.getY() < (margins.getClasusesLowerYCoordinate() - areaExtraFirma) ){
			if(checkLimits) WacomConector.exceededUpperSignAreaLimit = true;
			result = false;
		}

		if (pt.getY() > margins.getButtonsUpperYCoordinate()){
			if(checkLimits) WacomConector.exceededLowerSignAreaLimit = true;
			result = false;
		}
		
		return result;
	}
}
