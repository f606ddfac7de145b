/*
 * Contract the player offers to its attached parts: the shared PlayDataCenter, extra parameters,
 * readiness, source and decoder settings, and numbered commands for simpleCommand.
 */
package app.zalrezo;

import com.daldevik.simpleplayer.DecodeType;

import java.util.HashMap;

public interface PlayerHost {

    /**
     * 获取 PlayDataCenter 对象。
     */
    PlayDataCenter getDataCenter();

    /**
     * 自定义命令
     */
    int COMMAND_1 = 1;
    int COMMAND_2 = 2;
    int COMMAND_3 = 3;
    int COMMAND_4 = 4;
    int COMMAND_5 = 5;

    HashMap<String, String> getExtraParams();

    boolean isPlayerReady();

    void setUrl(String url);

    void setSource(String url);

    void setDecodeType(DecodeType decodeType);

    void simpleCommand(int command);
}
