package com.valvorio.tv.data.remote.api

/** One of a title's videos in [TmdbVideosResponse]; no field of it is read yet. */
class TmdbVideoResult
