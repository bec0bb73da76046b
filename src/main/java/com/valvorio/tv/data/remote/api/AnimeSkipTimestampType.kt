package com.valvorio.tv.data.remote.api

/** Kind of an AnimeSkip timestamp, by its name: Intro, Recap, Credits, Canon, ... */
data class AnimeSkipTimestampType(val name: String)
