package api.marker;

import android.support.annotation.RestrictTo;

/**
 * 标记接口
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ApiMarker {
}
