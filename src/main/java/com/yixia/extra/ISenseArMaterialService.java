package com.yixia.extra;

/**
 * The AR effects (stickers) of the recorder, which a plugin provides through RService; the recorder
 * offers effects only when one is registered. senseTimeCheck checks the effects engine's licence.
 */
public interface ISenseArMaterialService {
    void senseTimeCheck();
}
