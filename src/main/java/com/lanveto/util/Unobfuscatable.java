package com.lanveto.util;

/**
 * Marker for classes whose names and members must survive code shrinking (they are reached by
 * name, e.g. from web pages or reflection). It has no members.
 */
public interface Unobfuscatable {
}
