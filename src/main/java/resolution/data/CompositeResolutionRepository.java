/*
 * Combines a remote and a local ResolutionRepository behind one interface: device and list fetches
 * go to the remote source, while local lookups and saves go to the local one. Each list response
 * that passes through is also written to the local source as a side effect, which links the two
 * sources.
 */
package resolution.data;

import io.reactivex.Observable;

import java.util.List;

import model.DeviceResolution;
import model.RemoteDeviceResolution;
import model.ResolutionListResponse;
import io.reactivex.functions.Consumer;

public class CompositeResolutionRepository implements ResolutionRepository {
  public static final String TAG = "d";

  public static volatile CompositeResolutionRepository instance = null;

  public ResolutionRepository remoteRepo;
  public ResolutionRepository localRepo;

  /**
   * Uses double-checked locking on the volatile field, so only the first call builds the instance;
   * later calls return that instance and ignore their arguments.
   */
  public static CompositeResolutionRepository getInstance(ResolutionRepository remoteRepo,
      ResolutionRepository localRepo) {
    if (instance == null) {
      synchronized (CompositeResolutionRepository.class) {
        if (instance == null) {
          instance = new CompositeResolutionRepository(remoteRepo, localRepo);
        }
      }
    }
    return instance;
  }

  public CompositeResolutionRepository(ResolutionRepository remoteRepo,
      ResolutionRepository localRepo) {
    this.remoteRepo = remoteRepo;
    this.localRepo = localRepo;
  }

  @Override
  public Observable<RemoteDeviceResolution> fetchDeviceResolution(String deviceName) {
    return remoteRepo.fetchDeviceResolution(deviceName);
  }

  @Override
  public Observable<ResolutionListResponse> fetchResolutionList() {
    // doOnNext runs for each emitted response before subscribers see it, and it passes the remote
    // result on unchanged.
    return this.remoteRepo.fetchResolutionList()
        .doOnNext(new Consumer<ResolutionListResponse>() {
          @Override public void accept(ResolutionListResponse response) throws Exception {
            // Caching is skipped when the response, its data or its device list is null, and also
            // when the list is empty.
            if ((response != null) && (response.getData() != null)
                && (response.getData().getDeviceResolutions() != null)) {
              if (!(response.getData().getDeviceResolutions().isEmpty())) {
                // The save goes through this class's own method, so it lands in localRepo.
                CompositeResolutionRepository.this
                    .saveLocalResolutions(response.getData().getDeviceResolutions());
              }
            }
          }
        });
  }

  @Override
  public Observable<DeviceResolution> getLocalResolution(String deviceName) {
    return this.localRepo.getLocalResolution(deviceName);
  }

  @Override
  public void saveLocalResolutions(List<DeviceResolution> resolution) {
    this.localRepo.saveLocalResolutions(resolution);
  }
}
