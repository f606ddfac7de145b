package com.kg.v1.card;

/**
 * The block a card belongs to (header/footer blocks of a list).
 */
public enum BlockType {
    SplitLine, LocalVideo, UserMovie, TT_UserVideo
}
