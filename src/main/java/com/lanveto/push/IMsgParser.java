package com.lanveto.push;

/**
 * Turns a raw channel message into a filled message, or null when it cannot be read.
 */
public interface IMsgParser<T> {

    IMessage parse(T message);
}
