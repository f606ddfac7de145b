/*
 * Has no fields, so its type alone is the whole message.
 */
package com.kg.v1.eventbus;

public class VideoPublishEvent {

}
