// Stand-in for the TDialog library's OnBindViewListener (obfuscated as u4.a_2): fills the
// dialog's views once they are inflated.
package u4;

public interface a_2 {
    void a(s4.b_2 holder);
}
