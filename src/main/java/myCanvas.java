/*
 * Draws the scene into a 320×390 offscreen image and copies it to the screen in one call. The
 * scene is the selected picture, then the lens image at squareX and squareY, an optional white
 * lens outline, the optional note and the lens diagram. Each paint after the first rebuilds the
 * lens image through magnify.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

class myCanvas extends Canvas
{
    Image offimg;
    Graphics2D offg;
    lens_App lens;
    boolean first = true;
    
    myCanvas(lens_App app)
    {
        lens = app;
        setBounds(0, 0, 320, 390);
        setBackground(Color.white);
        // The offscreen buffer comes from the frame, which is already displayable when the canvas
        // is built.
        offimg = lens.createImage(320, 390);
        offg = (Graphics2D) offimg.getGraphics();
        offg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

    }

    public void paint(Graphics g)
    {
        if (!first)  lens.magnify();
        
        offg.setColor(getBackground());
        offg.fillRect(0, 0, getSize().width, getSize().height);

        offg.drawImage(lens.picture[lens.selectPic], 0, 0, this);
        if (lens.showMagnify) offg.drawImage(lens.magnifiedpicture, lens.squareX, lens.squareY, this);
        if (lens.showRim)
        {
            offg.setColor(Color.white);
            if (lens.circleLens) offg.drawOval(lens.squareX, lens.squareY, 150, 150);
            else offg.drawRect(lens.squareX, lens.squareY, 150, 150);

        }
        if(lens.note)
        {
        	offg.setColor(Color.darkGray);
        	offg.setFont(new Font("SansSerif", Font.PLAIN, 10));
        	offg.drawString("Refractions around ", 210, 340);
        	offg.drawString("the vertical border of", 210, 355);
        	offg.drawString("the lens are ignored", 210, 370);
        }
        offg.drawImage(lens.lensType, 5, 320, this);

        g.drawImage(offimg, 0, 0, this);
        
        first = false;
        

    }

    /**
     * Calls paint directly, skipping AWT's default clearing of the canvas; the offscreen image
     * covers the whole area anyway.
     */
    public void update(Graphics g)
    {paint(g);}

}
