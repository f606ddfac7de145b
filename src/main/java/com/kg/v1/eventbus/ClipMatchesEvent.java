/*
 * Event carrying clipboard content together with a string naming who produced it.
 */
package com.kg.v1.eventbus;

public class ClipMatchesEvent {

    public String fromWho;

    public String clipContent;


    public ClipMatchesEvent(String fromWho, String clipContent) {
        this.fromWho = fromWho;
        this.clipContent = clipContent;
    }

    public String getClipContent() {
        return clipContent;
    }

    public String getFromWho() {
        return fromWho;
    }


}
