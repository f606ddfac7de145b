/*
 * Login-origin codes for analytics. Each top-level constant reports from() as ordinal()+1, so
 * HOME_POP gives 1 and GOLD_PAN gives 9, and bind2Map copies from, count and type into a string
 * map. Nested enums carry finer type codes under a parent's from(): Type1 returns 1, Type5 returns
 * TASK_TAB's 5, and Type7 returns MINE_PAGE's 7. Reordering or inserting constants shifts every
 * later from().
 */
package com.mirovex.statistic;

import java.util.Map;

public enum LoginSource implements TypeAction {
    HOME_POP(false, 0),
    MINE_TAB_POP(false, 0),
    /**
     * The no-argument and single-boolean constructors both end in this(0, 0). Only SHOT_TOOLS and
     * WALLET_PAGE start with count 1; every other constant starts with type 0 and count 0.
     */
    @Deprecated HOME_CLICK_GOLD_BTN,
    /**
     * Two-argument boolean constructor: the flag is ignored, count is stored and type stays 0.
     */
    SHOT_TOOLS(true, 1),
    TASK_TAB(true),
    @Deprecated WALLET_PAGE(true, 1),
    MINE_PAGE(true),
    COMMENT_SEND,
    GOLD_PAN,
    ;

    /**
     * Every constructor ends in the int constructor, which sets this field to ordinal(). For
     * example, COMMENT_SEND holds 7 while its from() returns 8.
     */
    @Deprecated public int from;
    public int type;
    /**
     * Public and mutable, like type; bind2Map writes whatever value it holds at the time of the
     * call.
     */
    public int count;

    LoginSource(int type, int count) {
        this.type = type;
        this.count = count;
        this.from = ordinal();
    }

    LoginSource(boolean hasType) {
        this(hasType, 0);
    }

    // 设置 count，type 为 0，from 为 ordinal()
    LoginSource(boolean hasType, int count) {
        this(0, count);
    }

    LoginSource() {
        this(0, 0);
    }

    @Override
    public int from() {
        return ordinal() + 1;
    }

    /**
     * Returns false for every top-level constant, even though type can be set, while each nested
     * enum returns true.
     */
    @Override
    public boolean hasType() {
        return false;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Mutates the shared enum constant, so the new type stays on that singleton and shows in every
     * later toString() and bind2Map() call made by any caller.
     */
    public LoginSource setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "LoginSource{" +
                "from=" + from() +
                ", type=" + type +
                '}';
    }

    /**
     * Writes from(), so the map agrees with toString(). For example, HOME_POP writes "1". A null
     * map is ignored.
     */
    public void bind2Map(Map<String, String> params) {
        if (params != null) {
            params.put("from", String.valueOf(from()));
            params.put("count", String.valueOf(count));
            params.put("type", String.valueOf(type));
        }
    }

    /**
     * {@link LoginSource#MINE_PAGE}
     */
    public enum Type7 implements TypeAction {
        normalLogin(1),
        sign(2),
        addMasterCode(3),
        inviteFriend(4),
        myWallet(5),
        BBTrade(6),
        game(7),
        myVideo(8),
        myCreator(9),
        ;

        public int type;

        Type7(int type) {
            this.type = type;
        }

        @Override
        public int from() {
            return MINE_PAGE.from();
        }

        @Override
        public boolean hasType() {
            return true;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public String toString() {
            return "LoginSource{" +
                    "from=" + from() +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * {@link #TASK_TAB}
     */
    public enum Type5 implements TypeAction {
        sign(1),
        goldSpan(2),
        openBox(3),
        payDiscount(4),
        taskBtn(5);

        public int type;

        Type5(int type) {
            this.type = type;
        }

        @Override
        public int from() {
            return TASK_TAB.from();
        }

        @Override
        public boolean hasType() {
            return true;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public String toString() {
            return "LoginSource{" +
                    "from=" + from() +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * {@link LoginSource#HOME_POP}
     */
    public enum Type1 implements TypeAction {
        redPacketGuidLogin(1),
        redPacketActivity(2),
        channelRedPacket(3),
        greenHandTask(7),
        dialyLogin(8),
        openBox(9);

        public int type;

        Type1(int type) {
            this.type = type;
        }

        @Override
        public int from() {
            // The literal 1 equals HOME_POP.from() only while HOME_POP stays first; Type5 and
            // Type7 ask their parent instead.
            return 1;
        }

        @Override
        public boolean hasType() {
            return true;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public String toString() {
            return "LoginSource{" +
                    "from=" + from() +
                    ", type=" + type +
                    '}';
        }
    }
}
