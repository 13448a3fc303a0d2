package es.fenroren.econtrato.tablet.conector;

import static org.junit.Assert.assertEquals;

import com.ValneVel.STU.Protocol.Capability;
import com.ValneVel.STU.Protocol.PenData;

import es.fenroren.econtrato.tablet.beans.Document;
import es.fenroren.econtrato.tablet.beans.InputDataTablet;
import es.fenroren.econtrato.tablet.beans.Signer;
import es.fenroren.econtrato.tablet.buttons.TabletButton;

import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Button hit testing of the sign screen through onPenData, on the device stand-in (STU_MODEL). */
public class WacomConectorButtonsTest {

	private static final List<String> NAMES = Arrays.asList("VALIDATE", "CLEAN", "CANCEL");

	private final WacomConector conector = new WacomConector("es", "1");
	private final List<String> clicks = new ArrayList<>();
	private List<TabletButton> buttons;
	private Capability capability;

	@After
	public void release() {
		// The device list and limit flags are static, so they are cleared for the next test.
		conector.disconnectTablet();
		WacomConector.usbDevicesArray = null;
		WacomConector.exceededLowerSignAreaLimit = false;
		WacomConector.exceededUpperSignAreaLimit = false;
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = WacomConector.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** One pen sample at the centre of a button, or in the sign AREA 30 px above the buttons. */
	private void pen(boolean down, String target) {
		int i = NAMES.indexOf(target);
		// For AREA, the index is -1, so the first button is used and the point is 30 px above its
		// top edge.
		Rectangle b = buttons.get(Math.max(i, 0)).getBounds();
		double x = b.getCenterX(), y = i < 0 ? b.getY() - 30 : b.getCenterY();
		// Screen pixels are scaled to tablet units, x * tabletMaxX / screenWidth rounded. Pressure
		// 500 marks a pen-down sample.
		conector.onPenData(new PenData(1, down ? 1 : 0, down ? 500 : 0,
				(int) Math.round(x * capability.getTabletMaxX() / capability.getScreenWidth()),
				(int) Math.round(y * capability.getTabletMaxY() / capability.getScreenHeight())));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aButtonFiresOnlyWhenPressedAndLiftedOnIt() throws Exception {
		InputDataTablet in = new InputDataTablet();
		in.setSigner(new Signer());
		in.getSigner().setNumDoc("12345678Z");
		in.getSigner().setName("Ana");
		in.setDocuments(Arrays.asList(new Document()));
		in.setClauses(Arrays.asList("Acepto las condiciones."));
		conector.initTablet();
		conector.loadSignScreen(in);
		capability = (Capability) field(conector, "capability");
		// the screen's buttons, in list order, with their actions swapped for recorders
		buttons = (List<TabletButton>) field(null, "tabletButtonsArray");
		for (int i = 0; i < NAMES.size(); i++) {
			String name = NAMES.get(i);
			buttons.get(i).setClick(e -> clicks.add(name));
		}

		// pen samples ("d" down / "u" up, over a button or the sign AREA), then the clicks fired
		String[][][] cases = { { { "u CANCEL" }, {} }, // hovering
				{ { "d CANCEL", "u CANCEL" }, { "CANCEL" } },
				{ { "d VALIDATE", "d VALIDATE", "u VALIDATE" }, { "VALIDATE" } },
				{ { "d VALIDATE", "d CLEAN", "u CLEAN" }, {} }, // pressed on one, lifted on another
				{ { "d CLEAN", "d AREA", "u AREA" }, {} }, // dragged off the button
				{ { "d CLEAN", "d AREA", "d CLEAN", "u CLEAN" }, { "CLEAN" } }, // and back onto it
				{ { "d AREA", "d CANCEL", "u CANCEL" }, {} }, // a stroke ending on a button
				{ { "d AREA", "u AREA", "d CANCEL", "u CANCEL" }, { "CANCEL" } } };
		// Every case ends with the pen lifted, so no press carries over into the next case.
		for (String[][] c : cases) {
			clicks.clear();
			for (String step : c[0])
				pen(step.startsWith("d"), step.substring(2));
			assertEquals(Arrays.toString(c[0]), Arrays.asList(c[1]), clicks);
		}
	}
}
