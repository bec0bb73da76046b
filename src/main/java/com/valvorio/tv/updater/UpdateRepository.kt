/*
 * Asks GitHub's release API for the app's latest release and turns it into an UpdateInfo. It picks
 * the first APK among the release's assets.
 */
package com.valvorio.tv.updater

import com.valvorio.tv.data.remote.api.GitHubReleaseApi
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A release offered as an update: its tag, its Markdown notes and its APK asset, if it has one.
 */
data class UpdateInfo(
    val tag: String,
    val notes: String?,
    val apkName: String?,
    val apkUrl: String?,
)

@Singleton
class UpdateRepository @Inject constructor(
    private val gitHubReleaseApi: GitHubReleaseApi,
) {
    /** The app's latest GitHub release; throws IOException when GitHub does not answer with one. */
    suspend fun getLatestUpdate(): UpdateInfo {
        val response = gitHubReleaseApi.getLatestRelease(OWNER, REPO)
        val release = response.body()
        val tag = release?.tagName
        // Once tag is known to be non-null, release is non-null below as well.
        if (!response.isSuccessful || tag == null) throw IOException("GitHub answered HTTP ${response.code()}")
        // Takes the first asset whose name ends in ".apk". An asset without a name never matches,
        // and a release with no APK gives a null name and URL.
        val apk = release.assets.firstOrNull { it.name.orEmpty().endsWith(".apk") }
        return UpdateInfo(tag = tag, notes = release.body, apkName = apk?.name, apkUrl = apk?.browserDownloadUrl)
    }

    private companion object {
        const val OWNER = "valvorio"
        const val REPO = "valvorio-tv"
    }
}
