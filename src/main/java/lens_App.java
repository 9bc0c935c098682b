/*
 * Interactive lens simulator: a window shows one of nine pictures with a draggable 150×150 area
 * where the picture is redrawn as seen through a chosen lens or prism. The constructor loads the
 * images, picks a picture and start position, and grabs its pixels into pixXY. It then builds the
 * canvas, the controls and their listeners, and starts the flickering thread. Control and mouse
 * events update shared fields (n, N, h, selectLens, selectPic, squareX, squareY and flags) and ask
 * myCanvas to repaint. The canvas then calls magnify, which traces each area pixel through
 * calculateZ's surface and Snell's law to a source pixel.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Holds all simulation state in package fields that myCanvas and flickering read directly; the
 * listener inner classes write it on user input.
 */
class lens_App extends JFrame implements MouseMotionListener, MouseListener
{
    Image magnifiedpicture, Lens[], picture[], lensType;
    /**
     * Lxy holds one start position (x, y) per picture. pix is the picture in row-major order and
     * pixXY the same pixels indexed [x][y]; pixi and pixiXY are the 150×150 lens area in those two
     * layouts. ix, iy, ixx and iyy hold the area origin and the mouse position at the start of a
     * drag.
     */
    int width, height, squareX = 100, squareY = 100, ix, iy, ixx, iyy, selectPic, selectLens = 1, pix[], pixi[], pixXY[][], pixiXY[][], Lxy[][] = new int[9][2];
    boolean frameMove = false, showMagnify = true, circleLens = true, showRim = false, note = false;
    MediaTracker mt;
    JComboBox<String> pic, lens;
    JCheckBox auto, rim;
    JLabel nLabel, hLabel, pictureLabel, lensLabel;
    JScrollBar refractionIndexScrollbar, thicknessScrollbar;
    /**
     * n is the refractive index, N its reciprocal, used for the D lens variants, and h the
     * thickness setting from 30 to 60.
     */
    double n, N, h;
    flickering flick;
    myCanvas c;


    public static void main(String[] args)
    {   System.setProperty("awt.useSystemAAFontSettings", "on");
    	System.setProperty("swing.aatext", "true");        
        
        String title="Lens (2024)";
        lens_App w = new lens_App();
        w.pack();
        // Falls back to a fixed window size when packing gives a frame shorter than 450 pixels.
        if (w.getSize().height < 450) w.setSize(336, 503);
        w.setVisible(true);
        w.setTitle(title);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Point midPoint = new Point(screenSize.width/2, screenSize.height/2);
        w.setLocation(new Point(midPoint.x-w.getWidth()/2, midPoint.y-w.getHeight()/2));
        w.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }


