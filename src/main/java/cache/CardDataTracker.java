package cache;

public class CardDataTracker {
}
