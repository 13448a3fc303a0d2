package es.fenroren.econtrato.tablet.utils;

import static org.junit.Assert.assertEquals;

import com.ValneVel.STU.Protocol.PenData;

import es.fenroren.econtrato.tablet.conector.WacomConector;
import es.fenroren.econtrato.tablet.utils.beans.GracefullMargins;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** The sign area tests, the cropping of the captured signature and its biometric XML. */
public class SignatureRulesTest {

	@After
	public void resetLimitFlags() {
		// These flags are static and set by the tests, so they are cleared after each one.
		WacomConector.exceededUpperSignAreaLimit = false;
		WacomConector.exceededLowerSignAreaLimit = false;
	}

	private static String flags() {
		return (WacomConector.exceededUpperSignAreaLimit ? "U" : "") + (WacomConector.exceededLowerSignAreaLimit ? "L" : "");
	}

	@Test
	public void signAreaTestsAndTheLimitFlags() {
		// the connector builds the area as (left, top, right, bottom) in the Rectangle's four slots;
		// edges are outside
		double[][] plain = { { 100, 300, 1 }, { 767.5, 399.5, 1 }, { 32, 300, 0 }, { 768, 300, 0 }, { 100, 235, 0 }, { 100, 400, 0 } };
		// Read as left 32, top 235, right 768, bottom 400, with both ends excluded: 767.5 and
		// 399.5 are inside, while 32, 768, 235 and 400 are not.
		for (double[] p : plain)
			assertEquals(p[0] + "," + p[1], p[2] == 1,
					GraphicUtils.isPointInArea(new Rectangle(32, 235, 768, 400), new Point2D.Double(p[0], p[1])));

		// with margins, edges are inside; y runs from the clauses' lower edge minus the extra area
		// to the buttons' top; leaving it upwards or downwards raises that flag (with checkLimits)
		GracefullMargins margins = new GracefullMargins();
		// The y range runs from 150 - 30 = 120 down to the buttons' top at 180. Both ends are
		// included, as are x 5 and 315.
		margins.setClasusesLowerYCoordinate(150);
		margins.setButtonsUpperYCoordinate(180);
		Rectangle area430 = new Rectangle(5, 120, 315, 180);
		Object[][] withMargin = { { 5, 120, true, "" }, { 315, 180, true, "" }, { 4, 150, false, "" },
				{ 316, 150, false, "" }, { 100, 119, false, "U" }, { 100, 181, false, "L" } };
		for (Object[] p : withMargin) {
			Point2D pt = new Point2D.Double((Integer) p[0], (Integer) p[1]);
			// Without checkLimits the flags must stay empty. The same point is then tested again
			// with checkLimits.
			assertEquals(pt.toString(), p[2], GraphicUtils.isPointInAreaWithMargin(area430, pt, margins, false, 30));
			assertEquals("no flags without checkLimits", "", flags());
			assertEquals(pt.toString(), p[2], GraphicUtils.isPointInAreaWithMargin(area430, pt, margins, true, 30));
			assertEquals(pt.toString(), p[3], flags());
			resetLimitFlags();
		}
		// a flag is never lowered here: a later point inside leaves it set
		GraphicUtils.isPointInAreaWithMargin(area430, new Point2D.Double(100, 200), margins, true, 30);
		GraphicUtils.isPointInAreaWithMargin(area430, new Point2D.Double(100, 160), margins, true, 30);
		assertEquals("L", flags());
	}

	/** A white 100 x 100 pad with black ink in the given box, whose first row is blue. */
	private static BufferedImage pad(int x, int y, int w, int h) {
		// The blue first ink row shows whether the crop kept the ink's top row.
		BufferedImage pad = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = pad.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 100);
		g.setColor(Color.BLACK);
		g.fillRect(x, y, w, h);
		g.setColor(Color.BLUE);
		g.fillRect(x, y, w, 1);
		g.dispose();
		return pad;
	}

	private static BufferedImage png(String base64) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
	}

	@Test
	public void signatureIsCroppedToItsInkAndTrimmedAtCrossedLimits() throws Exception {
		// the crop is the ink's bounding box, its last row and column included; crossing the upper
		// limit drops 8 rows at the top, the lower one 8 at the bottom; an ink of 8 rows or fewer
		// is kept whole
		Object[][] cases = { { false, false, 40, 40, true }, { true, false, 40, 32, false }, { false, true, 40, 32, true },
				{ true, true, 40, 24, false }, { true, true, 7, 7, true } };
		// Each row holds the upper flag, the lower flag, the ink height in, the expected height
		// out, and whether the blue top row is kept. With 40 rows, one flag gives 32 and both give
		// 24. With 7 rows, even both flags keep all 7.
		for (Object[] c : cases) {
			WacomConector.exceededUpperSignAreaLimit = (Boolean) c[0];
			WacomConector.exceededLowerSignAreaLimit = (Boolean) c[1];
			// The ink covers columns 10 to 49, so the width is 40 in every case.
			BufferedImage out = png(SignatureImageUtils.processSignImage(pad(10, 20, 40, (Integer) c[2])));
			assertEquals(flags(), Arrays.asList(40, c[3]), Arrays.asList(out.getWidth(), out.getHeight()));
			// Column 5 of the crop is pad column 15, inside the ink.
			assertEquals(flags() + " top row kept", c[4], out.getRGB(5, 0) == Color.BLUE.getRGB());
		}
	}

	@Test
	public void biometricXmlHoldsEverySampleWithItsTimeAndPressure() throws Exception {
		String xml = new BiometricDataGenerator().generate(new HashMap<>(Map.of("ORGANIZATION", "ORANGE", "PEN_DATA",
				Arrays.asList(new PenData(1, 1, 300, 1000, 2000), new PenData(1, 1, 512, 1100, 2050), new PenData(1, 0, 0, 1150, 2070)),
				"PEN_DATA_ACUMULATED_TIMESTAMP", Arrays.asList(0L, 15L, 40L), "PRESSURE", 1023, "SERIAL_NUMBER", "STU540-0001",
				"SIGN_DATE", "2024-01-02T03:04:05")));

		// well-formed; read as plain XML, so tag names keep their prefixes
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals("p:SignatureSignTimeSeries", doc.getDocumentElement().getTagName());
		// The time maximum is the last accumulated timestamp, 40, and the pressure maximum is the
		// PRESSURE entry. Z is 0 for every sample.
		String[][] expected = { { "p1:Major", "1" }, { "p1:Minor", "0" }, { "p:CaptureDateAndTime", "2024-01-02T03:04:05" },
				{ "p1:Organization", "ORANGE" }, { "p1:Identifier", "STU540-0001" },
				{ "p:DeviceTechnology", "Electromagnetic" }, { "p:InclusionField", "C0C0" },
				{ "p:MaxChannelValue", "2539", "40", "1023" }, // orientation, time (last total), pressure
				{ "p1:X", "1000", "1100", "1150" }, { "p1:Y", "2000", "2050", "2070" }, { "p1:Z", "0", "0", "0" },
				{ "p:TimeChannel", "0", "15", "40" }, { "p:FChannel", "300", "512", "0" } };
		// Each tag must occur exactly once per listed value, and its i-th occurrence must hold the
		// i-th value in sample order.
		for (String[] e : expected) {
			NodeList nodes = doc.getElementsByTagName(e[0]);
			assertEquals(e[0], e.length - 1, nodes.getLength());
			for (int i = 1; i < e.length; i++)
				assertEquals(e[0], e[i], nodes.item(i - 1).getTextContent());
		}
	}
}
