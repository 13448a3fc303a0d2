/*
 * Maps each of the three button types to its on-screen rectangle by copying the x, y, width and
 * height that TabletProperties holds for that button into a new java.awt.Rectangle. The public get
 * method switches to one of three private builders, and each builder reads a different group of
 * four properties; no state is kept between calls.
 */
package es.fenroren.econtrato.tablet.buttons;

import es.fenroren.econtrato.tablet.conf.TabletProperties;
import es.fenroren.econtrato.tablet.enums.TabletButtonType;

import java.awt.Rectangle;

public class RectangleButtonBuilder {
	 
	/**
	 * Returns a new Rectangle on each call, built from the current property values; a null
	 * buttonType makes the switch throw NullPointerException.
	 */
	public static Rectangle get(TabletButtonType buttonType, TabletProperties tabletConfiguration) {
		
		Rectangle buttonRectangle = null;
		
		switch (buttonType) {
			case VALIDATE: buttonRectangle = buildRectangleOKButton(tabletConfiguration); break;
			case CLEAN: buttonRectangle = buildRectangleCleanButton(tabletConfiguration); break;
			case CANCEL: buttonRectangle = buildRectangleCancelButton(tabletConfiguration); break;	
			// Any other button type leaves buttonRectangle null, and that null is what get
			// returns.
			default:
				break;
		}
		
		return buttonRectangle;
			
	}
	
	private static Rectangle buildRectangleOKButton(TabletProperties tabletConfiguration){
		
		Rectangle okRectangle = new Rectangle();
 		// Width and height are copied as stored; nothing here checks that they are positive or
 		// that the rectangle fits the screen.
 		okRectangle.x = tabletConfiguration.getxCoordValidateBtn();
		okRectangle.y = tabletConfiguration.getyCoordValidateBtn();
		okRectangle.width  = tabletConfiguration.getWidthValidateBtn();
		okRectangle.height = tabletConfiguration.getHeightValidateBtn();
		
		return okRectangle;
	    
	}
	
	private static  Rectangle buildRectangleCleanButton(TabletProperties tabletConfiguration){
		
		Rectangle cleanRectangle = new Rectangle();
		cleanRectangle.x = tabletConfiguration.getxCoordCleanBtn();
		cleanRectangle.y = tabletConfiguration.getyCoordCleanBtn();
		cleanRectangle.width  = tabletConfiguration.getWidthCleanBtn();
		cleanRectangle.height = tabletConfiguration.getHeightCleanBtn();
		
		return cleanRectangle;
	    
	}
	
	private static Rectangle buildRectangleCancelButton(TabletProperties tabletConfiguration){
		
		Rectangle cancelRectangle = new Rectangle();
		cancelRectangle.x = tabletConfiguration.getxCoordCancelBtn();
		cancelRectangle.y = tabletConfiguration.getyCoordCancelBtn();
		cancelRectangle.width  = tabletConfiguration.getWidthCancelBtn();
		cancelRectangle.height = tabletConfiguration.getHeightCancelBtn();
		
		return cancelRectangle;
	    
	}

}
