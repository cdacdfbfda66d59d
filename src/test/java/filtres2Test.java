/*
 * Drives the filtres2 applet through its Visionneuse host much as a user would: before each test a
 * fresh frame is built on the event thread, and after it the frame is disposed. Tests move sliders
 * or click buttons, then check fields, border titles and what panels paint. Painting is checked by
 * rendering a panel into an off-screen image through a DebugGraphics subclass that also records
 * every drawn string, then sampling or counting exact pixel colours. Swing work runs inside
 * invokeAndWait, so a failed assertion there fails the test itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DebugGraphics;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of filtres2, hosted by Visionneuse and driven on the event thread as a user would. */
public class filtres2Test {

	Visionneuse v;
	filtres2 a;

	/**
	 * The host must be built on the event thread; v is only read after invokeAndWait has returned,
	 * so it is already set.
	 */
	@Before public void ouvrir() throws Throwable {
		edt(() -> v = new Visionneuse());
		a = v.applet;
	}

	@After public void fermer() throws Throwable {
		edt(() -> v.cadre.dispose());
	}

	/**
	 * Unwrapping the InvocationTargetException rethrows the AssertionError from the runnable as
	 * itself, so JUnit reports the real failure instead of a wrapper.
	 */
	static void edt(Runnable r) throws Throwable {
		try { SwingUtilities.invokeAndWait(r); } catch (InvocationTargetException e) { throw e.getCause(); }
	}

	/**
	 * Throws ClassCastException if the component's border is not a TitledBorder.
	 */
	static String titre(JComponent c) {
		return ((TitledBorder) c.getBorder()).getTitle();
	}

	/** Paints a panel into an image and keeps the strings that it draws. */
	static class Rendu extends DebugGraphics {
		final BufferedImage image;
		final List<String> textes;
		final Graphics dessin;

		/**
		 * The image takes the component's current size, so the component must already be laid out;
		 * a zero width or height makes BufferedImage throw.
		 */
		Rendu(JComponent c) {
			this(new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB));
			c.paint(this);
		}

		Rendu(BufferedImage image) {
			this(image, new ArrayList<>(), image.createGraphics());
		}

		/**
		 * Every Rendu made from one root shares its image and string list, so drawing done by
		 * child components lands in one place.
		 */
		Rendu(BufferedImage image, List<String> textes, Graphics dessin) {
			super(dessin);
			this.image = image;
			this.textes = textes;
			this.dessin = dessin;
		}

		/**
		 * Swing calls create() for borders and child components; returning a Rendu keeps their
		 * strings and pixels recorded, whereas the inherited create() would give a plain
		 * DebugGraphics and lose them.
		 */
		public Graphics create() { return new Rendu(image, textes, dessin.create()); }
		public void drawString(String s, int x, int y) { textes.add(s); super.drawString(s, x, y); }

		Color couleur(int x, int y) { return new Color(image.getRGB(x, y)); }

