package app.social;

public class ShareAuthResult {
}
