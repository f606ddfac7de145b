/*
 * Groups integer constants, a run from 0 to 6 and a set of four-digit codes, together with two
 * empty annotation types. Every field of an interface is implicitly public, static and final, so
 * the bare int declarations behave exactly like the ones spelled static final.
 */
package api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MessageCodes {

    static final int CODE_0 = 0;

    static final int CODE_1 = 1;

    static final int CODE_2 = 2;

    static final int CODE_3 = 3;

    static final int CODE_4 = 4;

    static final int CODE_5 = 5;

    static final int CODE_6 = 6;

    int CODE_3010 = 3010;
    int CODE_3011 = 3011;
    int CODE_3020 = 3020;
    int CODE_3030 = 3030;
    int CODE_3031 = 3031;
    int CODE_3040 = 3040;
    int CODE_4000 = 4000;
    int CODE_6000 = 6000;
    int CODE_7000 = 7000;
    int CODE_7001 = 7001;
    int CODE_7002 = 7002;
    int CODE_7003 = 7003;
    int CODE_7007 = 7007;
    int CODE_7008 = 7008;
    int CODE_1020 = 1020;
    int CODE_1021 = 1021;

    int CODE_9000 = 9000;

    /**
     * SOURCE retention keeps these annotations out of runtime reflection, and neither declares any
     * members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionTypeDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageTypeDef {
    }
}
