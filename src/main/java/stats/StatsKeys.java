/*
 * Shared parameter names and type values used when building statistics events.
 */
package stats;

public interface StatsKeys {

    String PARAM_KEYWORD = "keyword";
    String PARAM_FROM = "from";
    String PARAM_TYPE_1 = "1";
    String PARAM_TYPE_3 = "3";
    String PARAM_TYPE_4 = "4";
    String PARAM_TYPE_5 = "5";
}
