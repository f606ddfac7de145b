/*
 * Two string event names for toggling and changing the volume, plus a source-only marker
 * annotation.
 */
package app.player2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface VolumeEvents {
    String VOLUME_TOGGLE = "volumeToggle";
    String VOLUME_CHANGE = "volumeChange";

    @Retention(RetentionPolicy.SOURCE)
    @interface VolumeEventDef {}
}