		/**
		 * Only exact RGB matches are counted, so blended edge pixels of a colour are left out.
		 */
		int compte(Color c) {
			int n = 0;
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < image.getHeight(); y++)
					if (image.getRGB(x, y) == c.getRGB()) n++;
			return n;
		}

		// Half the height of a trace on the oscilloscope, above its labels.
		double amplitude(Color c) {
			// Only rows 0 to 199 are scanned. With no match the result is (0 - 200) / 2 = -100; a
			// trace spanning y = 60 to 180 gives 60.
			int haut = 200, bas = 0;
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < 200; y++)
					if (image.getRGB(x, y) == c.getRGB()) { haut = Math.min(haut, y); bas = Math.max(bas, y); }
			return (bas - haut) / 2.0;
		}
	}

	@Test public void demarrage() throws Throwable {
		edt(() -> {
			assertEquals(new Dimension(950, 590), a.getSize());
			assertTrue(a.isShowing());
			assertEquals(" f0 = 1,00 kHz ", titre(a.jsf0));
			assertEquals(" f = 1,00 kHz ", titre(a.jsf));
			assertEquals(" A = 1.0 ", titre(a.jsA));
			assertEquals(" m = 0,050 ", titre(a.jsm));
			Rendu c = new Rendu(a.courbes);
			assertTrue(c.textes.containsAll(List.of("1E2", "1E6", "40", "-80", "-360", "G (dB)", "Go + 3 dB", "Go - 3 dB")));
			assertTrue(c.compte(a.rouge) > 1000 && c.compte(Color.blue) > 500 && c.compte(a.vert) > 0 && c.compte(a.violet) > 500);
			Rendu e = new Rendu(a.ecran2);
			assertTrue(e.textes.containsAll(List.of("BdT : 0,1 ms/div", "Ûe = 1 V", "Ûs =10,0 V")));
			assertTrue(e.compte(a.vert) > 300 && e.compte(a.orange) > 300);
		});
	}

	@Test public void reglerF0() throws Throwable {
		edt(() -> {
			assertEquals(Color.blue, new Rendu(a.courbes).couleur(240, 420));
			a.jsf0.setValue(250);
			// The slider only stores rounded values; 3162 is what position 250 gives, not an exact
			// power of ten.
			assertEquals(3162.0, a.f0, 0);
			assertEquals("f0 = 3,16 kHz", titre(a.jsf0).trim());
			Rendu c = new Rendu(a.courbes);
			assertEquals(Color.blue, c.couleur(290, 420));
			assertNotEquals(Color.blue, c.couleur(240, 420));
		});
	}

	@Test public void reglerF() throws Throwable {
		edt(() -> {
			a.jsf.setValue(180);
			assertEquals(630.0, a.f, 0);
			assertEquals("f = 630 Hz", titre(a.jsf).trim());
			// The green point for f sits at x = 220 and G(180) pixels above the 0 dB line at y =
			// 120.
			assertEquals(a.vert, new Rendu(a.courbes).couleur(220, 120 - (int) a.G(180)));
			Rendu e = new Rendu(a.ecran2);
			assertTrue(e.textes.containsAll(List.of("BdT : 0,2 ms/div", "Ûs =" + a.chiff3(a.T(180)) + " V")));
		});
	}

	@Test public void reglerA() throws Throwable {
		edt(() -> {
			double phase = a.phe(300);
			a.jsA.setValue(80);
			assertEquals(-2.0, a.A, 0);
			assertEquals(" A = -2.0 ", titre(a.jsA));
			// A negative A changes only the sign of the gain, so the phase shifts by exactly π.
			assertEquals(phase - Math.PI, a.phe(300), 1e-9);
			// Go = 20·log 2 = 6 dB, 12 px above the 0 dB line at y = 120.
			assertEquals(a.violet, new Rendu(a.courbes).couleur(500, 108));
		});
	}

	@Test public void reglerM() throws Throwable {
		edt(() -> {
			a.jsm.setValue(141);
			assertEquals(0.707, a.m, 0);
			assertEquals(" m = 0,707 ", titre(a.jsm));
			// At f0 the gain is 1/(2m), and with m = 0.707 that is 1/1.414.
			assertEquals(1 / 1.414, a.T(a.ff0), 1e-9);
		});
	}

	@Test public void choisirLeRejecteur() throws Throwable {
		edt(() -> {
			a.chx_K3.doClick();
			assertEquals(3, a.choix);
			// Choosing the réjecteur moves the m slider to 181, which gives m = 1.
			assertEquals(181, a.jsm.getValue());
			assertEquals(" m = 1,0 ", titre(a.jsm));
			List<String> textes = new Rendu(a.courbes).textes;
			assertTrue(textes.contains("-270") && !textes.contains("-360"));
			// |1 - x²| / |1 - x² + 2jmx| with m = 1: x = 0.1, x = 2 and x = 1.
			assertEquals(0.98, a.T(a.ff0 - 100), 0.001);
			// ff0 - 100 is x = 0.1, so 100 units span a decade and 30.103 gives x = 2: |1 - 4| /
			// |-3 + 4j| = 3/5 = 0.6. For x = 0.1: 0.99 / |0.99 + 0.2j| is about 0.98.
			assertEquals(0.6, a.T(a.ff0 + 30.103), 0.001);
			assertEquals(0, a.T(a.ff0), 0);
			// Leaving the réjecteur keeps the m that the user set there.
			a.jsm.setValue(171);
			a.chx_K0.doClick();
			assertEquals(0, a.choix);
			assertEquals(0.855, a.m, 0);
		});
	}

	@Test public void zoom() throws Throwable {
		edt(() -> {
			a.jb0.doClick();
			assertEquals(" Zoom ", titre(a.ecran));
			Rendu e = new Rendu(a.ecran2);
			assertTrue(e.textes.contains("Go + 3 dB") && e.compte(a.rouge) > 100);
			// Centred on f0 and Go: the flat asymptote ends at x = 150, on the Go line at y = 120.
			assertEquals(Color.blue, e.couleur(100, 119));
			assertNotEquals(Color.blue, e.couleur(200, 119));
		});
	}

	@Test public void oscillogrammes() throws Throwable {
		edt(() -> {
			a.jb0.doClick();
			a.jsf.setValue(230);
			a.jb1.doClick();
			assertEquals(" Oscillogrammes ", titre(a.ecran));
			Rendu e = new Rendu(a.ecran2);
			// The input trace is 60 px high at 1 V; the output trace is scaled by T(230) from the
			// same base.
			assertEquals(60, e.amplitude(a.vert), 1);
			assertEquals(60 * a.T(230), e.amplitude(a.orange), 1);
		});
	}

	@Test public void relations() throws Throwable {
		// Waits up to 10 s for every image to load before painting, so the comparison below sees
		// the finished GIFs rather than blank areas.
		MediaTracker suivi = new MediaTracker(a);
		for (Image im : a.ima) suivi.addImage(im, 0);
		suivi.waitForAll(10000);
		assertFalse(suivi.isErrorAny() || !suivi.checkAll());
		BufferedImage bas = ImageIO.read(filtres2.class.getResource("f_2_bas.gif"));
		BufferedImage haut = ImageIO.read(filtres2.class.getResource("f_2_haut.gif"));
		edt(() -> {
			a.jb2.doClick();
			assertEquals(" Relations ", titre(a.ecran));
			montre(bas);
			a.chx_K1.doClick();
			montre(haut);
		});
	}

	/**
	 * Compares pixel by pixel with the expected image placed at (25, 13) inside ecran2.
	 */
	void montre(BufferedImage attendue) {
		BufferedImage vue = new Rendu(a.ecran2).image;
		for (int x = 0; x < attendue.getWidth(); x++)
			for (int y = 0; y < attendue.getHeight(); y++)
				assertEquals(attendue.getRGB(x, y), vue.getRGB(25 + x, 13 + y));
	}

	/**
	 * Formatting only, so no event thread is needed.
	 */
	@Test public void formats() {
		assertEquals("999 Hz", a.affHz(999));
		assertEquals("25,0 kHz", a.affHz(25000));
		assertEquals("250 kHz", a.affHz(250000));
		assertEquals("2,00 MHz", a.affHz(2000000));
		assertEquals("0,05", a.arrondi(0.05, 2, 1));
		assertEquals("1.50", a.arrondi(1.5, 2, 0));
		assertEquals("- 1,50", a.arrondi(-1.5, 2, 0));
		assertEquals("0,123", a.chiff3(0.1234));
		assertEquals("12,3", a.chiff3(12.34));
		assertEquals("123", a.chiff3(123.4));
	}

	@Test public void limitesDesReglages() throws Throwable {
		edt(() -> {
			a.jsm.setValue(1);
			assertEquals(" m = 0,005 ", titre(a.jsm));
			a.jsm.setValue(180);
			assertEquals(" m = 0,9 ", titre(a.jsm));
			a.jsm.setValue(181);
			assertEquals(1.0, a.m, 1e-9);
			a.jsm.setValue(271);
			assertEquals(10.0, a.m, 1e-9);
			assertNotEquals("", a.jsm.getToolTipText());
			a.jsm.setValue(140);
			// The tooltip is empty at slider position 140 but not at 271.
			assertEquals("", a.jsm.getToolTipText());
			a.jsA.setValue(100);
			assertEquals(0.1, a.A, 0);
			assertEquals(" A = 0.1 ", titre(a.jsA));
			a.jsf0.setValue(0);
			// calc_dX is called directly after moving the f0 slider, and dX is read right after.
			a.calc_dX();
			assertEquals(0, a.dX);
			a.jsf0.setValue(500);
			a.calc_dX();
			assertEquals(800, a.dX);
		});
	}

	@Test public void baseDeTemps() throws Throwable {
		// The three positions run the time base from 10 ms/div down to 0,1 µs/div.
		int[] positions = { 0, 250, 500 };
		String[] bases = { "BdT : 10 ms/div", "BdT : 50 µs/div", "BdT : 0,1 µs/div" };
		edt(() -> {
			for (int k = 0; k < 3; k++) {
				a.jsf.setValue(positions[k]);
				assertTrue(new Rendu(a.ecran2).textes.contains(bases[k]));
			}
		});
	}

	@Test public void phaseRameneeSurLaGrille() throws Throwable {
		edt(() -> {
			a.chx_K1.doClick();
			assertEquals(120, a.phi(0), 1);
			a.chx_K3.doClick();
			// In the réjecteur, the phase changes sign across f0, jumping from below -50 just
			// under it to above 50 just over it.
			assertTrue(a.phi(a.ff0 - 1) < -50 && a.phi(a.ff0 + 1) > 50);
			a.chx_K0.doClick();
			a.jsA.setValue(50);
			assertEquals(-240, a.phi(500), 1);
		});
	}
}
