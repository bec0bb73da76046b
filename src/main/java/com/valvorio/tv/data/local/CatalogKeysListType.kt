package com.valvorio.tv.data.local

import com.google.gson.reflect.TypeToken

// Gson type token for a JSON array of catalog keys.
internal class CatalogKeysListType : TypeToken<List<String>>()
