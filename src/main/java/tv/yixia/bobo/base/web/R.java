package tv.yixia.bobo.base.web;

public final class R {
    public static final class string {
        public static final int bb_webview_cancel = 2131689740;
        public static final int bb_webview_error_ssl_cert_invalid = 2131689741;
        public static final int bb_webview_ok = 2131689742;
        public static final int app_name = 2131689525;
    }
}
