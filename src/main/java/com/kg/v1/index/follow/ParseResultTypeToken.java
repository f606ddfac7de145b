package com.kg.v1.index.follow;

import api.ServerResult;

import com.google.gson.reflect.TypeToken;

import app.media2.RecommendFeed;

/**
 * The subclass keeps the generic type ServerResult<RecommendFeed> at runtime for Gson, which
 * erasure would otherwise lose.
 */
public final class ParseResultTypeToken extends TypeToken<ServerResult<RecommendFeed>> {
}
