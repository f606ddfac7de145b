package network;

import java.util.Map;

import io.reactivex.Observable;
import model.RemoteDeviceResolution;
import model.ResolutionListResponse;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The recording-resolution service that RemoteResolutionRepository reads through ApiClient2: the
 * list of device resolutions newer than a version, and the resolution for one device name.
 */
public interface ResolutionApi {

    @FormUrlEncoded
    @POST("resolution/list")
    Observable<ResolutionListResponse> getResolutionList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("resolution/device")
    Observable<RemoteDeviceResolution> getDeviceResolution(@FieldMap Map<String, String> params);
}
