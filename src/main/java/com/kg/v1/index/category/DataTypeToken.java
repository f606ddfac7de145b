/*
 * Captures the generic ServerResult type so Gson can deserialize it.
 */
package com.kg.v1.index.category;

import api.ServerResult;

import com.google.gson.reflect.TypeToken;

public final class DataTypeToken extends TypeToken<ServerResult<CategoryDataWrapper>> {
}
