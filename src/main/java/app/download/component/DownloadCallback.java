package app.download.component;

public class DownloadCallback {
}
