/*
 * Payload-free event; receivers react to its type alone.
 */
package com.kg.v1.eventbus;

//进入设置界面
public class PlayerSettingEvent {
    public PlayerSettingEvent(){

    }
}
