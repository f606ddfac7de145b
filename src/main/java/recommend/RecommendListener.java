package recommend;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

/** Told how the request for a video's recommended (related) videos ended. */
public interface RecommendListener {

    /** The recommended videos' cards, or null when the reply held none that parse. */
    void onLoadRecommendSuccess(List<CardDataItemForMain> bbMediaList);

    void onLoadRecommendFailure();
}
