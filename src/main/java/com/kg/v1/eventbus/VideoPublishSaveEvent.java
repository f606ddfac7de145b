/*
 * Empty class whose type alone is the message it carries.
 */
package com.kg.v1.eventbus;

public class VideoPublishSaveEvent {

}
