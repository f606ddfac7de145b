/*
 * Fixes the generic card holder contract to CardDataItemForMain data and CardViewData, and
 * declares thirty int constants, VIEW_TYPE_1 through VIEW_TYPE_30.
 */
package app.home.feed;

import cardbase.CardItemHolder;
import app.card.click.CardViewData;

import com.kg.v1.card.CardDataItemForMain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CardItemView extends CardItemHolder<CardDataItemForMain, CardViewData> {

    /**
     * A marker annotation with no members, kept only in source, so it leaves nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewType {
    }

    /**
     * The constants run from 1 with no gaps, so VIEW_TYPE_n always equals n.
     */
    int VIEW_TYPE_1 = 1;

    int VIEW_TYPE_2 = 2;

    int VIEW_TYPE_3 = 3;

    int VIEW_TYPE_4 = 4;

    int VIEW_TYPE_5 = 5;

    int VIEW_TYPE_6 = 6;

    int VIEW_TYPE_7 = 7;

    int VIEW_TYPE_8 = 8;

    int VIEW_TYPE_9 = 9;

    int VIEW_TYPE_10 = 10;

    int VIEW_TYPE_11 = 11;

    int VIEW_TYPE_12 = 12;

    int VIEW_TYPE_13 = 13;

    int VIEW_TYPE_14 = 14;

    int VIEW_TYPE_15 = 15;

    int VIEW_TYPE_16 = 16;

    int VIEW_TYPE_17 = 17;

    int VIEW_TYPE_18 = 18;

    int VIEW_TYPE_19 = 19;

    int VIEW_TYPE_20 = 20;

    int VIEW_TYPE_21 = 21;

    int VIEW_TYPE_22 = 22;

    int VIEW_TYPE_23 = 23;

    int VIEW_TYPE_24 = 24;

    int VIEW_TYPE_25 = 25;

    int VIEW_TYPE_26 = 26;

    int VIEW_TYPE_27 = 27;

    int VIEW_TYPE_28 = 28;

    int VIEW_TYPE_29 = 29;

    int VIEW_TYPE_30 = 30;
}
