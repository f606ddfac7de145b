/*
 * Integer codes grouped into families named after letters. Each uppercase family has a base and
 * two alternates; lowercase a through j have a third alternate, and lowercase k through z have
 * two. Numbers within a family follow no fixed offset, so code must compare against the constants
 * rather than derive one from another.
 */
package stats;

/**
 * Values are not all unique: 231 appears as both CODE_C_ALT1 and CODE_LOWER_Y_ALT1, and 100 as
 * both CODE_LOWER_Y_ALT0 and CODE_LOWER_Z_ALT0. A value-to-name lookup can't tell these apart.
 */
public interface StatusCodes {
    /**
     * Uppercase bases run from 32 to 59, skipping 38 and 39.
     */
    int CODE_A = 32;
    /**
     * Uppercase first alternates run from 101 to 128 but skip 119 and 120; 120 is used by
     * CODE_LOWER_Q_ALT1.
     */
    int CODE_A_ALT0 = 101;
    /**
     * Uppercase second alternates run from 233 to 257 in letter order, except C, which holds 231.
     */
    int CODE_A_ALT1 = 233;

    int CODE_B = 33;
    int CODE_B_ALT0 = 102;
    int CODE_B_ALT1 = 234;

    int CODE_C = 34;
    int CODE_C_ALT0 = 103;
    int CODE_C_ALT1 = 231;

    int CODE_D = 35;
    int CODE_D_ALT0 = 104;
    int CODE_D_ALT1 = 235;

    int CODE_E = 36;
    int CODE_E_ALT0 = 105;
    int CODE_E_ALT1 = 236;

    int CODE_F = 37;
    int CODE_F_ALT0 = 106;
    int CODE_F_ALT1 = 237;

    int CODE_G = 40;
    int CODE_G_ALT0 = 107;
    /**
     * This 238 and CODE_I_ALT1's 240 are two of the values StatsFacade.isAllowedCode accepts.
     */
    int CODE_G_ALT1 = 238;

    int CODE_H = 41;
    int CODE_H_ALT0 = 108;
    int CODE_H_ALT1 = 239;

    int CODE_I = 42;
    int CODE_I_ALT0 = 109;
    int CODE_I_ALT1 = 240;

    int CODE_J = 43;
    int CODE_J_ALT0 = 110;
    int CODE_J_ALT1 = 241;

    int CODE_K = 44;
    int CODE_K_ALT0 = 111;
    int CODE_K_ALT1 = 242;

    int CODE_L = 45;
    int CODE_L_ALT0 = 112;
    int CODE_L_ALT1 = 243;

    int CODE_M = 46;
    int CODE_M_ALT0 = 113;
    int CODE_M_ALT1 = 244;

    int CODE_N = 47;
    int CODE_N_ALT0 = 114;
    int CODE_N_ALT1 = 245;

    int CODE_O = 48;
    int CODE_O_ALT0 = 115;
    int CODE_O_ALT1 = 246;

    int CODE_P = 49;
    int CODE_P_ALT0 = 116;
    int CODE_P_ALT1 = 247;

    int CODE_Q = 50;
    int CODE_Q_ALT0 = 117;
    int CODE_Q_ALT1 = 248;

    int CODE_R = 51;
    int CODE_R_ALT0 = 118;
    int CODE_R_ALT1 = 249;

    int CODE_S = 52;
    int CODE_S_ALT0 = 121;
    int CODE_S_ALT1 = 250;

    int CODE_T = 53;
    int CODE_T_ALT0 = 122;
    int CODE_T_ALT1 = 251;

    int CODE_U = 54;
    int CODE_U_ALT0 = 123;
    int CODE_U_ALT1 = 252;

    int CODE_V = 55;
    int CODE_V_ALT0 = 124;
    int CODE_V_ALT1 = 253;

    int CODE_W = 56;
    int CODE_W_ALT0 = 125;
    int CODE_W_ALT1 = 254;

    int CODE_X = 57;
    int CODE_X_ALT0 = 126;
    int CODE_X_ALT1 = 255;

    int CODE_Y = 58;
    int CODE_Y_ALT0 = 127;
    int CODE_Y_ALT1 = 256;

    int CODE_Z = 59;
    int CODE_Z_ALT0 = 128;
    int CODE_Z_ALT1 = 257;

    /**
     * Lowercase bases start at 1; CODE_LOWER_A is the third value isAllowedCode accepts.
     */
    int CODE_LOWER_A = 1;
    /**
     * Lowercase first alternates count up from 60 with 73 skipped, until y and z, which both use
     * 100.
     */
    int CODE_LOWER_A_ALT0 = 60;
    int CODE_LOWER_A_ALT1 = 129;
    /**
     * Third alternates are not ordered by letter: 258, 259 and 260 go to a, i and j, while the
     * others jump to the 300s, the 1000s and beyond.
     */
    int CODE_LOWER_A_ALT2 = 258;

