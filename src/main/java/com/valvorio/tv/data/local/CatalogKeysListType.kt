package com.valvorio.tv.data.local

import com.google.gson.reflect.TypeToken

// Gson type token for a JSON array of catalog keys.
private class CatalogKeysListType : TypeToken<List<String>>()
