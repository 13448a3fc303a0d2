package es.fenroren.econtrato.tablet.buttons;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Boton dibujado en la pantalla de la tableta: su area en pixeles de pantalla y la accion que
 * lanza al pulsarlo.
 */
public class TabletButton {

	/**
	 * This is java.awt.Rectangle, not the protocol Rectangle. getBounds returns this same object,
	 * so changes to it move the button.
	 */
	private Rectangle bounds;

	private ActionListener click;

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public void setClick(ActionListener click) {
		this.click = click;
	}

	/**
	 * Lanza la accion asignada con setClick.
	 */
	public void performClick() {
		// Throws NullPointerException if setClick was never called. The event source is this
		// button.
		click.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "click"));
	}

}
