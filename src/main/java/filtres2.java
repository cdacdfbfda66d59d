/*
 * Draws interactive Bode diagrams and oscilloscope traces for four second-order filters (low-pass,
 * high-pass, band-pass, notch) in a Swing applet. jbInit builds a fixed-layout panel tree and
 * registers the applet as listener for four sliders, four radio buttons and three buttons. Each
 * handler updates shared fields (ff0, ff, A, m, choix, oscill) and calls repaint. Canevas1 then
 * draws the full diagram through quadrillage and courbes at scale 1, while Canevas2 shows a zoom
 * around f0, a simulated oscilloscope or a formula image. Frequencies pass between methods as
 * slider positions, 100 units per decade from 10 Hz, and gains as pixels, 2 per dB.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class filtres2 extends JApplet implements ChangeListener, ItemListener, ActionListener {

	boolean isStandalone = false;

	/**
	 * Loop counter shared as a field by quadrillage, courbes and sinus. Anything called inside
	 * those loops must not assign it; the helpers they call use locals or parameters named i
	 * instead.
	 */
	int i;
	/**
	 * Xe and Ye place the oscilloscope screen inside ecran2. Xo is the x of the 10 Hz edge of the
	 * frequency axis and Xoo its shifted copy. kX and kY are the zoom magnifications, and dX and
	 * dY the zoom offsets filled by calc_dX and calc_dY.
	 */
	int Xe=0, Ye=120, Xo=40, Xoo=40, kX=2, kY=4, dX=0, dY=0;
	/**
	 * One row per filter kind (index choix): column 0 is the unscaled y of the 0 dB line, column 1
	 * the y of the 0° phase line. Yoo holds the same values after scaling by kY and shifting by
	 * dY, and quadrillage and courbes rewrite it on every paint.
	 */
	int [][] Yo={ {120,315},{120,435},{120,375},{120,375}};
	int [][] Yoo={{120,315},{120,435},{120,375},{120,375}};

	double f0=1000.0, Goc, f=1000.0, T=2000.0;
	/**
	 * ff0 and ff are raw slider positions, with f = 10^(1 + ff/100). Position 200 gives 1000 Hz,
	 * and the 0..500 range spans 10 Hz to 1 MHz. nb_mess counts jsm changes left before its
	 * tooltip is cleared.
	 */
	int ff0=200, ff=200, nb_mess=5;
	double A=1.0, m=0.050, pi=Math.PI;
	/**
	 * Selects what Canevas2 shows: 0 zoom, 1 oscilloscope, 2 formula image.
	 */
	int oscill=1;
	/**
	 * Filter kind: 0 low-pass, 1 high-pass, 2 band-pass, 3 notch. It indexes Yo, ima and the label
	 * and phase tables.
	 */
	int choix=0;

	Color bleu   = new Color( 10,  73, 136);
	Color rouge  = new Color(208,   0,   0);
	Color orange = new Color(255, 153,   0);
	Color vert   = new Color(  0,  150, 68);
	Color violet = new Color(131, 87, 175);

	Graphics g;
	Image [] ima = new Image[4];
	Font fD012, fD112, fD118;

	JPanel fond     = new JPanel();
	Border border1  = BorderFactory.createLineBorder(bleu,2);
	JPanel courbes  = new JPanel();
	JPanel ecran    = new JPanel();
	JPanel ecran2   = new JPanel();
	Border border2  = BorderFactory.createEtchedBorder(Color.white,new Color(178, 178, 178));
	Border border3  = new TitledBorder(border2," Courbes ");
	Border border3b = new TitledBorder(border2," Oscillogrammes ");

	JPanel reglages = new JPanel();

	Border border4  = BorderFactory.createEtchedBorder(0,Color.white,SystemColor.desktop);
	Border border5  = new TitledBorder(border2,"Réglages");

	Border border6  = BorderFactory.createLineBorder(bleu,1);
	Border border10 = BorderFactory.createEmptyBorder(5,0,10,0);
	Border border11 = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(bleu,1),border10);

	/**
	 * jsA maps to A = (v - 100) / 10, so 110 gives 1.0. jsm maps to m through the two-segment rule
	 * in stateChanged, so 10 gives 0.050.
	 */
	JSlider jsf0 = new JSlider(   0, 500, 200);
	JSlider jsf  = new JSlider(   0, 500, 200);
	JSlider jsA  = new JSlider(   0, 200, 110);
	JSlider jsm  = new JSlider(   1, 271,  10);

	ButtonGroup chx_K    = new ButtonGroup();
	JRadioButton chx_K0  = new JRadioButton("filtre passe bas");
	JRadioButton chx_K1  = new JRadioButton("filtre passe haut");
	JRadioButton chx_K2  = new JRadioButton("filtre passe bande");
	JRadioButton chx_K3  = new JRadioButton("filtre réjecteur");
	JButton      jb1     = new JButton("Oscillogr.");
	JButton      jb2     = new JButton("Relations");
	JButton      jb0     = new JButton("Zoom");

	JLabel jlb  = new JLabel("Fonctions de transfert",JLabel.CENTER);
	JLabel jlb2 = new JLabel("principales d'ordre 2",JLabel.CENTER);

	// Construction de l'applet
	public filtres2() {
	}

	//           --------------------------------------------------------------------------
	//           ------------------- Réécriture de la méthode itemStateChanged ------------
	//           --------------------------------------------------------------------------

	public void itemStateChanged(ItemEvent e) {

		// The first three branches react to any state change, selected or deselected; only the
		// notch branch checks for SELECTED. Choosing the notch forces m to 1.0 and moves jsm to
		// 181, so stateChanged recomputes m = 0.9 + 1/10 = 1.0 and relabels the slider.
		if (e.getItemSelectable() == chx_K0) {
			choix=0;
		}
		if (e.getItemSelectable() == chx_K1) {
			choix=1;
		}
		if (e.getItemSelectable() == chx_K2) {
			choix=2;
		}
		if (e.getItemSelectable() == chx_K3 && e.getStateChange() == ItemEvent.SELECTED) {
			m=1.0;
			choix=3;
			jsm.setValue(181);
		}
		repaint();
	}

	//           ----------------------------------------------------------------------------
	//           ------------------- Réécriture de la méthode stateChanged ------------------
	//           ----------------------------------------------------------------------------


	 public void stateChanged(ChangeEvent e) {

		// Only the slider that fired is re-read, but all four border titles are rewritten each
		// time.
		double xm;
		String mm;

		// f0 is truncated to whole hertz: position 250 gives 10^3.5 ≈ 3162.3, stored as 3162.
		if (e.getSource() == jsf0) {	ff0=jsf0.getValue();
										f0=(int) Math.pow(10, 1+ff0/100.0);
		}
		if (e.getSource() == jsf)  {	ff=jsf.getValue();
		                                f=(int) Math.pow(10, 1+ff/100.0);
		}
		// Position 100 would give A = 0, whose logarithm the gain drawing needs; it becomes 0.1
		// (-20 dB) instead.
		if (e.getSource() == jsA)  {	A=(jsA.getValue()-100)/10.0;
		                                if (A==0) A=0.1;
		}
		// The tooltip is cleared on the fifth jsm change; afterwards nb_mess goes negative and
		// never returns to zero.
		if (e.getSource() == jsm)  {	nb_mess--;
		                                if (nb_mess==0) {jsm.setToolTipText("");}
		                                // Positions 1..180 give m = xm/200 (0.005 to 0.9) in fine
		                                // steps, and 181..271 give m = 0.9 + (xm - 180)/10 (1.0 to
		                                // 10.0) in 0.1 steps.
		                                xm=jsm.getValue();
									    if (xm<=180) m=xm/200.0;
										                      else m=0.9+(xm-180)/10.0;
		}
		// Position 141 gives 141/200.0, which equals the literal 0.705 exactly; it is shown as the
		// usual 0.707 instead. The test runs for every slider event, not only jsm.
		if (m==0.705)              {	m=0.707;
		}

		// Values from 0.9 up show one decimal and smaller ones three, so 0.05 becomes "0,050".
		if (m>=0.9) { mm=arrondi(m,1,1); } else { mm=arrondi(m,3,1); }

		// The casts rely on jbInit having given each slider a TitledBorder.
		TitledBorder tbf0 = (TitledBorder) jsf0.getBorder();
		tbf0.setTitle(" f0 = "+affHz(f0));

		TitledBorder tbf = (TitledBorder) jsf.getBorder();
    	tbf.setTitle(" f = "+affHz(f));

		TitledBorder tbA = (TitledBorder) jsA.getBorder();
    	tbA.setTitle(" A = "+String.valueOf(A)+" ");

		TitledBorder tbm = (TitledBorder) jsm.getBorder();
    	tbm.setTitle(" m = "+mm+" ");

		repaint();
  }

	//           ---------------------------------------------------------------------------
	//           --------------------- Réécriture de la méthode actionPerformed ------------
	//           ---------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e) {
		// The cast relies on ecran keeping border3b. In mode 2, ecran2 turns transparent before
		// the image is drawn.
		TitledBorder tbecr = (TitledBorder) ecran.getBorder();
             if (e.getSource()==jb0) { oscill=0; ecran2.setOpaque(true);  tbecr.setTitle(" Zoom "); }
        else if (e.getSource()==jb1) { oscill=1; ecran2.setOpaque(true);  tbecr.setTitle(" Oscillogrammes "); }
        else if (e.getSource()==jb2) { oscill=2; ecran2.setOpaque(false); tbecr.setTitle(" Relations "); }
        repaint();
	}

	/**
	 * Full-size Bode panel: grid, then curves, at offset 0 and scale 1, reading all state from the
	 * owning applet.
	 */
	static class Canevas1 extends JPanel {
		private final filtres2 owner;
		Canevas1(filtres2 applet) {
			this.owner=applet;
		}
		public void paintComponent(Graphics g) { // Redéfinition de la méthode paintComponent
		 	super.paintComponent(g);
		 	owner.quadrillage(g,0,0,1,1);
       	owner.courbes(g,0,0,1,1);
		}
	}

	static class Canevas2 extends JPanel {
		private final filtres2 owner;
		Canevas2(filtres2 applet) {
			this.owner=applet;
		}
		public void paintComponent(Graphics g) { // Redéfinition de la méthode paintComponent
			super.paintComponent(g);
            // calc_dX and calc_dY run first, so the offsets passed to quadrillage and courbes
            // follow the current f0, A and filter kind.
            if (owner.oscill==0) { owner.calc_dX(); owner.calc_dY(); owner.quadrillage(g,owner.dX,owner.dY,owner.kX,owner.kY); owner.courbes(g,owner.dX,owner.dY,owner.kX,owner.kY); }
		    if (owner.oscill==1) { owner.ecran(g,owner.Xe,owner.Ye,30); owner.sinus(g); }
            if (owner.oscill==2)   { g.drawImage(owner.ima[owner.choix],25,13,this); }
        }
    }

	/**
	 * Any exception from jbInit is only printed, leaving whatever components were built before it.
	 */
	public void init() {
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fonts are created first because the slider borders and drawing methods use fD112. getImage
	 * returns at once and each picture loads later; Canevas2 is the observer when drawing.
	 */
	private void jbInit() throws Exception {
		fD012 = new Font("Helvetica",Font.PLAIN,12);
    fD112 = new Font("Helvetica",Font.BOLD,12);
    fD118 = new Font("Helvetica",Font.BOLD,18);

		ima[0] = getImage (getCodeBase(),"f_2_bas.gif");
		ima[1] = getImage (getCodeBase(),"f_2_haut.gif");
		ima[2] = getImage (getCodeBase(),"f_2_bande.gif");
		ima[3] = getImage (getCodeBase(),"f_2_rejec.gif");

		this.setSize(new Dimension(950, 590));
		getContentPane().setLayout(null);

		fond.setBorder(border1);
		fond.setBounds(new Rectangle(0, 0, 950, 590));
		fond.setLayout(null);

		// Replaces the plain panel from the field declaration with the drawing subclass before it
		// is added to fond; ecran2 below works the same way.
		courbes = new Canevas1(this);
		courbes.setBackground(Color.white);
		courbes.setBorder(border3);
		courbes.setBounds(new Rectangle(10, 10, 600, 570));

		ecran.setBorder(border3b);
		ecran.setBounds(new Rectangle(619, 305, 320, 275));
		ecran.setLayout(null);

		ecran2 = new Canevas2(this);
		ecran2.setBackground(Color.white);
		ecran2.setBorder(border6);
		ecran2.setBounds(new Rectangle(10, 25, 300, 240));

		reglages.setBorder(border5);
		reglages.setBounds(new Rectangle(619, 10, 320, 295));
		reglages.setLayout(null);


		jsf0.setBounds(new Rectangle(10,  15, 300, 35));
		// The starting title matches the slider's initial value; stateChanged later casts and
		// retitles this border.
		TitledBorder tbf0 = new TitledBorder(border11," f0 = 1,00 kHz ",1,2,fD112,bleu);
		jsf0.setBorder(tbf0);
		jsf0.addChangeListener(this);

		jsf.setBounds(new Rectangle(10,   51, 300, 35));
		TitledBorder tbf = new TitledBorder(border11," f = 1,00 kHz ",1,2,fD112,bleu);
		jsf.setBorder(tbf);
		jsf.addChangeListener(this);

		jsA.setBounds(new Rectangle(10,   87, 300, 35));
		TitledBorder tbA = new TitledBorder(border11," A = 1.0 ",1,2,fD112,bleu);
		jsA.setBorder(tbA);
		jsA.addChangeListener(this);

		jsm.setBounds(new Rectangle(10,  123, 300, 35));
		TitledBorder tbm = new TitledBorder(border11," m = 0,050 ",1,2,fD112,bleu);
		jsm.setBorder(tbm);
		jsm.setToolTipText("coefficient différent pour m < 0,9 et m > 0,9");
		jsm.addChangeListener(this);

		jlb.setFont(fD118);
		jlb.setForeground(rouge);
		jlb.setBounds(new Rectangle(10,  165, 300, 25));

		jlb2.setFont(fD118);
		jlb2.setForeground(rouge);
		jlb2.setBounds(new Rectangle(10,  190, 300, 25));

		chx_K0.setBounds(new Rectangle(20,221,135,20));
		// Selected before the listener is attached, so no event fires and choix keeps its matching
		// initial 0.
		chx_K0.setSelected(true);
		chx_K0.addItemListener(this);

		chx_K1.setBounds(new Rectangle(170,221,135,20));
		chx_K1.addItemListener(this);

		chx_K2.setBounds(new Rectangle(20,243,135,20));
		chx_K2.addItemListener(this);

		chx_K3.setBounds(new Rectangle(170,243,135,20));
		chx_K3.addItemListener(this);

		jb0.setBounds(new Rectangle(10,  268, 100, 20));
		jb0.addActionListener(this);

		jb1.setBounds(new Rectangle(110,  268, 100, 20));
		jb1.addActionListener(this);

		jb2.setBounds(new Rectangle(210,  268, 100, 20));
		jb2.addActionListener(this);


		getContentPane().add(fond, null);
		  fond.add(courbes, null);
			fond.add(ecran, null);
			  ecran.add(ecran2,null);
			fond.add(reglages, null);
			  reglages.add(jsf0, null);
			  reglages.add(jsf, null);
			  reglages.add(jsA, null);
			  reglages.add(jsm, null);
			  reglages.add(jlb, null);
			  reglages.add(jlb2, null);
			  reglages.add(chx_K0, null);
			  reglages.add(chx_K1, null);
			  reglages.add(chx_K2, null);
			  reglages.add(chx_K3, null);
			  reglages.add(jb0, null);
			  reglages.add(jb1, null);
			  reglages.add(jb2, null);

      // Grouping makes the radio buttons exclusive; selecting one deselects the previous one,
      // which also sends the handler an ItemEvent.
      chx_K.add(chx_K0);
      chx_K.add(chx_K1);
      chx_K.add(chx_K2);
      chx_K.add(chx_K3);

	}

	/**
	 * Puts f0 at x = 150, the middle of the 300-px ecran2. With kX = 2 and ff0 = 200, dX = 400 -
	 * 150 + 40 = 290, so Xoo = -250 and f0 lands at -250 + 400 = 150. Clamping keeps dX within
	 * 0..800.
	 */
	public void calc_dX(){
		dX=kX*ff0-150+Xo;
		if (dX<0)   dX=0;
		if (dX>800) dX=800;
	}

	/**
	 * Puts the Go line (40·log10|A| px above 0 dB) at y = 120, mid-height of ecran2. For choix 0
	 * and A = 1, dY = -480 + 120 = -360, so Yoo[0][0] = 480 - 360 = 120. Band-pass and notch move
	 * it 60 px higher.
	 */
	public void calc_dY(){
		dY=-kY*(Yo[choix][0]-(int) (40*(Math.log(Math.abs(A))/Math.log(10))))+120;
		if (choix>1) {dY=dY-60;}
	}

  //------------------------------------------------------------------
  // autres méthodes
  //------------------------------------------------------------------

  double T(double ffe) {
		// ffe is a slider position, so f10 = f/f0 = 10^((ffe - ff0)/100), and Den is |1 - x² +
		// 2jmx|. At x = 1 with m = 0.05, Den = 0.1, so the low-pass returns 10·|A| and the
		// band-pass returns |A|.
		double f10=Math.pow(10,(ffe-ff0)/100.0);
		double Den=Math.sqrt(Math.pow(1-f10*f10,2)+4*m*m*f10*f10);
		double Yr=0;
		if (choix==0) Yr=Math.abs(A)/Den;
		if (choix==1) Yr=Math.abs(A)*(f10*f10)/Den;
		if (choix==2) Yr=(Math.abs(A)*2*m*f10)/Den;
		// Notch numerator |1 - x²|. It is zero at f = f0, so T returns 0 there.
		if (choix==3) Yr=(Math.abs(A)*Math.abs(1-f10*f10))/Den;
		return Yr;
  }

  /**
   * 40·log10 T is twice the dB value, matching 2 px per dB on the grid. Results below -160 (-80
   * dB), including the -infinity from T = 0 at the notch centre, are clamped to the grid bottom.
   */
  double G(double ffe) {
  	double T1=T(ffe);
  	double Yr=40*Math.log(T1)/Math.log(10);
  	if (Yr<-160) Yr=-160;
    return Yr;
   }

  /**
   * Straight-line gain in the same doubled units, with y2 = 20·log10 x. It is flat at yA on one
   * side of f0 and slopes 40 dB per decade (low- and high-pass) or 20 dB per decade (band-pass) on
   * the other. One decade above f0, the low-pass returns (yA - 40)·2.
   */
  double Gas(double ffe) {
  	double f10=Math.pow(10,(ffe-ff0)/100.0);
		double yA=20*Math.log(Math.abs(A))/Math.log(10);
		double y2=20*Math.log(f10)/Math.log(10);
		double Yr=1;
		if (choix==0) { if (ffe<=ff0) Yr=yA; else Yr=yA-2*y2;}
    if (choix==1) { if (ffe<=ff0) Yr=yA+2*y2; else Yr=yA;}
    if (choix==2) { if (ffe<=ff0) Yr=yA+  y2; else Yr=yA-  y2;}
    if (choix==3) { if (ffe==ff0) Yr=yA+G(ff0); else Yr=yA;}
    return Yr*2;
  }

  /**
   * ph0, the denominator's lag, is brought into 0..π by adding π when atan is negative above f0;
   * at x = 1, atan of +infinity gives π/2. High-pass shifts it by -π, band-pass by +π/2, notch by
   * -π above f0, and a negative A subtracts another π.
   */
  double phe(double ffe) {
  	double f10=Math.pow(10,(ffe-ff0)/100.0);
    double ph=0;
  	double ph0=Math.atan((2*m*f10)/(1-f10*f10));
    if (ph0<0) ph0=pi+ph0;
  	if (choix==0) ph=-ph0;
  	if (choix==1) ph=-pi-ph0;
    if (choix==2) ph=pi/2.0-ph0;
    if (choix==3) ph=(ffe<ff0)?-ph0:(-pi-ph0);
    if (A<0)      ph=ph-pi;
    return ph;
  }

  /**
   * Wraps high-pass and notch values into the drawn range, then scales by 2/3 so 90° becomes 60
   * px, the grid's label spacing. For a high-pass with A ≥ 0, -180 - ph0 is always at most -180,
   * so it becomes 180 - ph0.
   */
  double phi(double p) {
  	double Yr=0;             // angle en degrés fct de ff en 100*(log ff)
  	double ph=phe(p)*180/pi; // conversion radians -> degrés
    if (choix==1 && ph<=-180) ph=ph+360;
    if (choix==3) {
    	if (ph<=-180) ph=ph+360;
    	if (ph>90)    ph=ph-360;
    }
    Yr=ph*2/3.0;
  	return Yr;
  }

  //------------------------------------------------------------------
  // fonction "quadrillage"
  //------------------------------------------------------------------

  void quadrillage(Graphics g, int dX, int dY, int kX, int kY) {
  	//                      passe bas           passe haut          passe bande         réjecteur

  	Xoo=Xo-dX;
  	// Rebuilt from the arguments because Canevas1 and Canevas2 paint with different offsets and
  	// scales.
  	for (i = 0; i < 4; i ++) {
  	  Yoo[i][0]=Yo[i][0]*kY+dY;
  	  Yoo[i][1]=Yo[i][1]*kY+dY;
  	}
  	int gr1[][]={{40,20,0,-20,-40,-60,-80},{40,20,0,-20,-40,-60,-80},{40,20,0,-20,-40,-60,-80},
  		           {40,20,0,-20,-40,-60,-80}};
  	int dx1[][]={{20,20,14, 25,25,25,25},{20,20,14, 25,25,25,25},{20,20,14,25,25,25,25},{20,20,14,25,25,25,25}};
  	int gr2[][]={{0,-90,-180,-270,-360},{180,90,0,-90,-180},{90,0,-90,-180,-270},{90,0,-90,-180,-270}};
  	int dx2[][]={{14,25,  32,  32,  32},{25,20,14, 25,32},{20,14, 25,  32,  32},{20,14, 25,  32,  32}};

  	g.setColor(Color.lightGray );
   	// Gain rows every 40·kY px (20 dB) from +40 dB to -80 dB. Phase rows every 30·kY px (45°) over
   	// 240·kY px.
   	for (i=-2;i<5;i++)
     	g.drawLine(Xoo,Yoo[0][0]+i*40*kY,Xoo+500*kX,Yoo[0][0]+i*40*kY);
   	for (i=0;i<9;i++)
     	g.drawLine(Xoo,Yoo[0][1]+i*30*kY,Xoo+500*kX,Yoo[0][1]+i*30*kY);

    // Minor verticals at 100·log10 j in each of five decades. For j = 2, xx = 30, giving lines at
    // 30, 130, … 430 units from 10 Hz.
    for (int j=2;j<=8;j=j+2) {
      int xx=(int)(100*Math.log(j) / Math.log(10));
      for (int k=0;k<=400; k=k+100) {
        g.drawLine(Xoo+(k+xx)*kX,Yoo[0][0]-80*kY,Xoo+(k+xx)*kX,Yoo[0][0]+160*kY);
        }
      for (int k=0;k<=400; k=k+100) {
        g.drawLine(Xoo+(k+xx)*kX,Yoo[0][1],Xoo+(k+xx)*kX,Yoo[0][1]+240*kY);
        }
    }

	  g.setColor(Color.black);
    // Frequency axes with arrowheads at the current kind's gain and phase origins. Decade lines
    // and labels 1E2..1E6 are 100·kX px apart, since position 0 is 10 Hz. Low-pass phase labels
    // are lifted 20 px (dy).
    for (i = 0; i < 2; i ++) {
      vecteur(g,Xoo, Yoo[choix][i],Xoo+500*kX+50, Yoo[choix][i],true);
      g.setFont(fD112);
      g.drawString("f (Hz)",Xoo+500*kX+20 ,Yoo[choix][i]-5);
      g.setFont(fD012);
      for (int j=1;j<6;j++) {
      	int dy=(choix==0)?20:0;
        g.drawLine(Xoo+100*kX*j,Yoo[1][0]-80*kY,Xoo+100*kX*j,Yoo[1][0]+160*kY);
        g.drawLine(Xoo+100*kX*j,Yoo[0][1],Xoo+100*kX*j,Yoo[0][1]+240*kY);
        g.drawString("1E"+(j+1),Xoo+100*kX*j-9,Yoo[choix][0]+15);
        g.drawString("1E"+(j+1),Xoo+100*kX*j-9,Yoo[choix][1]-dy+15);
    	}
      vecteur(g,Xoo,Yoo[0][0]+170*kY,Xoo, Yoo[0][0]-100*kY,true);
      vecteur(g,Xoo,Yoo[0][1]+245*kY,Xoo, Yoo[0][1]-20*kY,true);
    }

    // Gain labels are shifted left by dx1 so they end near the axis. Phase labels gr2 depend on
    // choix because each kind's 0° line sits on a different row of the same grid.
    for (i=0;i<7;i++)
     	g.drawString(""+gr1[choix][i],Xoo-dx1[choix][i],Yoo[1][0]-80*kY+40*kY*i+5);

		for (i=0;i<5;i++)
     	g.drawString(""+gr2[choix][i],Xoo-dx2[choix][i],Yoo[0][1]+60*kY*i+5);

    g.setFont(fD112);
    g.drawString("G (dB)",Xoo+8,Yoo[0][0]-100*kY+10);
    g.drawString("\u03C6 (°)",Xoo+8,Yoo[0][1]-10);
  }

  //------------------------------------------------------------
  // fonction "sinus"
  //------------------------------------------------------------

  public void sinus(Graphics g) {
  	// Period in microseconds. The chain picks the time base whose ten 30-px divisions hold one
  	// period, with Te = T·30/(µs per division) pixels per period. At 1000 Hz, T = 1000, giving
  	// "0,1 ms/div" and Te = 300: one cycle across the screen.
  	T=1000000.0/f;
    String calT="";
  	double Te=300;
    if (T<=1) {calT="0,1 µs/div";
    		  Te=1*T*300;
  	          } else
  	if (T<=2) {calT="0,2 µs/div";
    		  Te=1*T*150;
  	          } else
  	if (T<=5) {calT="0,5 µs/div";
    		  Te=1*T*60;
  	          } else
  	if (T<=10) {calT="1 µs/div";
    		  Te=1*T*30;
  	          } else
  	if (T<=20) {calT="2 µs/div";
    		  Te=1*T*15;
  	          } else
  	if (T<=50) {calT="5 µs/div";
    		  Te=1*T*6;
  	          } else
  	if (T<=100) {calT="10 µs/div";
    		  Te=1*T*3;
  	          } else
  	if (T<=200) {calT="20 µs/div";
    		  Te=1*T*1.5;
  	          } else
  	if (T<=500) {calT="50 µs/div";
    		  Te=1*T*0.6;
  	          } else
  	if (T<=1000) {calT="0,1 ms/div";
    		  Te=1*T*0.3;
  	          } else
  	if (T<=2000) {calT="0,2 ms/div";
    		  Te=1*T*0.15;
  	          } else
  	if (T<=5000) {calT="0,5 ms/div";
    		  Te=1*T*0.06;
  	          } else
  	if (T<=10000) {calT="1 ms/div";
    		  Te=1*T*0.03;
  	          } else
  	if (T<=20000) {calT="2 ms/div";
    		  Te=1*T*0.015;
  	          } else
  	if (T<=50000) {calT="5 ms/div";
    		  Te=1*T*0.006;
  	          } else
  	if (T<=100000) {calT="10 ms/div";
    		  Te=1*T*0.003;
  	          } else
  	if (T<=200000) {calT="20 ms/div";
    		  Te=1*T*0.0015;
  	          }
    g.setColor(vert);
    for (i=0;i<300;i++) {
  			g.drawLine(Xe+i,Ye-(int)(60*Math.sin(2.0*pi*i/Te)),Xe+i+1,Ye-(int)(60*Math.sin(2.0*pi*(i+3)/Te)));
    }

    g.setFont(fD112);
    g.drawString("Ûe = 1 V",Xe+130,Ye+113);
    g.setColor(orange);
    // Output uses the input's time scale with amplitude 60·T(ff) px and phase phe(ff), so gain and
    // phase shift at f appear directly between the two traces.
    for (i=0;i<300;i++) {
  			g.drawLine(Xe+i,Ye-(int)(60*T(ff)*Math.sin(2.0*pi*i/Te+phe(ff))),Xe+i+1,Ye-(int)(60*T(ff)*Math.sin(2.0*pi*(i+3)/Te+phe(ff))));
    }
  	g.drawString("Ûs =" + chiff3(T(ff))+" V",Xe+225,Ye+113);
		g.setColor(bleu);
		g.drawString("BdT : "+calT,Xe+15, Ye+113);
  }

  //------------------------------------------------------------
  // fonction "ecran"
  //------------------------------------------------------------

  public void ecran(Graphics g, int Xoo, int Yoo, int pas) {
    // Parameters Xoo and Yoo shadow the fields, so drawing the screen leaves the Bode offsets
    // untouched. The screen is 10 × 8 divisions of pas px, centred vertically on Yoo.
    int i=1;
    int dp;
  	g.setColor(Color.white);
  	g.fillRect(Xoo,Yoo-4*pas,10*pas,8*pas);
    g.setColor(Color.lightGray);
  	g.drawRect(Xoo,Yoo-4*pas,10*pas,8*pas);
    for (i=-3;i<=3;i++)
     	g.drawLine(Xoo,Yoo+i*pas,Xoo+10*pas,Yoo+i*pas);
    for (i=1;i<=9;i++)
     	g.drawLine(Xoo+i*pas,Yoo-4*pas,Xoo+i*pas,Yoo+4*pas);
    // Five sub-ticks per division (every 6 px when pas is 30) along the central axes.
    for (i=1;i<40;i++)
     	g.drawLine(Xoo+5*pas-2,Yoo-4*pas+6*i,Xoo+5*pas+2,Yoo-4*pas+6*i);
    for (i=1;i<50;i++)
     	g.drawLine(Xoo+6*i,Yoo-2,Xoo+6*i,Yoo+2);
    // Dashed lines at ±2 divisions, the 60 px amplitude of the 1 V input trace.
    dp=2*pas;
		pointill(g,Xoo,Yoo+dp,Xoo+10*pas,Yoo+dp,4,bleu, false);
    pointill(g,Xoo,Yoo-dp,Xoo+10*pas,Yoo-dp,4,bleu, false);
  }

  //------------------------------------------------------------
  // fonction "courbes"
  //------------------------------------------------------------

  void courbes(Graphics g, int dX, int dY, int kX, int kY) {
  	// courbes recomputes Xoo and Yoo itself instead of relying on an earlier quadrillage call.
  	Goc=20*Math.log(Math.abs(A))/Math.log(10);
  	Xoo=Xo-dX;
    for (i = 0; i < 4; i ++) {
  	  Yoo[i][0]=Yo[i][0]*kY+dY;
  	  Yoo[i][1]=Yo[i][1]*kY+dY;
    }
    int ff0k=ff0*kX;
  	g.setColor(Color.blue );
		// Asymptotic phase in degrees below and above f0: columns 0-1 for A ≥ 0, 2-3 for A < 0. It
		// is drawn as a step at f0, 60·kY px per 90°; a low-pass with A > 0 drops from 0° to
		// -180°, i.e. 120·kY px.
		int [][] ph={{0,-180,-180,-360},{180,0,0,-180},{90,-90,-90,-270},{0,0,-180,-180}};
    int v1=(A>=0)?ph[choix][0]:ph[choix][2];
    int v2=(A>=0)?ph[choix][1]:ph[choix][3];
    traitEpais(g,Xoo, Yoo[choix][1]-60*kY*v1/90, Xoo+ff0k, Yoo[choix][1]-60*kY*v1/90);
    traitEpais(g,Xoo+ff0k,     Yoo[choix][1]-60*kY*v1/90, Xoo + ff0k, Yoo[choix][1]-60*kY*v2/90);
    traitEpais(g,Xoo+ff0k,     Yoo[choix][1]-60*kY*v2/90, Xoo+500*kX, Yoo[choix][1]-60*kY*v2/90);
    // Notch: flat lines on both sides of f0 with a 1-px gap, plus a doubled dotted line down to
    // the centre gain. G(ff0) is -160 there, so GasMin is -160 and the line reaches the grid
    // bottom.
    if (choix==3) {
    	double GasMin=Math.min(240,(int) G(ff0));
      pointill(g,Xoo+ff0*kX,Yoo[choix][0]-(int) (kY*G(10)),Xoo+ff0*kX,Yoo[choix][0]-(int) (kY*GasMin),8,Color.blue, true );
    	pointill(g,Xoo+(ff0*kX+1),Yoo[choix][0]-(int) (kY*G(10)),Xoo+(ff0*kX+1),Yoo[choix][0]-(int) (kY*GasMin),8,Color.blue, true );
      traitEpais(g,Xoo,Yoo[choix][0]-(int) (kY*G(10)),Xoo+(ff0*kX-1),Yoo[choix][0]-(int) (kY*G(10)));
      traitEpais(g,Xoo+(ff0*kX+1),Yoo[choix][0]-(int) (kY*G(10)),Xoo+500*kX,Yoo[choix][0]-(int) (kY*G(10)));
    }
		int imax=kX*500;
		// j = i / kX uses integer division before widening, so in the zoom each slider step serves
		// two pixels. The asymptote is drawn only where the exact gain lies strictly between +40
		// dB and -80 dB, and never for the notch.
		for (i=0;i<imax;i++) {
			double j=i/kX;
		 if (Yo[choix][0]-(int) G(j) > 40 && Yo[choix][0]-(int) G(j) < 280) {
		 if (choix<3) traitEpais(g,Xoo+i,Yoo[choix][0]-(int) (kY*Gas(i/kX)),Xoo+(i+1),Yoo[choix][0]-(int) (kY*Gas(i/kX+1)));
		 }
		}
  	g.setColor(rouge);
		for (i=0;i<imax;i++) {
			double j=i/kX;
		 // The second test lets the segment crossing the bottom edge be drawn, so the curve
		 // reaches the grid instead of stopping one step short.
		 if (Yo[choix][0]-(int) G(j) > 40 && (Yo[choix][0]-(int) G(j) < 280 || Yo[choix][0]-(int) G(j+1) < 280)) {
			 traitEpais(g,Xoo+i,Yoo[choix][0]-(int) (kY*G(j)),Xoo+(i+1),Yoo[choix][0]-(int) (kY*G((i+1)/kX)));
     }
      if (choix==3) {
      	// At the notch centre the phase jumps 180°; the steps at ff0 - 1 and ff0 are drawn as one
      	// vertical segment between phi(ff0 - 1) and phi(ff0).
      	if (i==(ff0-1) || i==ff0) {
	        	traitEpais(g,Xoo+ff0,Yoo[choix][1]-(int) (kY*phi(ff0-1)),Xoo+ff0,Yoo[choix][1]-(int) (kY*phi(ff0)));
	        } else {
	        	traitEpais(g,Xoo+i*kX,Yoo[choix][1]-(int) (kY*phi(i/kX)),Xoo+(i+1)*kX,Yoo[choix][1]-(int) (kY*phi((i+1)/kX)));
						}
			} else {
		    traitEpais(g,Xoo+i*kX,Yoo[choix][1]-(int) (kY*phi(i/kX)),Xoo+(i+1)*kX,Yoo[choix][1]-(int) (kY*phi((i+1)/kX)));
		  }
		}
  	g.setColor(vert);
    // Markers for the current f. For the notch at f = f0 the phase is at its jump, so the dot goes
    // to y = 2000, off the panel.
    if (choix==3 && ff==ff0) {
    	g.fillOval(Xoo+ff0,        2000                   ,8,8);
    } else {
    	g.fillOval(Xoo+ff*kX-4, Yoo[choix][1]-(int) (kY*phi(ff/kX))-4 ,8,8);
    }
    if (Yo[choix][0]-(int) G(ff) > 40 && Yo[choix][0]-(int) G(ff) < 280) g.fillOval(Xoo+ff*kX-4, Yoo[choix][0]-(int) (kY*G(ff))-4 ,8,8);

  	g.setColor(violet);
  	g.setFont(fD012);
    double yA=40*kY*Math.log(Math.abs(A))/Math.log(10);
    pointill(g,Xoo, Yoo[choix][0]-(int) yA-6*kY, Xoo+500*kX, Yoo[choix][0]-(int) yA-6*kY,8,violet, false);
    pointill(g,Xoo, Yoo[choix][0]-(int) yA+6*kY, Xoo+500*kX, Yoo[choix][0]-(int) yA+6*kY,8,violet, false);
    g.drawLine(Xoo, Yoo[choix][0]-(int)yA, Xoo+500*kX, Yoo[choix][0]-(int) yA);

    // In the zoom, labels sit 90 px right of f0; in the full view they sit at x = 420, with Go
    // written left of the axis.
    int dgX=(kX>1) ? kX*ff0+90 : 420;
    int dgY=(kX>1) ? -2 : 12;

    g.drawString("Go + 3 dB",Xoo+dgX,Yoo[choix][0]-(int)yA-6*kY-2);
    if (kX>1) {
    	g.drawString("Go ",Xoo+dgX,Yoo[choix][0]-(int)yA-2);
    } else {
    	g.drawString("Go ",Xo-35,Yoo[choix][0]-(int)yA+2);
    }
    g.drawString("Go - 3 dB",Xoo+dgX,Yoo[choix][0]-(int)yA+6*kY+dgY);
  }

  //------------------------------------------------------------
  // fonction "affichage fréquence en Hz, kHz ou MHz"
  //------------------------------------------------------------

  String affHz(double nf)  {
    // Chooses unit and decimals for about three significant digits: 1000 gives "1,00 kHz", 15000
    // "15,0 kHz", 250000 "250 kHz", 1000000 "1,00 MHz", and values below 1000 whole hertz.
    String s="",s1="",s2="";
    if (nf >= 1000000)  {
       s1=arrondi(nf/1000000,2,1); s2=" MHz";
    } else if (nf >= 100000)  {
      s1=""+(int) (nf/1000); s2=" kHz";
    } else if (nf >= 10000)  {
      s1=arrondi(nf/1000,1,1); s2=" kHz";
    } else if (nf >= 1000)  {
      s1=arrondi(nf/1000,2,1); s2=" kHz";
    } else {
      s1=""+(int) nf; s2=" Hz";
    }
    s=s1+s2;
    return s;
  }

  //------------------------------------------------------------
  // routine traitEpais
  //------------------------------------------------------------

  public void traitEpais(Graphics g,int i, int j, int k, int l) {
    // A second line one pixel above (mostly horizontal) or one pixel left (mostly vertical or
    // diagonal) gives a 2-px stroke.
    g.drawLine(i,j,k,l);
    if (Math.abs(k-i)>Math.abs(l-j)) { g.drawLine(i,j-1,k,l-1); }
    else { g.drawLine(i-1,j,k-1,l); }
  }

  //------------------------------------------------------------
  // routine pointill
  //------------------------------------------------------------

	void pointill(Graphics h, int xi, int yi, int xf, int yf, int dp, Color col, boolean Epais) {
		// Splits the segment into n = length/dp pieces and draws the even ones, so dashes and gaps
		// are about dp px each. If the length is under dp, n = 0 and the loop never runs, so
		// nothing is drawn and nothing divides by n.
		double dx=xf-xi;
		double dy=yf-yi;
		double k=Math.sqrt(dx*dx+dy*dy);
		int n=(int)(k/dp);
	  h.setColor(col);
	  for (int i=0; i<n; i=i+2) {
     if (!Epais) {
   	  h.drawLine((int)(xi+i*dx/n),(int)(yi+i*dy/n),(int)(xi+(i+1)*dx/n),(int)(yi+(i+1)*dy/n));
   	 } else {
	 	  traitEpais(h,(int)(xi+i*dx/n),(int)(yi+i*dy/n),(int)(xi+(i+1)*dx/n),(int)(yi+(i+1)*dy/n));
   	 }
	  }
	}

  /**
   * Rounds |d|·10^p to an integer, pads it to at least p digits and splits off the last p as the
   * fraction. pt = 0 gives a point, otherwise a comma. With d = 0.05 and p = 3: 50, padded "050",
   * empty integer part becomes "0", result "0,050". Negatives get "- " and always a comma.
   */
  String arrondi(double d, int p, int pt) {
    int d01 =Math.abs((int) Math.round(d*Math.pow(10, p)));
  	String s1=""+d01;
  	int d1=s1.length();
  	while (d1 < p) { s1="0"+s1; d1=s1.length(); }
    String s=s1.substring(0,d1-p); if (d1-p==0) s="0";
    String s2=s1.substring(d1-p,d1);
    if (d>=0) {
    	if (pt==0) s=s+"."+s2;
    	else s=s+","+s2;
    }
    if (d<0) {s="- "+s+","+s2;}
    return s;
  }

  /**
   * About three significant digits: 123.4 gives "123", 12.34 "12,3", 1.234 "1,23", 0.1234 "0,123".
   */
  String chiff3(double d) {
  	String d1="";
  	if (d>=100) d1=""+(int) d;
  	else if (d>=10) d1=arrondi(d,1,1);
  	else if (d>=1) d1=arrondi(d,2,1);
  	else d1=arrondi(d,3,1);
  	return d1;
  }

  //------------------------------------------------------------
  // routine vecteur
  //------------------------------------------------------------

  public void vecteur(Graphics g,int i, int j, int k, int l, boolean Epais) {
    // Nothing is drawn when the end point has a zero x or y coordinate.
    if (k==0 || l==0) return;
    double d1=.3; // 1/2 angle au sommet
    double d2=10; // longueur des branches de la flèche
    double d3,d4,d;
    d3=k-i;
    d4=j-l;
   	if (Epais) {traitEpais(g,i,j,k,l);} else {g.drawLine(i,j,k,l);}
    // The y difference is j - l because screen y grows downward. Shafts shorter than 8 px in both
    // directions get no head.
    d=Math.atan2(d4,d3);
    if (Math.abs(k-i)<8 && Math.abs(l-j)<8) return;
    // Each branch runs 10 px back from the tip at ±0.3 rad from the shaft; adding 0.5 rounds to
    // the nearest pixel.
    i=(int)(k-d2*Math.cos(d+d1)+0.5);
    j=(int)(l+d2*Math.sin(d+d1)+0.5);
   	if (Epais) {traitEpais(g,i,j,k,l);} else {g.drawLine(i,j,k,l);}
    i=(int)(k-d2*Math.cos(d-d1)+0.5);
    j=(int)(l+d2*Math.sin(d-d1)+0.5);
   	if (Epais) {traitEpais(g,i,j,k,l);} else {g.drawLine(i,j,k,l);}
  }

}	/************************************************************************/
					/*                                                      */
					/*    Fin de la classe filtres2                         */
					/*                                                      */
					/************************************************************************/
