// Stand-in for DBFlow's DatabaseStatement under its obfuscated name (DBFlow is not served).
package fi;

public interface g_2 extends database.DatabaseStatement {
}
