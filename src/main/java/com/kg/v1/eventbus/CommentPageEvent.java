package com.kg.v1.eventbus;

/**
 * The comment page opened or closed; receivers check the page state themselves.
 */
public class CommentPageEvent {
}
