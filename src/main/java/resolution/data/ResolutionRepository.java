/*
 * Contract shared by the remote, local and composite resolution sources: fetching the list and one
 * device's remote entry, and reading or saving stored resolutions.
 */
package resolution.data;

import io.reactivex.Observable;

import java.util.List;

import model.DeviceResolution;
import model.RemoteDeviceResolution;
import model.ResolutionListResponse;

public interface ResolutionRepository {

  String EMPTY = "";

  Observable<ResolutionListResponse> fetchResolutionList();

  Observable<DeviceResolution> getLocalResolution(String deviceName);

  void saveLocalResolutions(List<DeviceResolution> resolution);

  Observable<RemoteDeviceResolution> fetchDeviceResolution(String deviceName);
}
