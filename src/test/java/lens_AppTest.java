/*
 * Tests the lens program through JUnit 4. start() builds a fresh lens_App for each test, and
 * stop() stops its flick and disposes it afterwards. Tests drive the app's own checkbox,
 * scrollbars, combo boxes and canvas mouse events, then read its fields or paint the canvas
 * off-screen to check pixels. The helpers go in a set order: manual() first so n holds still, then
 * useGradient() so every pixel's source can be traced, then view() or edt(app::magnify) to render.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Each test builds the program as main() does and acts through its own controls.
public class lens_AppTest
{
    /**
     * Both values carry alpha 0xff, so they compare directly with getRGB results and with pixiXY
     * entries.
     */
    static final int WHITE = Color.white.getRGB(), DARK = Color.darkGray.getRGB();
    lens_App app;

    @Before
    public void start()
    {
        app = new lens_App();
    }

    @After
    public void stop()
    {
        // Stopping flick before dispose ends its activity, so nothing from one test keeps running
        // into the next.
        app.flick.stop();
        app.dispose();
    }

    // untick "n auto change" and let the animation's last step pass
    void manual() throws Exception
    {
        app.auto.doClick();
        // The sleep gives a step already under way time to finish, so n stays put before the test
        // reads or sets it.
        Thread.sleep(200);
    }

    static void edt(Runnable r) throws Exception
    {
        // invokeAndWait blocks until r has run on the event dispatch thread, so its effects are
        // visible to the test afterwards.
        SwingUtilities.invokeAndWait(r);
    }

    // what the canvas shows; its first paint skips magnify(), so it paints twice
    BufferedImage view() throws Exception
    {
        // The image is 390 high so the rows below the 320-pixel picture, where noteShown looks,
        // are captured too.
        BufferedImage img = new BufferedImage(320, 390, BufferedImage.TYPE_INT_RGB);
        edt(() -> { app.c.paint(img.getGraphics()); app.c.paint(img.getGraphics()); });
        return img;
    }

    // a picture whose every pixel tells its place: rgb = 320 * x + y
    void useGradient()
    {
        BufferedImage img = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        // For example, pixel (2,5) holds 645, and x = 645 / 320 = 2, y = 645 % 320 = 5 recover its
        // place; the largest value, 102399, fits in the 24 colour bits.
        for (int x=0; x<320; x++)
            for (int y=0; y<320; y++)
                img.setRGB(x, y, 320*x+y);
        app.picture[app.selectPic] = img;
        // originalPixels runs after the swap so pixXY is refreshed from the new picture before
        // tests read it.
        app.originalPixels();
    }

    static boolean white(int rgb)
    {
        // Only the low (blue) byte is checked, and anything above 200 counts as white.
        return (rgb & 0xff) > 200;
    }

    void mouse(int id, int mask, int button, int x, int y)
    {
        // dispatchEvent hands the event to the canvas listeners at once, so the app's fields have
        // changed by the time this returns.
        app.c.dispatchEvent(new MouseEvent(app.c, id, System.currentTimeMillis(), mask, x, y, 1, false, button));
    }

    @Test
    public void startsWithPicturesLensAndAutoN()
    {
        for (int i=0; i<9; i++) assertEquals(320, app.picture[i].getWidth(null));
        for (int i=0; i<10; i++) assertEquals(65, app.Lens[i].getHeight(null));
        assertSame(app.Lens[0], app.lensType);
        // Index 8 is never the start-up pick; pictureBoxShowsPatternAndReadsIt fills that slot
        // itself.
        assertTrue(app.selectPic >= 0 && app.selectPic <= 7);
        assertEquals(app.selectPic, app.pic.getSelectedIndex());
        assertEquals(app.Lxy[app.selectPic][0], app.squareX);
        assertEquals(app.Lxy[app.selectPic][1], app.squareY);
        assertTrue(app.auto.isSelected());
    }

    boolean nMovesWithin(long ms) throws Exception
    {
        double n0 = app.n;
        // Polls every 10 ms and returns true at the first change of n.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10))
            if (app.n != n0) return true;
        return false;
    }

    @Test
    public void autoChangeSwingsN() throws Exception
    {
        assertTrue(nMovesWithin(500));
        manual();
        assertFalse(nMovesWithin(500));
        app.auto.doClick();
        assertTrue(nMovesWithin(500));
    }

    @Test
    public void refractionIndexBarSetsN() throws Exception
    {
        manual();
        // The bar holds 100 times n, so 200 gives n = 2.0, and N is its reciprocal, 0.5.
        app.refractionIndexScrollbar.setValue(200);
        assertEquals(2.0, app.n, 0);
        assertEquals(0.5, app.N, 0);
        assertTrue(app.nLabel.getText().contains("2.0"));
    }

    @Test
    public void thicknessBarSetsH()
    {
        app.thicknessScrollbar.setValue(40);
        assertEquals(40, app.h, 0);
        assertEquals("h : D = 0.2", app.hLabel.getText());
    }

    // is anything drawn where the note stands, right of where a lens may reach?
    static boolean noteShown(BufferedImage img)
    {
        for (int x=225; x<320; x++)
            for (int y=325; y<390; y++)
                if (img.getRGB(x, y) != WHITE) return true;
        return false;
    }

    @Test
    public void lensBoxSetsShapeNDiagramAndNote() throws Exception
    {
        manual();
        // Each lens item sets its own n and Lens image; the cylindrical lens is not round and
        // shows no note.
        app.lens.setSelectedItem("Cy Convex D");
        assertFalse(app.circleLens);
        assertEquals(1.23, app.n, 0);
        assertSame(app.Lens[3], app.lensType);
        assertFalse(noteShown(view()));

        app.lens.setSelectedItem("Sp Concave U");
        assertTrue(app.circleLens);
        assertEquals(1.54, app.n, 0);
        assertTrue(noteShown(view()));

        app.lens.setSelectedItem("Prism U");
        assertFalse(app.circleLens);
        assertEquals(2.40, app.n, 0);
        assertTrue(app.note);
    }

    @Test
    public void pictureBoxShowsPatternAndReadsIt() throws Exception
    {
        BufferedImage pattern = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        pattern.setRGB(7, 9, 0x123456);
        app.picture[8] = pattern;
        app.pic.setSelectedIndex(8);
        assertEquals(8, app.selectPic);
        // Picture 8 puts the lens at (121, 134); pixXY is indexed [x][y] and reads back with alpha
        // set.
        assertEquals(121, app.squareX);
        assertEquals(134, app.squareY);
        assertEquals(0xff123456, app.pixXY[7][9]);
    }

    @Test
    public void borderShowsRoundOrSquareRim() throws Exception
    {
        manual();
        int x = app.squareX, y = app.squareY;
        app.rim.doClick();
        BufferedImage img = view();
        // Once the rim is on, the round lens shows white at the middle of its left edge, while its
        // corner (x, y) still shows the picture; a square lens is white at the corner until the
        // second click turns the rim off.
        assertTrue(white(img.getRGB(x, y + 75)));
        assertFalse(white(img.getRGB(x, y)));

        app.lens.setSelectedItem("Cy Convex U");
        assertTrue(white(view().getRGB(x, y)));

        app.rim.doClick();
        assertFalse(white(view().getRGB(x, y)));
    }

    @Test
    public void dragMovesLensOnlyFromInside() throws Exception
    {
        manual();
        int x = app.squareX, y = app.squareY;
        // The press lands at the lens centre, and a drag of (20, 10) moves the lens by the same
        // amount; a later press at (5, 5), outside the lens, moves nothing.
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, x + 75, y + 75);
        mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON, x + 95, y + 85);
        mouse(MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1, x + 95, y + 85);
        assertEquals(x + 20, app.squareX);
        assertEquals(y + 10, app.squareY);

        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 5, 5);
        mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON, 45, 25);
        mouse(MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1, 45, 25);
        assertEquals(x + 20, app.squareX);
        assertEquals(y + 10, app.squareY);
    }

    @Test
    public void rightButtonHidesLensWhileHeld() throws Exception
    {
        manual();
        useGradient();
        app.refractionIndexScrollbar.setValue(200);
        // This point is 35 px right of the lens centre, where n = 2 bends the view; OR-ing in
        // 0xff000000 makes the picture value comparable with getRGB.
        int x = app.squareX + 110, y = app.squareY + 75;
        int picture = app.pixXY[x][y] | 0xff000000;
        assertNotEquals(picture, view().getRGB(x, y));

        // While button 3 is held the plain picture shows; releasing it brings the lens back.
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, x, y);
        assertEquals(picture, view().getRGB(x, y));

        mouse(MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON3, x, y);
        assertNotEquals(picture, view().getRGB(x, y));
    }

    @Test
    public void magnifyRefractsThePictureUnderTheLens() throws Exception
    {
        manual();
        useGradient();
        app.squareX = 80;
        app.squareY = 80;

        // n = 1: the lens view is the picture under it
        app.refractionIndexScrollbar.setValue(100);
        edt(app::magnify);
        for (int i=0; i<150; i++)
            for (int j=0; j<150; j++)
                assertEquals(app.pixXY[80+i][80+j], app.pixiXY[i][j]);

        // a convex U lens magnifies: an off-centre pixel comes from nearer the centre
        app.refractionIndexScrollbar.setValue(200);
        edt(app::magnify);
        // Decoding the gradient gives the source column, and subtracting 80 turns it into a lens
        // coordinate; for example, 90 is 15 from the centre 75, which is under 35, so the sample
        // was pulled inward.
        int from = (app.pixiXY[110][75] & 0xffffff) / 320 - 80;
        assertTrue(Math.abs(from - 75) < 110 - 75);

        // Sp Convex D at n = 2.5: total internal reflection near the rim, not at the centre
        app.lens.setSelectedItem("Sp Convex D");
        app.refractionIndexScrollbar.setValue(250);
        edt(app::magnify);
        // Row 3 lies by the top rim, where the view goes dark, while the centre still shows the
        // picture.
        assertEquals(DARK, app.pixiXY[75][3]);
        assertNotEquals(DARK, app.pixiXY[75][75]);
        // outside the round lens the picture is copied as it is
        assertEquals(app.pixXY[82][82], app.pixiXY[2][2]);

        // beyond the picture's edge the view is white
        app.squareX = 250;
        // With squareX at 250 the lens centre falls at column 325, past the 320-pixel picture.
        edt(app::magnify);
        assertEquals(WHITE, app.pixiXY[75][75]);
    }
}
