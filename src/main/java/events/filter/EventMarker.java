/*
 * Source-retention marker annotation placed on FilteredObserver.doFilters' list parameter.
 */
package events.filter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
//事件标记，为了看出Event在filters 参数中指代事件过滤的值 ，但对 注释本身是没有意义的。
public @interface EventMarker
{
}
