// Stand-in for the OPPO push SDK's obfuscated pass-through message type (o8.h_2); f() is its content.
package o8;

public class h_2 {
    public String content;

    public String f() {
        return content;
    }
}
