/*
 * Picks the decode type for a resolved play result, and always returns soft decoding.
 */
package app.playback;

import com.daldevik.player.PerVideoData;
import com.daldevik.simpleplayer.DecodeType;

public class DecodeSelector {

    public DecodeType selectDecodeType(PerVideoData perVideoData, PlayResult result) {
        return DecodeType.Soft;
    }
}
