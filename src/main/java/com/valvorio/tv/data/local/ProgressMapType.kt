/*
 * Captures the generic type Map<String, WatchProgress> so that Gson can deserialize it.
 */
package com.valvorio.tv.data.local

import com.google.gson.reflect.TypeToken
import com.valvorio.tv.domain.model.WatchProgress

class ProgressMapType internal constructor() : TypeToken<Map<String, WatchProgress>>()
