/*
 * Declares four consecutive integer state codes, one through four, as interface constants.
 */
package app.friends;

public interface PlayStateConstants {
    int STATE_FIRST = 1;
    int STATE_SECOND = 2;
    int STATE_THIRD = 3;
    int STATE_FOURTH = 4;
}
