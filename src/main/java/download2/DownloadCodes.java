/*
 * Shared integer codes: error codes from 100, with 0 meaning no error, and download type codes 0
 * through 9.
 */
package download2;

public interface DownloadCodes {

    /*getType error code*/
    int ERROR_NONE = 0;
    int ERROR_UNKNOWN = 100;
    int ERROR_NETWORK = 101;
    int ERROR_IO = 102;
    int ERROR_CANCELED = 103;

    /*getType Type*/
    int TYPE_DEFAULT = 0;
    int TYPE_FILE = 1;
    int TYPE_APK = 2;
    int TYPE_ZIP = 3;
    int TYPE_IMAGE = 4;
    int TYPE_VIDEO = 5;
    int TYPE_AUDIO = 6;
    int TYPE_TEXT = 7;
    int TYPE_OTHER = 8;
    int TYPE_PATCH = 9;
}
