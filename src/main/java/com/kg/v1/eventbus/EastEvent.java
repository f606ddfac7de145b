/*
 * Immutable event that carries one of three event codes and whether a third-party SDK was
 * involved.
 */
package com.kg.v1.eventbus;

public class EastEvent {
    public static final int event_enter = 1;
    public static final int event_clickObtainReward = 2;
    public static final int event_ad_click = 3;

    public final int event;
    public final boolean isThirdSDK;



    /**
     * Shortcut constructor: isThirdSDK is always false.
     */
    public EastEvent(int event) {
        this(event,false);
    }

    public int getEvent() {
        return event;
    }

    public boolean isThirdSDK() {
        return isThirdSDK;
    }

    public EastEvent(int event,boolean isThirdSDK){
        this.event = event;
        this.isThirdSDK = isThirdSDK;
    }
}
