package xa;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

import app.statistics.StatisticsHelper;

/**
 * Gives a parsed page's cards the statistics fields (source and place) that their show and
 * click reports carry.
 */
public final class ExposureReporter {

    private ExposureReporter() {
    }

    public static void report(List<CardDataItemForMain> cards, int source) {
        if (cards != null) {
            StatisticsHelper.assignPositions(cards, source);
        }
    }
}
