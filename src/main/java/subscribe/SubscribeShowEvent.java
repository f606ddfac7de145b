package subscribe;

/** Asks the main page to bring its home tab's subscriptions page to the front. */
public class SubscribeShowEvent {
}
