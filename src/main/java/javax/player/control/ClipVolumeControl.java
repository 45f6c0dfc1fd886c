package javax.player.control;

import javax.player.ClipPlayer;
import javax.player.VolumeControl;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

/**
 * javax.player.control.ClipVolumeControl
 * Explanation
 * 
 * This class provide a way for the javax.player.ClipPlayer to control its volume through the
 * MasterGain property.
 * 
 */
public final class ClipVolumeControl implements VolumeControl {

    private ClipPlayer player;

    private Clip clip;

    private FloatControl gainControl;

    public ClipVolumeControl(ClipPlayer player) {
        this.player = player;
        this.clip = player.getClip();

        // Clip.getControl throws IllegalArgumentException when the line has no master gain;
        // ClipPlayer.getControl then returns null.
        gainControl = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
        clip.getControl(BooleanControl.Type.MUTE);
    }

    @Override
    public final int setVolume(int volume) {
        // Percent to decibels, 20 * log10(volume / 100): 100 gives 0 dB, 50 about -6.02 dB, 10
        // gives -20 dB.
        double gainLog = Math.log(volume / 100.0);
        float gainActual = (float) (gainLog / Math.log(10) * 20);
        // keep the gain inside the range the control accepts (volume 0 gives -Infinity)
        gainActual = Math.max(gainControl.getMinimum(), Math.min(gainControl.getMaximum(), gainActual));
        gainControl.setValue(gainActual);
        player.postEvent("volumeChanged", null);
        // Returns the requested volume, not the clamped gain.
        return volume;
    }
}
