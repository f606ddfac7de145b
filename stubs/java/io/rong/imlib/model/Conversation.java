// Stand-in for the Rong IM library's conversation (io.rong.imlib.model.Conversation; the Rong SDK is not
// served): the kinds of conversation the app opens.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM;

        /** The name of the kind in a conversation's address (private, group, system). */
        public String getName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
