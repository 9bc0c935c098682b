/**
 * Oscillates the refractive index on its own thread while auto change is on. start picks a phase
 * so that 176+76·cos(phase) equals 100n, so the cycle begins at the current n. About every 50 ms,
 * run passes 176+76·cos(tt+phase), between 100 and 252, to determine_n and repaints the canvas.
 * stop sets done so the loop ends.
 */
class flickering implements Runnable
{
    Thread anime;
    lens_App lens;
    myCanvas c;
    double phase, tt;
    boolean done = false;

    flickering(lens_App lens_, myCanvas c_)
    {
        lens = lens_;
        c = c_;
    }

    public void start()
    {

        if (anime == null)
        {
            anime = new Thread(this);
            done = false;
            phase = Math.acos((lens.n - 1.76) / 0.76);
            tt = 0.0;
            anime.start();
        }
    }

    public void stop()
    {
        if (anime != null)
        {
            done = true;
            anime = null;
        }
    }

    public void run()
    {
        while (!done)
        {
            long tm = System.currentTimeMillis();
            long dly = 50;
            try {tm += dly;
                Thread.sleep(Math.max(0, tm-System.currentTimeMillis()));
            } catch (InterruptedException e) {}
            int a = (int) (176 + 76 * Math.cos(tt + phase));
            lens.determine_n(a);
            c.repaint();
            tt += 0.1;
        }
    }
}
