// Stand-in for the OPPO push SDK's obfuscated app message type (o8.a_2); f() is its content.
package o8;

public class a_2 {
    public String content;

    public String f() {
        return content;
    }
}
