package com.yixia.deliver.bean;

/**
 * Values of the statistics records (DeliverManager): which page and place a card was shown on, what it
 * holds, where in the list it stood and what the user did with it. 0 is "not set" throughout.
 */
public class DeliverConstants {

    /** The discovery page as the source of a feed refresh (UpRefreshBean). */
    public static final int SOURCE_DISCOVERY = 3;

    /** Which feed page a refresh loaded. */
    public static class RefreshPage {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
    }

    /** The page a card was shown on. */
    public static class Page {
        public static final int HOME = 1;
        public static final int DISCOVERY = 2;
        public static final int FIND_PLAY = 3;
    }

    /** Where a feed's cards come from (the holders' source id). */
    public static class Place {
        public static final int HOME = 1;
    }

    /** The same ids as Place, as the play cards name them. */
    public static class SourceType {
        public static final int HOME = Place.HOME;
    }

    /** The scene a card was shown in. */
    public static class Scene {
        public static final int FEED = 1;
    }

    /** What a card shows. */
    public static class ContentType {
        public static final int PICTURE = 1;
        public static final int VIDEO = 2;
    }

    /** The media of a discovery card; 0 while none was set. */
    public static class MediaType {
        public static final int PIC = 1;
        public static final int VIDEO = 2;
    }

    /** The kind of card (a feed's flag names it too). */
    public static class CardType {
        public static final String CARD = "card";
        public static final String VIDEO = "video";
    }

    /** The card's place in its list. */
    public static class Position {
        public static final int TOP = 1;
        public static final int NORMAL = 2;
        public static final int FIRST = 3;
        public static final int OTHER = 4;
    }

    /** The play card's place in the home list. */
    public static class PositionType {
        public static final int FIRST = 1;
        public static final int OTHER = 2;
    }

    /** What the user did on a card. */
    public static class Action {
        public static final int CLICK = 1;
        public static final int CLICK_USER = 2;
    }

    /** How a card was opened. */
    public static class ClickType {
        public static final int CLICK = 1;
    }

    /** The module a comment was sent from. */
    public static class ModuleType {
        public static final int FEED = 1;
    }

    /** A card's parts that report on their own. */
    public static class Module {
        public static final int COMMENT_CARD = 1;
    }
}
