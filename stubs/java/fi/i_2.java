// Stand-in for DBFlow's DatabaseWrapper under its obfuscated name (DBFlow is not served).
package fi;

public interface i_2 extends database.DatabaseWrapper {
}
