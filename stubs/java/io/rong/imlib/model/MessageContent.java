// Stand-in for the Rong IM library's message content base (io.rong.imlib.model.MessageContent; the Rong SDK
// is not served): what a message carries. A kind of content turns itself into the bytes sent (encode).
package io.rong.imlib.model;

public abstract class MessageContent {

    public abstract byte[] encode();
}
