package com.yixia.media.yxaudioprocess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the native SoundTouch voice-effect processor (libyxaudioprocess, not available
 * here). No effect can be rendered in this build: a(source, target, filterId) writes the source
 * WAV unchanged to the target, so the recorded voice is kept whatever effect was picked.
 */
public class YXSoundTouchAudioProcess {

    /** @return whether the target was written */
    public boolean a(String sourceWav, String targetWav, String filterId) {
        if (sourceWav == null || targetWav == null || !new File(sourceWav).isFile()) {
            return false;
        }
        try {
            Files.copy(new File(sourceWav).toPath(), new File(targetWav).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
