/*
 * Event carrying one data string to pass from native code to JavaScript.
 */
package com.kg.v1.eventbus;

public class NativeCallJsEvent {

    public String data;

    public NativeCallJsEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
