package es.fenroren.econtrato.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.fenroren.econtrato.tablet.beans.Document;
import es.fenroren.econtrato.tablet.conector.WacomConector;
import es.fenroren.econtrato.tablet.conf.TabletProperties;
import es.fenroren.econtrato.tablet.utils.DocumentIndexGeneratorUtil;
import es.fenroren.econtrato.tablet.utils.MessageUtils;
import es.fenroren.econtrato.tablet.wacom.utils.WacomConfigurator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

/** Layout rules of the sign screen, run through the connector's own (private) drawing steps. */
public class SignScreenRulesTest {

	@Test
	public void modelsAndBrandsPickTheirLayoutAndExistingImages() throws Exception {
		// Each row holds a model name, the expected getModelo() and a fragment of the sign image
		// path. The name is matched regardless of case, and both "STU-540" and null give 541.
		Object[][] models = { { "STU-430", 430, "_bw430" }, { "stu-500", 500, "_bw." }, { "STU-540", 541, "/sign." },
				{ null, 541, "/sign." } };
		// Each row holds a brand code and its image folder. The unknown "9" and null fall back to
		// orange.
		String[][] brands = { { "1", "orange" }, { "3", "simyo" }, { "4", "amena" }, { "5", "jazztel" }, { "9", "orange" },
				{ null, "orange" } };
		for (Object[] model : models)
			for (String[] brand : brands) {
				TabletProperties conf = WacomConfigurator.build((String) model[0], brand[0]);
				String where = model[0] + "/" + brand[0];
				assertEquals(where, model[1], conf.getModelo());
				assertTrue(where, conf.getSignImagePath().contains((String) model[2]));
				for (String path : Arrays.asList(conf.getAdviceImagePath(), conf.getIconImagePath(), conf.getSignImagePath())) {
					assertTrue(where + " " + path, path.startsWith("img/" + brand[1] + "/"));
					// A missing resource gives a null URL, and ImageIO.read then throws instead of
					// returning null.
					assertNotNull(where + " " + path, ImageIO.read(getClass().getClassLoader().getResource(path)));
				}
			}
	}

	/** Runs a drawing step of a fresh connector for the model; returns how far it moved the text y. */
	private static int draw(String model, String step, BufferedImage bitmap, List<?> arg) throws Exception {
		// Reaches private fields and methods by name, so renaming tabletConfiguration, yCoord or a
		// drawing step breaks this only at run time.
		WacomConector c = new WacomConector("es", "1");
		Field conf = WacomConector.class.getDeclaredField("tabletConfiguration");
		conf.setAccessible(true);
		conf.set(c, WacomConfigurator.build(model, "1"));
		Method m = WacomConector.class.getDeclaredMethod(step, Graphics2D.class, BufferedImage.class, List.class);
		m.setAccessible(true);
		Graphics2D gfx = bitmap.createGraphics();
		gfx.setColor(Color.WHITE);
		gfx.fillRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.invoke(c, gfx, bitmap, arg);
		Field y = WacomConector.class.getDeclaredField("yCoord");
		y.setAccessible(true);
		return y.getInt(c);
	}

	/** Long names use narrow letters, so that even uncut they stay left of the second column. */
	private static List<Document> documents(int n) {
		List<Document> docs = new ArrayList<>();
		for (int i = 1; i <= n; i++) {
			docs.add(new Document());
			// Odd-numbered names are 32 or 33 characters, longer than 28; even-numbered ones stay
			// short.
			docs.get(i - 1).setName(i % 2 == 0 ? "Doc " + i : StringUtils.repeat("il", 15) + " " + i);
		}
		return docs;
	}

	@Test
	public void headerListsDocumentsInTwoColumnsAndCutsLongNamesOnlyWhenTheyOverflow() throws Exception {
		// 430: four documents a column, eight at most, names cut at 28 characters; header at y 10,
		// 10 px a line; the second column starts at x 55 + 130
		int[][] cases = { { 4, 4 }, { 5, 5 }, { 10, 8 } };
		// Each row holds the number of documents given and the number the header should show (at
		// most 8).
		for (int[] c : cases) {
			List<Document> docs = documents(c[0]);
			BufferedImage bitmap = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
			// 10 + 10 * 5 = 60: the header starts at y 10, followed by the intro line and four
			// rows, 10 px each.
			assertEquals("next text below the intro line and one column", 10 + 10 * 5, draw("STU-430", "drawSignHeader", bitmap, docs));
			// index is a static counter set by the last header drawn.
			assertEquals("numbered documents shown of " + c[0], c[1], DocumentIndexGeneratorUtil.index);
			boolean secondColumn = false;
			// Columns 180 to 319 and rows 0 to 69 cover the second column and nothing of the
			// first.
			for (int x = 180; x < 320; x++)
				for (int y = 0; y < 70; y++)
					secondColumn |= (bitmap.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF;
			assertEquals("second column drawn with " + c[0], c[0] > 4, secondColumn);
			for (int i = 0; i < c[0]; i++) {
				// The list is rebuilt because drawing cuts the names in docs in place.
				String full = documents(c[0]).get(i).getName();
				// A name over 28 characters becomes its first 25 plus "...", 28 in all, and only
				// when there is a second column.
				assertEquals(c[0] > 4 && full.length() > 28 ? StringUtils.left(full, 25) + "..." : full, docs.get(i).getName());
			}
		}
	}

	@Test
	public void clausesAreRewrappedTo70CharactersOnlyOnThe430() throws Exception {
		String clause = StringUtils.repeat("palabra ", 10) + "fin ok"; // 86 characters
		List<String> clauses = Arrays.asList(clause, clause);
		BufferedImage bitmap = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
		// 3 lines of 9 px on the 430, but the 2 lines as given, 14 px each, on the 540
		assertEquals(3 * 9, draw("STU-430", "drawClauses", bitmap, clauses));
		// The same bitmap serves both models. draw() repaints it white and reads only yCoord.
		assertEquals(2 * 14, draw("STU-540", "drawClauses", bitmap, clauses));
		List<String> lines = MessageUtils.generaParrafo(clauses, 70);
		// Joining the lines with single spaces gives back both clauses, so no word is lost or
		// split here.
		assertEquals(clause + " " + clause, String.join(" ", lines));
		// Eight words "palabra" with spaces make 63 characters, and one more would make 71, over
		// 70. Then 70 + 38 follow, and 63 + 70 + 38 + 2 spaces = 173 = 86 * 2 + 1.
		assertEquals(Arrays.asList(63, 70, 38), Arrays.asList(lines.get(0).length(), lines.get(1).length(), lines.get(2).length()));

		// words run on across clauses, lines break between words, a line may reach the width, and
		// a word longer than the width is split
		assertEquals(Arrays.asList("uno dos", "tres", "cuatro", "abcd efgh", "abcdefghi", "jklmnopqr", "stu x"),
				MessageUtils.generaParrafo(Arrays.asList(" uno  dos tres", "cuatro", "abcd efgh abcdefghijklmnopqrstu x"), 9));
	}
}
