// Stand-in for NanoHTTPD 3's server core (org.nanohttpd.protocols.http.NanoHTTPD, here under the
// app's renamed package tv.yixia.base.daemon, with the short member names the app calls): the
// served NanoHTTPD 2.3.1 has another layout. A plain blocking HTTP/1.0 server: the in-tree
// SocketAcceptor binds and accepts, each connection is read as one request (HttpSession), the
// interceptors (g) and then serve (a(HttpSession)) answer it, and the connection is closed.
package tv.yixia.base.daemon.protocols.http;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import function.Function;
import httpserver.HttpSession;
import httpserver.SocketAcceptor;
import tv.yixia.base.daemon.protocols.http.response.Response;

/**
 * A blocking server that answers one request per connection and then closes it, sending
 * Connection: close, whereas NanoHTTPD 3 keeps a connection open for further requests. The
 * interceptors in g are asked in order, and serve is called only if none of them answers.
 */
public abstract class NanoHTTPD {

    public static final Logger LOG = Logger.getLogger(NanoHTTPD.class.getName());

    /** runs each accepted connection on a thread of its own */
    public interface AsyncRunner {
        void exec(Runnable code);

        void closeAll();
    }

    public final String hostname;
    public final int myPort;
    public AsyncRunner asyncRunner = new DefaultAsyncRunner();
    /** interceptors: the first non-null response wins before serve is asked */
    public final List<Function<HttpSession, Response>> g = new CopyOnWriteArrayList<>();

    private volatile ServerSocket myServerSocket;
    private Thread myThread;

    public NanoHTTPD(String hostname, int port) {
        this.hostname = hostname;
        this.myPort = port;
    }

    public ServerSocket getMyServerSocket() {
        return myServerSocket;
    }

    /** start(timeout, daemon): binds and accepts on a thread; throws what binding threw */
    public void a(int timeout, boolean daemon) throws IOException {
        myServerSocket = new ServerSocket();
        myServerSocket.setReuseAddress(true);
        SocketAcceptor acceptor = new SocketAcceptor(this, timeout);
        myThread = new Thread(acceptor);
        myThread.setDaemon(daemon);
        myThread.setName("NanoHttpd Main Listener");
        myThread.start();
        while (!acceptor.isBound() && acceptor.getStartException() == null) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (acceptor.getStartException() != null) {
            throw acceptor.getStartException();
        }
    }

    /** the host name the server was made for */
    public String b() {
        return hostname;
    }

    /** the port it listens on, -1 when not listening */
    public int c() {
        return myServerSocket == null ? -1 : myServerSocket.getLocalPort();
    }

    /** stop: closes the server socket and the open connections */
    public void a() {
        try {
            a(myServerSocket);
            asyncRunner.closeAll();
            if (myThread != null) {
                myThread.join();
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Could not stop all connections", e);
        }
    }

    /** serve: the answer to one request */
    public abstract Response a(HttpSession session);

    public Runnable createClientHandler(final Socket socket, final InputStream inputStream) {
        return new Runnable() {
            @Override
            public void run() {
                OutputStream out = null;
                try {
                    out = socket.getOutputStream();
                    HttpSession session = HttpSession.read(inputStream);
                    Response response = null;
                    if (session != null) {
                        for (Function<HttpSession, Response> interceptor : g) {
                            response = interceptor.apply(session);
                            if (response != null) {
                                break;
                            }
                        }
                        if (response == null) {
                            response = a(session);
                        }
                    }
                    if (response == null) {
                        response = new Response(500, "text/plain", "no response".getBytes(Charset.forName("UTF-8")));
                    }
                    send(response, out);
                } catch (Exception e) {
                    LOG.log(Level.FINE, "Communication with the client broken", e);
                } finally {
                    a(out);
                    a(inputStream);
                    a(socket);
                    asyncRunner.closeAll();
                }
            }
        };
    }

    private static void send(Response response, OutputStream out) throws IOException {
        byte[] body = response.getData() == null ? new byte[0] : response.getData();
        StringBuilder head = new StringBuilder();
        // The reason phrase is OK for 200 and Error for any other status, whereas NanoHTTPD 3
        // writes each status's own description.
        head.append("HTTP/1.1 ").append(response.getStatus()).append(' ')
                .append(response.getStatus() == 200 ? "OK" : "Error").append("\r\n");
        head.append("Content-Type: ").append(response.getMimeType()).append("\r\n");
        for (String cookie : response.getCookieHeaders()) {
            head.append("Set-Cookie: ").append(cookie).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(Charset.forName("UTF-8")));
        out.write(body);
        out.flush();
    }

    /** safeClose */
    public static void a(Object closeable) {
        try {
            if (closeable instanceof Closeable) {
                ((Closeable) closeable).close();
            } else if (closeable instanceof Socket) {
                ((Socket) closeable).close();
            } else if (closeable instanceof ServerSocket) {
                ((ServerSocket) closeable).close();
            }
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Could not close", e);
        }
    }

    public static class DefaultAsyncRunner implements AsyncRunner {
        private long requestCount;
        private final List<Thread> running = new ArrayList<>();

        @Override
        public synchronized void exec(Runnable code) {
            requestCount++;
            Thread t = new Thread(code, "NanoHttpd Request Processor (#" + requestCount + ")");
            t.setDaemon(true);
            running.add(t);
            t.start();
        }

        @Override
        public synchronized void closeAll() {
            List<Thread> done = new ArrayList<>();
            for (Thread t : running) {
                if (!t.isAlive()) {
                    done.add(t);
                }
            }
            running.removeAll(done);
        }
    }
}
