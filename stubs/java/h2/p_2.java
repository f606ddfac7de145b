// Stand-in for Glide's Target under its obfuscated name h2.p_2, as the load listeners name it;
// it is the served Glide 4.9.0 Target, and an imagetarget.CacheLog, so a listener typed with
// CacheLog targets is handed the view target itself (DallaVoManager checks for h2.g_2).
package h2;

import imagetarget.CacheLog;

public interface p_2<R> extends CacheLog<R> {
}
