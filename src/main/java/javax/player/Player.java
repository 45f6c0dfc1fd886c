package javax.player;

/**
 * States reported by getState: 0 closed, 100 paused, 300 stopped, 400 started;
 * 200 is handled like 100.
 */
public interface Player {

    /**
     * Returns one of the state codes listed above.
     */
    public int getState();
    
    public void stop();
    
    public void pause();
    
    public void close();
    
    public void setLoops(int loops);
    
    public void rewind() throws PlayerException;
    
    public void start() throws PlayerException;
    
    /**
     * value is a control name; the players return null unless it names VolumeControl.
     */
    public VolumeControl getControl(String value);
    
}
