/*
 * Stands in for the applet host (a browser or appletviewer), which JDK 17 no longer has. It does
 * the host's part and no more: the frame, the stub and the context, init() and start().
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Visionneuse implements AppletStub, AppletContext {

	JFrame cadre = new JFrame("filtres2");
	filtres2 applet = new filtres2();

	// To be built on the event thread.
	Visionneuse() {
		cadre.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The stub goes in before init(), since the applet's getCodeBase() and getImage() calls go
		// through it.
		applet.setStub(this);
		cadre.add(applet);
		applet.init();
		applet.start();
		// Packed after init() so that a size asked for through appletResize() becomes the frame's
		// size.
		cadre.pack();
		cadre.setVisible(true);
	}

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(Visionneuse::new);
	}

	// The folder that holds filtres2.class, in target/classes or inside the jar.
	public URL getCodeBase() {
		try {
			// Resolving "." against the class file gives its folder, for file: and jar: URLs
			// alike.
			return new URL(filtres2.class.getResource("filtres2.class"), ".");
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { applet.setPreferredSize(new Dimension(width, height)); }

	/**
	 * The rest answer as a host with no page: no parameters, no document base and no other
	 * applets.
	 */
	public boolean isActive() { return false; }
	public URL getDocumentBase() { return null; }
	public String getParameter(String name) { return null; }
	public AudioClip getAudioClip(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showDocument(URL url) { }
	public void showDocument(URL url, String target) { }
	public void showStatus(String status) { }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
