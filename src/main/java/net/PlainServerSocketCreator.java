/*
 * Supplies a new unbound plain ServerSocket on each call, for code taking server socket suppliers.
 */
package net;

import java.io.IOException;
import java.net.ServerSocket;

import function.ThrowingSupplier;

public class PlainServerSocketCreator implements ThrowingSupplier<ServerSocket, IOException> {
    @Override
    public ServerSocket get() throws IOException {
        return new ServerSocket();
    }
}
