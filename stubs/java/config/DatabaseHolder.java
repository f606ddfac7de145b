// Stand-in for DBFlow's DatabaseHolder (DBFlow is not served), the name the generated holders
// and the database initialisers use.
package config;

public abstract class DatabaseHolder extends sh.d_2 {
}
