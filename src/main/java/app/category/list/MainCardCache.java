/*
 * Holds main-tab card data in process-wide static fields: the card list, the current card and its
 * key, and a selection flag. The singleton only supplies reset(), and callers read and write the
 * fields directly.
 */
package app.category.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.kg.v1.card.CardDataItemForMain;

import java.util.ArrayList;
import java.util.List;

/**
 * 主tab页卡片数据的静态缓存
 */
public final class MainCardCache {

    public final static MainCardCache instance = new MainCardCache();

    @kotlin.jvm.JvmField
    @NonNull
    public static List<CardDataItemForMain> cards = new ArrayList<>();

    @kotlin.jvm.JvmField
    @Nullable
    public static CardDataItemForMain currentCard = null;

    @kotlin.jvm.JvmField
    @Nullable
    public static String currentCardKey = null;

    @kotlin.jvm.JvmField
    public static boolean isSelected = false;

    /**
     * Clears the flag, the list and the current card, but leaves currentCardKey as it is.
     */
    public final void reset() {
        isSelected = false;
        cards.clear();
        currentCard = null;
    }

}
