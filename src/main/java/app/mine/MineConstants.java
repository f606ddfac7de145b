/*
 * Holds integer codes in a nested interface, whose fields are implicitly public, static and final
 * compile-time constants, so their values are inlined wherever they are used.
 */
package app.mine;

public class MineConstants {

    /**
     * 我的模块界面用到的类型
     */
    public interface TypeCodes {
        int CODE_1 = 1;
        int CODE_6 = 6;
        int CODE_7 = 7;
        int CODE_8 = 8;
        int CODE_9 = 9;
        int CODE_10 = 10;
        int CODE_11 = 11;
        int CODE_12 = 12;
        int CODE_13 = 13;
        int CODE_14 = 14;
        int CODE_15 = 15;
        int CODE_16 = 16;

        int CODE_17 = 17;

        int CODE_18 = 18;

        int CODE_19 = 19;

        int CODE_20 = 20;
    }
}
