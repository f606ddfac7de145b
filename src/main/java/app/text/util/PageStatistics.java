package app.text.util;

public class PageStatistics {
}
