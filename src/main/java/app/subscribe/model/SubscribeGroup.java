package app.subscribe.model;

/**
 * One message category of the message-cate list (MessagePresenter reads each entry of data.list
 * with Gson). MessageFragment binds it to the CategoryBinder whose tag equals its name.
 */
public class SubscribeGroup {

    public String name;

    /** The category's unread messages. */
    public int num;

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }
}
