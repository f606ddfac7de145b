package app.localserver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kg.v1.ads.utils.SyvaZoHelper;
import com.lanveto.push.PushLog;

import function.Function;

import httpserver.HttpSession;

import tv.yixia.base.daemon.protocols.http.NanoHTTPD;
import tv.yixia.base.daemon.protocols.http.response.Response;

public class LocalServer {
    public static final String TAG = "LocalServer";
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 52511;
    public static final String QUERY_KEY_SCHEME = "s";
    public Context context;
    /**
     * Set before the server is built, so a second start call only logs. It is reset to false only
     * when setup throws.
     */
    public volatile boolean started = false;

    public void start(Context appContext) {
        context = appContext;
        LocalHttpServer localHttpServer = null;
        try {
            if (!started) {
                started = true;
                long start = System.currentTimeMillis();
                PushLog.d(TAG, "start local server");
                localHttpServer = new LocalHttpServer(context, HOST, PORT);
                localHttpServer.a(10000, true);
                PushLog.d(TAG, "start local server succ :" + "total time=" + (System.currentTimeMillis() - start) + "ms");
                PushLog.d(TAG, "listen on:" + localHttpServer.b() + ":" + localHttpServer.c());
            } else {
                if (PushLog.isDebug()) {
                    PushLog.d(TAG, "local server is running!");
                }
            }
        } catch (Throwable t) {
            // Any failure clears the flag so a later start can try again. The finally block then
            // calls a() on the server object if one was created.
            PushLog.d(TAG, "init local server err:" + t);
            started = false;
        } finally {
            try {
                if (!started && localHttpServer != null) {
                    localHttpServer.a();
                }
            } catch (Throwable t) {

            }
        }
    }

    public static class LocalHttpServer extends NanoHTTPD {
        public Context context;

        public LocalHttpServer(Context context, String host, int port) {
            super(host, port);
            this.context = context;
        }

        @Override
        public Response a(HttpSession session) {
            // The functions in g get first refusal. The first non-null Response is returned and
            // the built-in route is skipped.
            for (Function<HttpSession, Response> function : g) {
                Response result = function.apply(session);
                if (result != null) {
                    return result;
                }
            }
            String uri = session.getUri();
            String queryString = session.getQueryString();
            PushLog.d(TAG, "request path:" + uri);
            PushLog.d(TAG, "request params:" + queryString);
            // matches requires the whole path to fit, so only "/bb" and "/bb/" pass. Anything
            // else, including an empty path, gets "err".
            if (!TextUtils.isEmpty(uri) && uri.matches("/b(b$|b/$)")) {
                try {
                    Intent intent = new Intent();
                    Uri parsedUrl = uri.startsWith("/")
                            ? Uri.parse(HOST + uri + "?" + queryString)
                            : Uri.parse(uri + "?" + queryString);
                    PushLog.d(TAG, "request url=" + parsedUrl.toString());
                    String schemeUri = parsedUrl.getQueryParameter(QUERY_KEY_SCHEME);
                    PushLog.d(TAG, "scheme=" + schemeUri);
                    Uri scheme = Uri.parse(schemeUri);
                    // only the app's own deep links, as its exported scheme entry takes them
                    if (!SyvaZoHelper.isAppScheme(scheme.getScheme())) {
                        return Response.e("err");
                    }
                    intent.setData(scheme);
                    intent.setPackage(context.getPackageName());
                    // FLAG_ACTIVITY_NEW_TASK is required because the stored Context need not be an
                    // Activity. setPackage keeps the intent inside this app.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return Response.e("ok");
                } catch (Throwable t) {
                    PushLog.d(TAG, "start activity err" + t.toString());
                    return Response.e("err");
                }
            }
            return Response.e("err");
        }
    }
}
