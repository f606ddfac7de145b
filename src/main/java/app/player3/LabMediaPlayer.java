package app.player3;

import android.content.Context;

import com.daldevik.player.playimpl.ExtraCallBack;
import com.lanveto.media.ACOSMediaPlayer;

/**
 * MediaPlayer2 on the ffmpeg engine (ACOSMediaPlayer, native): the engine decodes in hardware
 * when asked and able (decode type 2), else in software (decode type 0), raises extra events to
 * the extra callback and plays at other speeds.
 */
public class LabMediaPlayer extends SystemMediaPlayer {

    private final ACOSMediaPlayer engine;

    private LabMediaPlayer(ACOSMediaPlayer engine) {
        super(engine);
        this.engine = engine;
    }

    @Override
    public int getDecodeType() {
        return engine.isHardWareDecode() == 1 ? 2 : 0;
    }

    @Override
    public void setExtraCallback(ExtraCallBack extraCallback) {
        super.setExtraCallback(extraCallback);
        engine.setExtraCallBack(extraCallback);
    }

    @Override
    public void speedPlay(float speed) {
        engine.setPlaySpeed(speed);
    }

    public static class Builder {
        private final Context context;
        private boolean hardCodec;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHardCodec(boolean hardCodec) {
            this.hardCodec = hardCodec;
            return this;
        }

        public LabMediaPlayer build() {
            ACOSMediaPlayer engine = new ACOSMediaPlayer();
            engine.setHardWareDecodeSupport(hardCodec);
            return new LabMediaPlayer(engine);
        }
    }
}
