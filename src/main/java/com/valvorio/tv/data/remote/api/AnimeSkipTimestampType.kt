package com.valvorio.tv.data.remote.api

/**
 * Kind of an AnimeSkip timestamp (intro, recap, ...); its fields come with the skip-time services.
 */
class AnimeSkipTimestampType
