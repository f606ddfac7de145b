package resolution.data;

import gm.z_2;

import java.util.List;

import model.DeviceResolution;
import model.RemoteDeviceResolution;
import model.ResolutionListResponse;

public interface ResolutionRepository {

  /**
   * RemoteResolutionRepository also uses this as the preferences key under which the resolution
   * list version is read.
   */
  String EMPTY = "";

  z_2<ResolutionListResponse> fetchResolutionList();

  z_2<DeviceResolution> getLocalResolution(String deviceName);

  void saveLocalResolutions(List<DeviceResolution> resolution);

  z_2<RemoteDeviceResolution> fetchDeviceResolution(String deviceName);
}
