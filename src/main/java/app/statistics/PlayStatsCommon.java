package app.statistics;

/**
 * Marks the statistics reporters (play, pre-cache, app life, the general reporter), which all send
 * their events through the same analytics path.
 */
public interface PlayStatsCommon {
}
