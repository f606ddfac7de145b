package tv.yixia.bbgame.model;

import java.util.List;

/**
 * The game centre index's carousel (IndexData.carousel): the banners it turns through.
 */
public class BannerModel {

    public List<BannerData> banners;
}
