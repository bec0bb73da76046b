package com.valvorio.tv.domain.model

/**
 * Where the library comes from: the titles kept on this device, or Trakt's lists once Trakt is
 * connected.
 */
enum class LibrarySourceMode { LOCAL, TRAKT }