    int CODE_LOWER_B = 2;
    int CODE_LOWER_B_ALT0 = 61;
    int CODE_LOWER_B_ALT1 = 130;
    int CODE_LOWER_B_ALT2 = 300;

    int CODE_LOWER_C = 3;
    int CODE_LOWER_C_ALT0 = 62;
    int CODE_LOWER_C_ALT1 = 131;
    int CODE_LOWER_C_ALT2 = 301;

    int CODE_LOWER_D = 4;
    int CODE_LOWER_D_ALT0 = 63;
    int CODE_LOWER_D_ALT1 = 132;
    int CODE_LOWER_D_ALT2 = 302;

    int CODE_LOWER_E = 5;
    int CODE_LOWER_E_ALT0 = 64;
    int CODE_LOWER_E_ALT1 = 133;
    int CODE_LOWER_E_ALT2 = 1000;

    int CODE_LOWER_F = 6;
    int CODE_LOWER_F_ALT0 = 65;
    int CODE_LOWER_F_ALT1 = 134;
    int CODE_LOWER_F_ALT2 = 1001;

    int CODE_LOWER_G = 7;
    int CODE_LOWER_G_ALT0 = 66;
    int CODE_LOWER_G_ALT1 = 135;
    int CODE_LOWER_G_ALT2 = 10000;

    int CODE_LOWER_H = 8;
    int CODE_LOWER_H_ALT0 = 67;
    int CODE_LOWER_H_ALT1 = 136;
    int CODE_LOWER_H_ALT2 = 20000;

    int CODE_LOWER_I = 9;
    int CODE_LOWER_I_ALT0 = 68;
    int CODE_LOWER_I_ALT1 = 137;
    int CODE_LOWER_I_ALT2 = 259;

    int CODE_LOWER_J = 10;
    int CODE_LOWER_J_ALT0 = 69;
    int CODE_LOWER_J_ALT1 = 138;
    int CODE_LOWER_J_ALT2 = 260;

    /**
     * Lowercase bases skip 11, and later 24, 25, 29 and 30.
     */
    int CODE_LOWER_K = 12;
    int CODE_LOWER_K_ALT0 = 70;
    int CODE_LOWER_K_ALT1 = 139;

    int CODE_LOWER_L = 13;
    int CODE_LOWER_L_ALT0 = 71;
    int CODE_LOWER_L_ALT1 = 140;

    int CODE_LOWER_M = 14;
    int CODE_LOWER_M_ALT0 = 72;
    int CODE_LOWER_M_ALT1 = 141;

    int CODE_LOWER_N = 15;
    int CODE_LOWER_N_ALT0 = 74;
    int CODE_LOWER_N_ALT1 = 142;

    int CODE_LOWER_O = 16;
    int CODE_LOWER_O_ALT0 = 75;
    int CODE_LOWER_O_ALT1 = 143;

    int CODE_LOWER_P = 17;
    int CODE_LOWER_P_ALT0 = 76;
    int CODE_LOWER_P_ALT1 = 144;

    int CODE_LOWER_Q = 18;
    int CODE_LOWER_Q_ALT0 = 77;
    /**
     * Lowercase second alternates run from 129 to 144 for a through p. Then q takes 120, and r
     * through z take 223 to 232 without 230.
     */
    int CODE_LOWER_Q_ALT1 = 120;

    int CODE_LOWER_R = 19;
    int CODE_LOWER_R_ALT0 = 78;
    int CODE_LOWER_R_ALT1 = 223;

    int CODE_LOWER_S = 20;
    int CODE_LOWER_S_ALT0 = 79;
    int CODE_LOWER_S_ALT1 = 224;

    int CODE_LOWER_T = 21;
    int CODE_LOWER_T_ALT0 = 80;
    int CODE_LOWER_T_ALT1 = 225;

    int CODE_LOWER_U = 22;
    int CODE_LOWER_U_ALT0 = 81;
    int CODE_LOWER_U_ALT1 = 226;

    int CODE_LOWER_V = 23;
    int CODE_LOWER_V_ALT0 = 82;
    int CODE_LOWER_V_ALT1 = 227;

    int CODE_LOWER_W = 26;
    int CODE_LOWER_W_ALT0 = 83;
    int CODE_LOWER_W_ALT1 = 228;

    int CODE_LOWER_X = 27;
    int CODE_LOWER_X_ALT0 = 84;
    int CODE_LOWER_X_ALT1 = 229;

    int CODE_LOWER_Y = 28;
    int CODE_LOWER_Y_ALT0 = 100;
    int CODE_LOWER_Y_ALT1 = 231;

    int CODE_LOWER_Z = 31;
    int CODE_LOWER_Z_ALT0 = 100;
    int CODE_LOWER_Z_ALT1 = 232;

}
