/*
 * Describes a channel entry by id, title, logo and a new-update flag. BasicChannelItem stores only
 * the id: it returns null for title and logo and false for isNewUpdate, and setNewUpdate does
 * nothing.
 */
package app.media2;

public interface ChannelItem {
    String getId();

    void setId(String id);

    String getTitle();

    String getLogo();

    boolean isNewUpdate();

    void setNewUpdate(boolean newUpdate);

    class BasicChannelItem implements ChannelItem {
        public String id;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getLogo() {
            return null;
        }

        @Override
        public boolean isNewUpdate() {
            return false;
        }

        @Override
        public void setNewUpdate(boolean newUpdate) {

        }

        @Override
        public void setId(String id) {
            this.id = id;
        }
    }
}
