/*
 * Holds two vertical coordinates as doubles, the upper Y of the buttons and the lower Y of the
 * clauses, which the setters store with no range or order checks; toString prints both values.
 */
package es.fenroren.econtrato.tablet.utils.beans;

import java.io.Serializable;

public class GracefullMargins implements Serializable {

	private static final long serialVersionUID = 3397606049479864908L;
	
	/**
	 * Both fields stay at 0.0 until their setters are called.
	 */
	private double buttonsUpperYCoordinate;
	private double clasusesLowerYCoordinate;

	public double getButtonsUpperYCoordinate() {
		return buttonsUpperYCoordinate;
	}

	public void setButtonsUpperYCoordinate(double buttonsUpperYCoordinate) {
		this.buttonsUpperYCoordinate = buttonsUpperYCoordinate;
	}

	public double getClasusesLowerYCoordinate() {
		return clasusesLowerYCoordinate;
	}

	public void setClasusesLowerYCoordinate(double clasusesLowerYCoordinate) {
		this.clasusesLowerYCoordinate = clasusesLowerYCoordinate;
	}

	@Override
	public String toString() {
		return "GracefullMargins [buttonsUpperYCoordinate=" + buttonsUpperYCoordinate + ", clasusesLowerYCoordinate="
				+ clasusesLowerYCoordinate + "]";
	}
	
	
}
