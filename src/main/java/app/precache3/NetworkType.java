/*
 * Integer constants telling Wi-Fi and mobile networks apart, extending the upload config contract.
 */
package app.precache3;

import common.BaseUploadConfig;

public interface NetworkType extends BaseUploadConfig {
    int NETWORK_WIFI = 1;
    int NETWORK_MOBILE = 2;
}
