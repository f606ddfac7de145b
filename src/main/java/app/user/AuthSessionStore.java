package app.user;

public class AuthSessionStore {
}
