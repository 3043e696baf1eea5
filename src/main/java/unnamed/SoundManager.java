/*
 * Plays sounds stored as entries of the "tsnd" Cell, which init must load first. A single music
 * player serves looping tracks and one-shot voice clips. Short effects go through a pool whose
 * slots parallel the id array given to load, and ids outside the pool get a new player each time.
 * A gain of 0 for either channel disables it, and pause and resume stop and restart the current
 * looping track.
 */
package unnamed;

public final class SoundManager {

    private static SoundPlayer music;
    private static int musicGain = 30;
    private static SoundPlayer shortSound;
    private static int shortSoundGain = 30;
    /**
     * Ids preloaded by load; slot i of shortSounds plays loopIds[i].
     */
    private static int[] loopIds = null;
    private static SoundPlayer[] shortSounds;

    /**
     * Track to restore on resume; curLoopSound is the one now looping, or -1 when none is.
     */
    private static int curSoundFile = -1;
    private static int curLoopSound = -1;
    private static Cell soundData;

    public static void pause() {
        // Copied before stopMusic, which resets curLoopSound to -1; with nothing looping, resume
        // passes -1 and playMusic ignores it.
        curSoundFile = curLoopSound;
        System.out.println("hideNotify : curSoundFile = " + curSoundFile);
        stopMusic();
        stopShortSound();
    }

    public static void resume() {
        playMusic(curSoundFile);
        System.out.println("showNotify : curLoopSound = " + curSoundFile);
    }

