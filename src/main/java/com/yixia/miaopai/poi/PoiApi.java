/*
 * Declares the server's two place lookups used by PoiService. nearby sends a point as doubles with
 * a keyword, a page and a count, while search sends only a keyword, a page and a count. Both
 * answer a BaseApiListData of MpPoiBean.
 */
package com.yixia.miaopai.poi;

import com.yixia.base.net.request.ApiRequest;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.bean.search.user.BaseApiListData;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** Places for a video's location: near a point (optionally matching a word), or by word anywhere. */
public interface PoiApi {

    @GET("poi/nearby.json")
    ApiRequest<BaseApiListData<MpPoiBean>> nearby(@Query("lat") double latitude, @Query("lng") double longitude,
                                                  @Query("keyword") String keyword, @Query("page") int page,
                                                  @Query("count") int count);

    @GET("poi/search.json")
    ApiRequest<BaseApiListData<MpPoiBean>> search(@Query("keyword") String keyword, @Query("page") int page,
                                                  @Query("count") int count);
}
