/*
 * Fetches resolution data from the server through ApiClient2. The list request carries a version
 * read from the resolution preferences, and the single-device request carries the device name.
 * Neither request is cached here; caching is added by the composite repository.
 */
package resolution.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.DeviceResolution;
import model.RemoteDeviceResolution;
import model.ResolutionListResponse;
import network.ApiClient2;
import io.reactivex.functions.Function;

public class RemoteResolutionRepository implements ResolutionRepository {

  public RemoteResolutionRepository() {
  }

  /**
   * Returns the lazily created instance from RemoteRepoHolder, which is built on its first access.
   */
  public static RemoteResolutionRepository getInstance() {
    return RemoteRepoHolder.INSTANCE;
  }

  @Override public Observable<ResolutionListResponse> fetchResolutionList() {
    Map<String, String> params = new HashMap<>();
    // The list request always sends a version parameter, falling back to the default below when
    // none is stored.
    params.put("version", getSavedVersion());

    // The returned Observable comes straight from the API and is not wrapped or transformed here.
    return ApiClient2.getInstance().getApi().getResolutionList(params);
  }

  private String getSavedVersion() {
    SharedPreferences preferences = AppContext.getContext().
        getSharedPreferences("resolution", Context.MODE_PRIVATE);
    // Reads the private resolution preferences file under the key ResolutionRepository.EMPTY, and
    // yields "0" when no value is stored.
    return preferences.getString(ResolutionRepository.EMPTY, "0");
  }

  @Override
  public Observable<RemoteDeviceResolution> fetchDeviceResolution(String deviceName) {

    Map<String, String> params = new HashMap<>();
    params.put("device_name", deviceName);

    return ApiClient2.getInstance().getApi().getDeviceResolution(params).map(
        new Function<RemoteDeviceResolution, RemoteDeviceResolution>() {
          @Override public RemoteDeviceResolution apply(RemoteDeviceResolution response)
              throws Exception {
            return response;
          }
        });
  }

  @Override public Observable<DeviceResolution> getLocalResolution(String deviceName) {
    return null;
  }

  @Override public void saveLocalResolutions(List<DeviceResolution> resolution) {
    return;
  }

  public static final class RemoteRepoHolder {
    public static final RemoteResolutionRepository INSTANCE = new RemoteResolutionRepository();
  }
}
