/*
 * Declares twelve integer command codes and one callback that receives a code and returns an int
 * result.
 */
package player.detail;

/**
 * 简单命令
 */
public interface CommandCallback {

    int CMD_1 = 1;
    int CMD_2 = 2;
    int CMD_3 = 3;
    int CMD_4 = 4;
    int CMD_5 = 5;
    int CMD_6 = 6;
    int CMD_7 = 7;
    int CMD_8 = 8;
    int CMD_9 = 9;
    int CMD_10 = 10;
    int CMD_11 = 11;
    int CMD_12 = 12;

    int simpleCommand(int cmd);

}
