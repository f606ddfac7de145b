/*
 * Runnable that binds a NanoHTTPD server's socket and then accepts connections until that socket
 * closes, handing each client handler to the server's asyncRunner. A bind failure is stored in
 * startException instead of being thrown, and bound becomes true only on success. A starting
 * thread can therefore poll isBound and getStartException to learn the outcome.
 */
package httpserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Level;

import tv.yixia.base.daemon.protocols.http.NanoHTTPD;

public class SocketAcceptor implements Runnable
{
    public final int timeout;
    public NanoHTTPD server;
    public IOException startException;
    public boolean bound = false;

    public SocketAcceptor(NanoHTTPD server, int timeout)
    {
        this.server = server;
        this.timeout = timeout;
    }

    public IOException getStartException()
    {
        return startException;
    }

    public boolean isBound()
    {
        return bound;
    }

    @Override
    public void run()
    {
        try
        {
            // backlog of 50 pending connections
            server.getMyServerSocket().bind(server.hostname != null ? new InetSocketAddress(server.hostname, server.myPort) : new InetSocketAddress(server.myPort), 50);
            bound = true;
        }
        catch (IOException e)
        {
            this.startException = e;
            // On bind failure the thread ends without accepting any connection.
            return;
        }

        do
        {
            try
            {
                final Socket finalAccept = server.getMyServerSocket().accept();
                // A timeout of 0 or less leaves the accepted socket's read timeout at its default.
                if (this.timeout > 0)
                {
                    finalAccept.setSoTimeout(this.timeout);
                }
                final InputStream inputStream = finalAccept.getInputStream();
                server.asyncRunner.exec(server.createClientHandler(finalAccept, inputStream));
            }
            catch (IOException e)
            {
                // An accept or stream error is logged and the loop continues; only a closed server
                // socket ends it.
                NanoHTTPD.LOG.log(Level.FINE, "Communication with the client broken", e);
            }
        }
        while (!server.getMyServerSocket().isClosed());
    }
}
