/*
 * Source-retention annotation holding sixteen int constants, OPTION_0 to OPTION_15, each equal to
 * its number; it is not kept in class files.
 */
package account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RequestStatus {
    int OPTION_0 = 0;
    int OPTION_1 = 1;
    int OPTION_2 = 2;
    int OPTION_3 = 3;
    int OPTION_4 = 4;
    int OPTION_5 = 5;
    int OPTION_6 = 6;
    int OPTION_7 = 7;
    int OPTION_8 = 8;
    int OPTION_9 = 9;
    int OPTION_10 = 10;
    int OPTION_11 = 11;
    int OPTION_12 = 12;
    int OPTION_13 = 13;
    int OPTION_14 = 14;
    int OPTION_15 = 15;
}
