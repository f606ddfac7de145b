/*
 * Holds category list state in static fields. The INSTANCE methods read and replace those same
 * statics, so every caller shares one map of CardListGroup entries, one per category.
 */
package app.category.list;

import com.kg.v1.card.CardDataItemForMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CardListCache {

    public static boolean isLoaded = false;

    public static List<CardDataItemForMain> cachedCards = new ArrayList<>();

    public static CardDataItemForMain currentCard = null;

    public static HashMap<String, CardListGroup> cacheMap = new HashMap<>();
    public static final CardListCache INSTANCE = new CardListCache();

    public final void setCacheMap(HashMap<String, CardListGroup> cacheMap) {
        CardListCache.cacheMap = cacheMap;
    }

    public final HashMap<String, CardListGroup> getCacheMap() {
        return cacheMap;
    }

    /**
     * Leaves currentCard as it is; only the loaded flag, the map and cachedCards are reset.
     */
    public final void clear() {
        isLoaded = false;
        cacheMap.clear();
        cachedCards.clear();
    }
}
