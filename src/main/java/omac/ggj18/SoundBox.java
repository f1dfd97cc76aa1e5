/*
 * Maps sound names to loaded Sounds; the map is stored as given. playSound returns the instance
 * id, and an unknown name throws NullPointerException.
 */
package omac.ggj18;

import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;

public class SoundBox
{
    public HashMap<String, Sound> sounds;
    public SoundBox()
    {
        sounds = new HashMap<String, Sound>();
    }

    public SoundBox(HashMap<String, Sound> sounds){
        this.sounds = sounds;
    }

    public long playSound(String soundName, float vol){
        return sounds.get(soundName).play(vol);
    }
}
