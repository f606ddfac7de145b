// Stand-in for DBFlow's IProperty under its obfuscated name (DBFlow is not served).
package zh;

public interface a_2 extends property.IProperty {
}
