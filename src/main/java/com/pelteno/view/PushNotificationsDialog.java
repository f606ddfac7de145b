package com.pelteno.view;

/**
 * The prompt that asks the user to turn on push notifications: where it is shown (Type) and what
 * the user answered (Callback).
 */
public class PushNotificationsDialog {

    /** Where the prompt sits: in the feed, at the bottom of the feed, on a detail page, over the message tab. */
    public enum Type {
        Flow,
        Flow_Buttom,
        Details_Flow,
        Message_Buttom,
        Message_Buttom_padding
    }

    public interface Callback {
        void confirm();

        void cancel();
    }
}
