// Stand-in for DBFlow's DatabaseHolder (DBFlow is not served), in the package the generated holders
// and the database initialisers import it from; it adds nothing to DBFlow's
// com.raizlabs.android.dbflow.config.DatabaseHolder.
package config;

public abstract class DatabaseHolder extends com.raizlabs.android.dbflow.config.DatabaseHolder {
}
