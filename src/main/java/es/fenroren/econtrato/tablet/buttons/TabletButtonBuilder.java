/*
 * Builds the validate, clean and cancel buttons and paints their white bold labels onto a supplied
 * Graphics2D. buildButtons calls one private builder per button in a fixed order. Each builder
 * takes its bounds from RectangleButtonBuilder, reads font settings from the shared
 * TabletProperties, draws a localized label offset from the button's top-left corner and returns
 * the button. Label text comes from a MessageUtils created once per builder for the language given
 * to the constructor.
 */
package es.fenroren.econtrato.tablet.buttons;

import es.fenroren.econtrato.tablet.conf.TabletProperties;
import es.fenroren.econtrato.tablet.enums.TabletButtonType;
import es.fenroren.econtrato.tablet.utils.MessageUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class TabletButtonBuilder {
	
	private static final Logger logger = Logger.getLogger(TabletButtonBuilder.class);
    private TabletProperties tabletConfiguration;	
	private MessageUtils messageUtils = null;
	/**
	 * Both arguments are kept for the builder's lifetime, and lang is used only to create the
	 * MessageUtils.
	 */
	public TabletButtonBuilder(TabletProperties tabletConfiguration,
			String lang) {		
		this.tabletConfiguration = tabletConfiguration;
		messageUtils = new MessageUtils(lang);
		
	}

	/**
	 * Returns a map keyed by each TabletButtonType's toString value. Painting is a side effect, so
	 * gfx is left white with the cancel button's font, the last one set.
	 */
	public  HashMap<String, TabletButton> buildButtons(Graphics2D gfx) {
		logger.debug("Building buttons");
		HashMap<String, TabletButton> buttons = new  HashMap<String, TabletButton>(); 
		
		buttons.put(TabletButtonType.VALIDATE.toString(), buildValidateBtn(gfx));
		buttons.put(TabletButtonType.CLEAN.toString(), buildCleanBtn(gfx));
		buttons.put(TabletButtonType.CANCEL.toString(), buildCancelBtn(gfx));
		
		logger.debug("Buttons are build");			
		return buttons;		
	}
	
	private TabletButton buildValidateBtn(Graphics2D gfx) {
		logger.info("Entering buildValidateBtn ...");
		TabletButton validateBtn = new TabletButton();
		Rectangle bounds = RectangleButtonBuilder.get(TabletButtonType.VALIDATE,tabletConfiguration);
		validateBtn.setBounds(bounds);

		// This button uses a fixed font name, while the clean and cancel buttons take theirs from
		// getFontName.
		String fontName = "Helvetica";
		int fontStyle = Font.BOLD;
		int fontSize = tabletConfiguration.getFontSizeButtons();		
		// The label starts 16 pixels right of the button's left edge, so bounds.x 100 gives x 116.
		// y adds the configured validate offset to the top edge, and drawString treats that y as
		// the text baseline.
		int x_coord = validateBtn.getBounds().x + 13 + 3;
		int y_coord = validateBtn.getBounds().y + tabletConfiguration.getYBoundValidateButton();

		gfx.setColor(Color.WHITE);
		gfx.setFont(new Font(fontName,fontStyle,fontSize));			
		gfx.drawString(messageUtils.getMessage("app.text.button.ok"), x_coord,
				y_coord);
		logger.info("Exiting buildValidateBtn ...");
		return validateBtn;

	}
	private TabletButton buildCleanBtn(Graphics2D gfx) {
		logger.info("Entering buildCleanBtn ...");
		TabletButton cleanBtn = new TabletButton();
		
		Rectangle bounds = RectangleButtonBuilder.get(TabletButtonType.CLEAN,tabletConfiguration);
		cleanBtn.setBounds(bounds);
		
		int x_coord = cleanBtn.getBounds().x + 13 + 3;
		int y_coord = cleanBtn.getBounds().y + tabletConfiguration.getYBoundCleanButton();
		
		String fontName = tabletConfiguration.getFontName();
		int fontStyle = Font.BOLD;
		int fontSize = tabletConfiguration.getFontSizeButtons();	
		
		
		gfx.setColor(Color.WHITE);
		gfx.setFont(new Font(fontName,fontStyle,fontSize));
		gfx.drawString(messageUtils.getMessage("app.text.button.clean"), x_coord, y_coord);
		logger.info("Exiting buildCleanBtn ...");
		return cleanBtn;
	}
	private TabletButton buildCancelBtn(Graphics2D gfx) {
		logger.info("Entering buildCancelBtn ...");
		TabletButton cancelBtn = new TabletButton();
		
		Rectangle bounds = RectangleButtonBuilder.get(TabletButtonType.CANCEL,tabletConfiguration);
		cancelBtn.setBounds(bounds);
		 
		String fontName = tabletConfiguration.getFontName();
		int fontStyle = Font.BOLD;
		int fontSize = tabletConfiguration.getFontSizeButtons();
		// The cancel label sits 7 pixels from the left edge, closer than the 16 used for the other
		// two buttons.
		int x_coord = cancelBtn.getBounds().x + 8 - 1;
		int y_coord = cancelBtn.getBounds().y + tabletConfiguration.getYBoundCancelButton();
	 
		String txtBoton =  messageUtils.getMessage("app.text.button.cancel");
		
		// Long labels get a smaller font so they fit inside the button
		if(txtBoton.length()>8){
			// This replaces the configured getFontSizeButtons value. A 9-character label is drawn
			// at 25 whatever the configuration says, while an 8-character label keeps the
			// configured size.
			fontSize = 25;
		}
		
		gfx.setColor(Color.WHITE);
		gfx.setFont(new Font(fontName,fontStyle,fontSize));
		gfx.drawString(txtBoton, x_coord, y_coord);
		logger.info("Exiting buildCancelBtn ...");
		return cancelBtn;
	}
}
