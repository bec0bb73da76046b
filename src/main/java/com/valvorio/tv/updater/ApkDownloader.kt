package com.valvorio.tv.updater

import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Singleton
class ApkDownloader @Inject constructor(
    private val okHttpClient: OkHttpClient,
)