    /**
     * Plays once on the music player without setting curLoopSound, so pause does not restore it.
     */
    public static void playVoice(int id) {
        if (musicGain == 0) {
            return;
        }
        stopMusic();
        try {
            if ((music = obtainPlayer(id, 0)) != null) {
                music.play();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static boolean hasSoundId(int id) {
        if (loopIds == null) {
            return false;
        }
        if (loopIds.length <= 0) {
            return false;
        }
        for (int i = 0; i < loopIds.length; i++) {
            if (loopIds[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flag 0 always builds a fresh player at the music gain. Flag 1 reuses or lazily creates the
     * pool slot for a preloaded id and sets it to the effect gain, and otherwise builds a fresh
     * player. Any other flag gives null.
     */
    private static SoundPlayer obtainPlayer(int id, int flag) {
        int slot = 0;
        if (flag == 0) {
            System.out.println("new SoundPlayer::::::::::::::::::::  " + id);
            return newPlayer(id, flag);
        } else if (flag == 1) {
            if (hasSoundId(id)) {
                slot = -1;
                for (int i = 0; i < loopIds.length; i++) {
                    if (loopIds[i] == id) {
                        slot = i;
                        break;
                    }
                }
                if (slot == -1) {
                    return null;
                }
                if (shortSounds[slot] == null) {
                    shortSounds[slot] = newPlayer(id, flag);
                    System.out.println("new Short.............");
                }
                shortSounds[slot].setGain(flag != 0 ? shortSoundGain : musicGain);
                String initMessage = "hasInitID::::::::::::::::::::::::::::::  " + id;
                System.out.println(initMessage);
                return shortSounds[slot];
            }
            String newMessage = "new SoundPlayer::::::::::::::::::::  " + id;
            System.out.println(newMessage);
            return newPlayer(id, flag);
        } else {
            return null;
        }
    }

    /**
     * Any failure gives null, including a null soundData before init or prepare returning false,
     * so callers play nothing.
     */
    private static SoundPlayer newPlayer(int id, int flag) {
        SoundPlayer result;
        try {
            SoundPlayer soundplayer = new SoundPlayer(soundData.getEntry(id));
            if (!soundplayer.prepare(flag != 0 ? shortSoundGain : musicGain)) {
                return null;
            }
            result = soundplayer;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return result;

    }

    public static void playMusic(int id) {
        if (musicGain == 0) {
            return;
        }
        // Ids run from 0 to 29; asking for the track already looping does nothing.
        if (id < 0 || id > 29) {
            return;
        }
        if (curLoopSound == id) {
            return;
        }
        stopMusic();
        try {
            if ((music = obtainPlayer(id, 0)) != null) {
                SoundPlayer soundplayer = music;
                // 0x2710 is 10000, so the track plays that many times.
                soundplayer.player.setLoopCount(0x2710);
                soundplayer.player.start();
                System.out.println("musicGain = " + musicGain);
                curLoopSound = id;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void stopAll() {
        stopMusic();
        stopShortSound();
    }

    /**
     * Music volume is clamped to 0-100; the effect volume is stored as given, and only while
     * effects are enabled.
     */
    public static void setVolume(int musicVolume, int shortVolume) {
        int gain = musicVolume;
        if (musicVolume < 0) {
            gain = 0;
        }
        if (gain > 100) {
            gain = 100;
        }
        if (music == null) {
            musicGain = gain;
        } else if (musicGain != 0 && gain == 0) {
            musicGain = gain;
            stopMusic();
        } else {
            musicGain = gain;
            music.setGain(musicGain);
        }
        int shortGain = shortVolume;
        if (Settings.shortSoundEnabled) {
            // stopShortSound returns early while the gain is 0, so it runs before the new gain is
            // stored.
            if (shortGain <= 0) {
                stopShortSound();
                shortSoundGain = shortGain;
                return;
            }
            shortSoundGain = shortGain;
            if (shortSounds == null) {
                return;
            }
            for (int i = 0; i < shortSounds.length; i++) {
                shortSounds[i].setGain(shortSoundGain);
            }

        }
    }

    public static void stopMusic() {
        if (music != null) {
            try {
                SoundPlayer soundplayer = music;
                try {
                    soundplayer.data = null;
                    soundplayer.source = null;
                    if (soundplayer.player != null) {
                        soundplayer.player.stop();
                        soundplayer.player.deallocate();
                        soundplayer.player.close();
                        soundplayer.player = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ignored) {
            }
            music = null;
        }
        // Cleared even when nothing was playing.
        curLoopSound = -1;
    }

    public static void load(int[] ids) {
        if (!Settings.shortSoundEnabled) {
            return;
        }
        if (ids == null) {
            return;
        }
        if (ids.length <= 0) {
            return;
        }
        // If a player fails to build, the loop stops and the later slots stay null; obtainPlayer
        // creates those on first use.
        loopIds = ids;
        shortSounds = new SoundPlayer[loopIds.length];
        int i = 0;
        try {
            for (; i < shortSounds.length; i++) {
                shortSounds[i] = new SoundPlayer(soundData.getEntry(loopIds[i]));
                shortSounds[i].prepare(shortSoundGain);
            }

            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void init() {
        soundData = Cell.load("tsnd", 0);
    }

    public static void playEffect(int id) {
        if (!Settings.shortSoundEnabled) {
            return;
        } else {
            playShortSound(id);
            return;
        }
    }

    protected static void playShortSound(int soundId) {
        if (!Settings.shortSoundEnabled) {
            return;
        }
        if (shortSoundGain == 0) {
            return;
        }
        if (soundId < 0 || soundId > 29) {
            return;
        }
        // Only one effect plays at a time, so the previous one is stopped first.
        stopShortSound();
        try {
            if ((shortSound = obtainPlayer(soundId, 1)) != null) {
                String gainMessage = "Sound.shortSoundGain = " + shortSoundGain;
                System.out.println(gainMessage);
                String idMessage = "playShortSoundID = " + soundId;
                System.out.println(idMessage);
                shortSound.play();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only stops the player, without closing it, because pooled players are reused; it does
     * nothing while effects are disabled or their gain is 0.
     */
    private static void stopShortSound() {
        if (!Settings.shortSoundEnabled) {
            return;
        }
        if (shortSoundGain == 0) {
            return;
        }
        if (shortSound != null) {
            try {
                SoundPlayer soundplayer = shortSound;
                if (soundplayer.player != null) {
                    soundplayer.player.stop();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            shortSound = null;
        }
    }
}