    public lens_App()
    { 
        addWindowListener(new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e) { setVisible(false); dispose(); System.exit(0); }
                });

        // The frame must be displayable before myCanvas is built, because createImage on a
        // component that is not displayable returns null, and myCanvas takes its offscreen buffer
        // from this frame.
        setVisible(true);	
	
	//loading images
        picture = new Image[9];
        Lens = new Image[10];
        mt = new MediaTracker(this);
        for (int i=0; i<9; i++)
        {
        try{
        	picture[i] = ImageIO.read(getClass().getResourceAsStream("p"+String.valueOf(i)+".jpg"));
		}catch (IOException e) {}
		// Pictures get tracker ids 0 to 8; the lens diagrams below get i+8, that is 9 to 18.
		mt.addImage(picture[i], i);
        }
        for (int i=1; i<=10; i++)
        {
        try {
        	Lens[i-1] = ImageIO.read(getClass().getResourceAsStream("L"+String.valueOf(i)+".gif"));
		} catch (IOException e) {}
		mt.addImage(Lens[i-1], i+8);
        }
        
        // Blocks until tracker ids 1 to 18 finish loading; on any load error the constructor
        // returns before any controls are created.
        for (int i=1; i<19; i++)
        {

            try {mt.waitForID(i);} catch (InterruptedException e) {}
            if (mt.isErrorID(i)) return;

        }

        //creating swing components
        pic = new JComboBox<>();

        pic.addItem("Dog");
        pic.addItem("Cat");
        pic.addItem("Balloon");
        pic.addItem("Terracotta");
        pic.addItem("Clown");
        pic.addItem("Kid");
        pic.addItem("Volcano");
        pic.addItem("Baby");
        pic.addItem("Pattern");

        // Must run after the picture names are added, since it selects one, and before
        // originalPixels, which reads selectPic. The combo box has no listener yet, so this
        // selection does not fire picControl.
        randomPick();

        // The lens area is fixed at 150×150 pixels throughout magnify and myCanvas.
        pixi = new int[150*150];
        pixiXY = new int[150][150];

        originalPixels();

        // flickering needs the canvas in order to repaint it, so the canvas is created first.
        c = new myCanvas(this);
        flick = new flickering(this, c);

        lens = new JComboBox<>();

        lens.addItem("Sp Convex U");
        lens.addItem("Sp Convex D");
        lens.addItem("Cy Convex U");
        lens.addItem("Cy Convex D");
        lens.addItem("Sp Concave U");
        lens.addItem("Sp Concave D");
        lens.addItem("Cy Concave U");
        lens.addItem("Cy Concave D");
        lens.addItem("Prism U");
        lens.addItem("Prism D");


        // Lens[0] matches the default selectLens of 1.
        lensType = Lens[0];

        // Value 100, extent 0, range 100 to 250; the value is the index in hundredths, so n runs
        // from 1.00 to 2.50.
        refractionIndexScrollbar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 0, 100, 250);

        thicknessScrollbar = new JScrollBar(JScrollBar.HORIZONTAL, 60, 0, 30, 60);

        n = refractionIndexScrollbar.getValue()/100.0;
        h = thicknessScrollbar.getValue();
        N = 1.0/ n;


        nLabel= new JLabel("n = "+String.valueOf(n), JLabel.LEFT);
        // The ratio shown is h/200, e.g. 0.3 for the default h of 60.
        hLabel= new JLabel("h : D ="+String.valueOf(h/200.0), JLabel.CENTER);
        pictureLabel= new JLabel("Picture : ", JLabel.RIGHT);
        lensLabel= new JLabel("Lens : ", JLabel.RIGHT);
        rim = new JCheckBox("Lens' border", false);
        auto = new JCheckBox("n auto change", true);

        nLabel.setPreferredSize(new Dimension(50, 20));
        hLabel.setPreferredSize(new Dimension(70, 20));

        JComponent[] comp = new JComponent[]{pic, lens, rim, auto, nLabel, hLabel, pictureLabel, lensLabel};

        for (int i=0; i<comp.length; i++)
            comp[i].setFont(new Font ("SansSerif", Font.PLAIN, 10));
            
        // Indices 2 and 3 are the two checkboxes, made transparent so the white panel shows behind
        // them.
        for (int i=2; i<4; i++)
            comp[i].setOpaque(false);

        setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel();
        mainPanel.setBackground(Color.white);
        add(mainPanel, "Center");

        JPanel canvasP = new JPanel();
        // The canvas sets its own bounds to 320×390 in its constructor, so this panel takes that
        // size.
        canvasP.setPreferredSize(new Dimension(c.getSize().width, c.getSize().height));
        canvasP.setBackground(Color.white);
        canvasP.add(c);

        JPanel controlP = new JPanel();
        controlP.setBackground(Color.white);

        // adjust the layout of each panels
        GridBagConstraints con = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();


        mainPanel.setLayout(gridbag);
        con.fill = GridBagConstraints.HORIZONTAL;

        con.gridx = 0;
        con.gridy = 0;

        gridbag.setConstraints(canvasP, con);
        mainPanel.add(canvasP);

        con.gridy = 1;

        gridbag.setConstraints(controlP, con);
        mainPanel.add(controlP);


        GridBagConstraints con1 = new GridBagConstraints();
        GridBagLayout gridbag1 = new GridBagLayout();

        controlP.setLayout(gridbag1);
        con1.fill = GridBagConstraints.HORIZONTAL;
        con1.insets = new Insets(2, 2, 2, 2);

        con1.gridy = 0;

        //n
        con1.gridx = 0;
        gridbag1.setConstraints(nLabel, con1);
        controlP.add(nLabel);

        con1.gridx = 1;
        gridbag1.setConstraints(refractionIndexScrollbar, con1);
        controlP.add(refractionIndexScrollbar);

        //h
        con1.gridx = 2;
        gridbag1.setConstraints(hLabel, con1);
        controlP.add(hLabel);

        con1.gridx = 3;
        gridbag1.setConstraints(thicknessScrollbar, con1);
        controlP.add(thicknessScrollbar);

        con1.gridy = 1;

        //auto checkbox
        con1.gridx = 1;
        gridbag1.setConstraints(auto, con1);
        controlP.add(auto);

        con1.gridx = 3;
        con1.gridwidth = 1;
        gridbag1.setConstraints(rim, con1);
        controlP.add(rim);

        con1.gridy = 2;

        //Lens
        con1.gridx = 0;
        gridbag1.setConstraints(lensLabel, con1);
        controlP.add(lensLabel);

        con1.gridx = 1;
        gridbag1.setConstraints(lens, con1);
        controlP.add(lens);

        //picture

        con1.gridx = 2;
        gridbag1.setConstraints(pictureLabel, con1);
        controlP.add(pictureLabel);

        con1.gridx = 3;
        gridbag1.setConstraints(pic, con1);
        controlP.add(pic);

        //interactions
        c.addMouseListener(this);
        c.addMouseMotionListener(this);


        lens.addActionListener(new lensControl());
        pic.addActionListener(new picControl());
        rim.addActionListener(new rimControl());
        auto.addActionListener(new autoControl());

        refractionIndexScrollbar.addAdjustmentListener(new nControl());
        thicknessScrollbar.addAdjustmentListener(new hControl());

        //begin auto change of n
        flick.start();

    }

    /**
     * Lxy gives each picture's starting area position, in the order the picture names were added.
     * Math.random()*8 truncates to 0..7, so the last picture is never picked here and is reachable
     * only through the combo box.
     */
    void randomPick()
    {
        Lxy[0][0]=80; Lxy[0][1]=150;
        Lxy[1][0]=160; Lxy[1][1]=160;
        Lxy[2][0]=75; Lxy[2][1]=110;
        Lxy[3][0]=136; Lxy[3][1]=145;
        Lxy[4][0]=72; Lxy[4][1]=201;
        Lxy[5][0]=90; Lxy[5][1]=74;
        Lxy[6][0]=75; Lxy[6][1]=10;
        Lxy[7][0]=68; Lxy[7][1]=190;
        Lxy[8][0]=121; Lxy[8][1]=134;

        int a = (int) (Math.random()*8);
        pic.setSelectedIndex(a);
        selectPic = a;

        squareX = Lxy[a][0];
        squareY = Lxy[a][1];
    
    }

    /**
     * Sets the index from a value in hundredths, e.g. 154 gives n = 1.54 and N ≈ 0.649. It is
     * called both from lensControl and from the flickering thread.
     */
    void determine_n(int a)
    {
        // setValue can notify nControl, which sets n and the label from the bar's value; the lines
        // after it then set both from a directly.
        refractionIndexScrollbar.setValue(a);
        n = a/100.0;
        N = 1.0/ n;
        nLabel.setText("n = "+String.valueOf(n));
    }

    /**
     * Must be rerun whenever selectPic changes. grabPixels fills pix in row-major order
     * (width*y+x), and the loop copies it into pixXY so that magnify can look up a source pixel as
     * pixXY[X][Y]. width and height also bound those lookups.
     */
    void originalPixels()
    {
        width = picture[selectPic].getWidth(this);
        height= picture[selectPic].getHeight(this);
        pix = new int[width*height];
        pixXY = new int[width][height];
        PixelGrabber pg = new PixelGrabber(picture[selectPic], 0, 0, width, height, pix, 0, width);

        try {pg.grabPixels();} catch (InterruptedException e) {}

        for (int y=0; y<height; y++)
            for (int x=0; x<width; x++)
                pixXY[x][y] = pix[width*y+x];
    }

    class autoControl implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Checking the box restarts the flickering thread; unchecking ends it and leaves n at
            // its last value.
            if (auto.isSelected()) flick.start();
            else flick.stop();
            c.repaint();
        }
    }

    class lensControl implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Maps the chosen item to selectLens 1 to 10, to whether the outline is a circle, and
            // to a preset index that is used only when auto change is off; e.g. Prism D sets n to
            // 2.40. The == tests match because getSelectedItem returns the same string objects
            // that were added, and identical literals are interned.
            int refrac = 154;
            if (lens.getSelectedItem() == "Sp Convex U"){selectLens = 1; circleLens = true; refrac = 154;}
            else if (lens.getSelectedItem() == "Sp Convex D"){selectLens = 2; circleLens = true; refrac = 123;}
            else if (lens.getSelectedItem() == "Cy Convex U"){selectLens = 3; circleLens = false; refrac = 154;}
            else if (lens.getSelectedItem() == "Cy Convex D"){selectLens = 4; circleLens = false; refrac = 123;}
            else if (lens.getSelectedItem() == "Sp Concave U"){selectLens = 5; circleLens = true; refrac = 154;}
            else if (lens.getSelectedItem() == "Sp Concave D"){selectLens = 6; circleLens = true; refrac = 123;}
            else if (lens.getSelectedItem() == "Cy Concave U"){selectLens = 7; circleLens = false; refrac = 154;}
            else if (lens.getSelectedItem() == "Cy Concave D"){selectLens = 8; circleLens = false; refrac = 123;}
            else if (lens.getSelectedItem() == "Prism U"){selectLens = 9; circleLens = false; refrac = 240;}
            else if (lens.getSelectedItem() == "Prism D"){selectLens = 10; circleLens = false; refrac = 240;}
            if (!auto.isSelected()) determine_n(refrac);
            
            // Spherical concave U (5), cylindrical concave U (7) and Prism U (9) turn on the
            // canvas note.
            if (selectLens==5 || selectLens==7 || selectLens==9) note = true;
            else note = false;
            
            // Lens holds diagrams L1 to L10 at indices 0 to 9, hence the minus one.
            lensType = Lens[selectLens-1];
            c.repaint();
        }
    }

    class rimControl implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            showRim = rim.isSelected();
            c.repaint();
        }
    }

    class picControl implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Takes the start position for the selected picture; a selection index of -1 matches
            // nothing and leaves selectPic and the position unchanged.
            for (int i=0; i<9; i++)
                if (pic.getSelectedIndex() == i)
                {
                    selectPic = i;
                    squareX = Lxy[i][0]; squareY = Lxy[i][1];
                }

            // Reloads the pixel arrays, since magnify reads pixXY, width and height.
            originalPixels();
            c.repaint();
        }
    }

    class nControl implements AdjustmentListener
    {
        public void adjustmentValueChanged(AdjustmentEvent e)
        {
            n = refractionIndexScrollbar.getValue()/100.0;
            N = 1.0/ n;
            nLabel.setText("n="+String.valueOf(n));
            c.repaint();
        }
    }


    class hControl implements AdjustmentListener
    {
        public void adjustmentValueChanged(AdjustmentEvent e)
        {
            h = thicknessScrollbar.getValue();
            // Shows h/200 rounded to two decimals, e.g. h = 45 gives round(22.5) = 23, shown as
            // 0.23.
            hLabel.setText("h : D = "+String.valueOf(Math.round(h/2.0)/100.0));
            c.repaint();
        }
    }

    /**
     * Returns the lens surface height at (x, y) in the 150-pixel area centred at (75, 75). d =
     * 0.75h is the peak height, and R = (75²+d²)/(2d) is the radius of an arc rising d over a
     * half-width of 75. For h = 60, d = 45 and R = 85. Type 1 gives z = 45 at the centre and
     * 45−85+√(7225−5625) = 0 at distance 75, while type 2 gives 0 at the centre and 45 at the
     * edge. Spherical types use the distance from the centre, cylindrical types only x−75, and
     * prisms the ramp d·x/150.
     */
    double calculateZ(double x, double y)
    {
        double z, RR=0, R=0, d=0.75*h;
        if (circleLens) RR = (x-75)*(x-75)+(y-75)*(y-75);
        if (selectLens==3|| selectLens==4|| selectLens==7 || selectLens==8) RR = (x-75)*(x-75);


        if (selectLens<=8) R = (75*75+d*d)/2/d; // radius of the curved lens surface

        if (selectLens==1||selectLens==3||selectLens==6 ||selectLens==8) z = d-R+Math.sqrt(R*R-RR);
        else if (selectLens==2||selectLens==4||selectLens==5 ||selectLens==7) z = R-Math.sqrt(R*R-RR);
        else z = d*x/150;

        return z;

    }

    /**
     * Builds magnifiedpicture by finding, for each of the 150×150 area pixels, which background
     * pixel is seen through the lens. U is the index ratio: n for the U variants (types 1, 3, 5, 7
     * and 9) and 1/n for the D variants.
     */
    void magnify()
    {
        double x00, y00, x10, y10, x01, y01, x11, y11, dx, dy, dz, sinth, Sinth, costh, Costh, z, z00, z10, z01, z11;
        int X, Y, reflection;
        double m=0;
        double U = (selectLens==1|| selectLens==3|| selectLens==5||selectLens==7||selectLens==9)? n:N;

        for (int j=0; j<150; j++)
            for (int i=0; i<150; i++)
            {
                reflection = 0;// total internal reflection
                x00 = 1.0*i; y00=1.0*j;z00 = calculateZ(x00, y00);
                x10 = 1.0*(i+1); y10=1.0*j;z10 = calculateZ(x10, y10);
                x01 = 1.0*i; y01=1.0*(j+1);z01 = calculateZ(x01, y01);
                x11 = 1.0*(i+1); y11=1.0*(j+1);z11 = calculateZ(x11, y11);

                // Surface normal as the cross product of the cell's two diagonals,
                // (P00−P11)×(P10−P01); a flat cell gives (0, 0, 2).
                dx = -(z00-z11)*(y10-y01)+(y00-y11)*(z10-z01);
                dy = -(x00-x11)*(z10-z01)+(z00-z11)*(x10-x01);
                dz = -(y00-y11)*(x10-x01)+(x00-x11)*(y10-y01);

                // costh and sinth are cos² and sin² of the angle θ between the normal and the
                // vertical.
                costh = dz*dz/(dx*dx+dy*dy+dz*dz);
                sinth = 1-costh;

                // Snell's law gives sin φ = sin θ / U, so a refracted ray exists only when U² −
                // sin²θ, written here as U²−1+cos²θ, is positive. Then Sinth = sin²θ/(U²−sin²θ) =
                // tan²φ and Costh = tan²θ.
                if(U*U-1+costh>0)
                {
                    Sinth = sinth/(U*U-1+costh);
                    Costh = sinth/costh;

                    // By the tangent subtraction formula, m is tan(θ−φ) divided by the horizontal
                    // length of the normal, so m·z·(dx, dy) is a shift of z·tan(θ−φ) along the
                    // normal's horizontal direction. For a vertical normal m keeps its previous
                    // value, but dx and dy are then zero, so the shift is zero too.
                    if (dx!=0 || dy !=0)
                        m = (Math.sqrt(Costh)-Math.sqrt(Sinth))/(1+Math.sqrt(Costh)*Math.sqrt(Sinth))/Math.sqrt(dx*dx+dy*dy);
                }
                   
                else reflection = 1; //total internal reflection

                if (reflection==0)// no reflection, just normal operation
                {
                    // 5625 = 75². Inside the circle inscribed in the area, or anywhere for
                    // non-circular lenses, the source pixel is offset from this pixel by the
                    // refraction shift.
                    if (!circleLens || (circleLens && (5625 - ((75 - i) * (75 - i) + (75 - j) * (75 - j)) > 0))) // squares or the circle part
                    {
                        z = calculateZ(i, j);
                        X = (int) (squareX -m *z *dx+i);
                        Y = (int) (squareY -m *z *dy+j);

                    }
                    else // the outside of circle, just copy the background pixel
                    {
                        // Corners outside a spherical lens show the background unchanged.
                        X = squareX+i;
                        Y = squareY+j;
                    }
                }
                else // total internal reflection
                {
                    // Without a refracted ray, pixels inside the lens take the area origin as
                    // their source, but the final step paints them dark gray instead.
                    if (!(circleLens && (5625 - ((75 - i) * (75 - i) + (75 - j) * (75 - j)) < 0))) // incident on squares or the circle part
                    {X = squareX; Y = squareY;}// at the incident position

                    else // the outside of circle, just copy the background pixel
                    {X = squareX+i;Y = squareY+j;}
                }
                // Pixels with a refracted ray, and corners outside a spherical lens, copy the
                // source pixel, or white when it falls outside the picture. All remaining pixels
                // are total internal reflection.
                if (reflection==0 ||
                (circleLens && (5625 - ((75 - i) * (75 - i) + (75 - j) * (75 - j)) < 0)))
                if (X>0 && X < width && Y>0 && Y<height) pixiXY[i][j]=pixXY[X][Y];
                else pixiXY[i][j]=Color.white.getRGB();


                else pixiXY[i][j]=Color.darkGray.getRGB(); //total internal reflection inside the lens

            }

        // MemoryImageSource expects row-major data, so pixiXY is copied back into pixi.
        for (int j=0; j<150; j++)
            for (int i=0; i<150; i++)
                pixi[150*j+i]=pixiXY[i][j];

        magnifiedpicture = createImage(new MemoryImageSource(150, 150, pixi, 0, 150));
    }

    //interactions
    public void mousePressed(MouseEvent e)
    {
        int b = e.getModifiersEx();

        System.out.println(e.getX()+"  "+e.getY());
        // A press strictly inside the lens area starts a drag, recording the press point and the
        // area origin.
        if (e.getX() > squareX && e.getX() < squareX+150 && e.getY() > squareY && e.getY() < squareY + 150)
        {
            frameMove = true;
            ixx = e.getX();
            iyy = e.getY();
            ix = squareX;
            iy = squareY;
        }

        // getModifiersEx equals BUTTON3_DOWN_MASK only when the right button is the only button or
        // modifier down; the lens image is then hidden until release.
        if (b==MouseEvent.BUTTON3_DOWN_MASK) showMagnify = false;

        c.repaint();

    }

    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e)  {}
    public void mouseClicked(MouseEvent e)  {}



    public void mouseReleased(MouseEvent e)
    {
        // Ends any drag and shows the lens image again.
        frameMove = false;
        showMagnify = true;
        c.repaint();
    }

    public void mouseDragged(MouseEvent e)
    {
        if (frameMove)
        {
            // The area moves by the mouse's offset from the press point; e.g. origin (100, 100),
            // press at (120, 130) and drag to (140, 125) give (120, 95).
            squareX = ix + e.getX() - ixx;
            squareY = iy + e.getY() - iyy;
            c.repaint();
        }
    }

    public void mouseMoved(MouseEvent e) {}


}
