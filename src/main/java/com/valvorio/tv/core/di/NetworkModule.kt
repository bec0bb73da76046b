/*
 * Builds every HTTP client, JSON codec and Retrofit service the app injects, each as a singleton
 * of the app-wide component. @Named qualifiers route each derived client into its own Retrofit,
 * and each Retrofit into the matching API interface. Services that have no named client use the
 * base client directly. Both addon paths create AddonApi from the same interface and base URL and
 * differ only in read timeout, so the unqualified AddonApi and the addonStreams one are separate
 * instances.
 */
package com.valvorio.tv.core.di

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.valvorio.tv.data.remote.api.AddonApi
import com.valvorio.tv.data.remote.api.AniSkipApi
import com.valvorio.tv.data.remote.api.AnimeSkipApi
import com.valvorio.tv.data.remote.api.ArmApi
import com.valvorio.tv.data.remote.api.GitHubReleaseApi
import com.valvorio.tv.data.remote.api.IntroDbApi
import com.valvorio.tv.data.remote.api.MDBListApi
import com.valvorio.tv.data.remote.api.RpdbApi
import com.valvorio.tv.data.remote.api.TmdbApi
import com.valvorio.tv.data.remote.api.TopPostersApi
import com.valvorio.tv.data.remote.api.TraktApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * One base OkHttpClient; the addon catalog, addon streams, Trakt and MDBList calls get clients
 * derived from it, Trakt's with its API key and version headers. Each service has its own Retrofit
 * on the shared Moshi, which takes the project's hand-written adapters by class name and reads
 * other Kotlin DTOs by reflection.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * Caches responses on disk under cacheDir/http_cache, up to 50L * 1024 * 1024 = 52,428,800
     * bytes. It allows 15 s to connect and 30 s between reads. Clients derived through newBuilder
     * share this cache and connection pool and inherit any setting they do not override.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(@ApplicationContext context: Context): OkHttpClient =
        OkHttpClient.Builder()
            .cache(Cache(File(context.cacheDir, "http_cache"), 50L * 1024 * 1024))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

    /**
     * Only the read timeout drops to 20 s; the connect timeout and cache come from the base
     * client.
     */
    @Provides
    @Singleton
    @Named("addonCatalog")
    fun provideAddonCatalogOkHttpClient(okHttpClient: OkHttpClient): OkHttpClient =
        okHttpClient.newBuilder().readTimeout(20, TimeUnit.SECONDS).build()

    /**
     * Stream lookups get 60 s between reads, which is twice the base 30 s and three times the
     * catalog's 20 s.
     */
    @Provides
    @Singleton
    @Named("addonStreams")
    fun provideAddonStreamsOkHttpClient(okHttpClient: OkHttpClient): OkHttpClient =
        okHttpClient.newBuilder().readTimeout(60, TimeUnit.SECONDS).build()

    /**
     * Every request through this client gets trakt-api-version 2 and the client id. header
     * replaces any value already set under these names, so a per-call value for them is
     * overwritten.
     */
    @Provides
    @Singleton
    @Named("trakt")
    fun provideTraktOkHttpClient(okHttpClient: OkHttpClient): OkHttpClient =
        okHttpClient.newBuilder()
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .header("trakt-api-version", "2")
                        .header("trakt-api-key", ServiceEndpoints.traktClientId)
                        .build(),
                )
            }
            .build()

    /**
     * Makes an unchanged copy of the base client with the same cache and timeouts. Only the
     * mdbList Retrofit receives it, through its name.
     */
    @Provides
    @Singleton
    @Named("mdbList")
    fun provideMDBListOkHttpClient(okHttpClient: OkHttpClient): OkHttpClient =
        okHttpClient.newBuilder().build()

    /**
     * Only KotlinJsonAdapterFactory is registered, so Kotlin classes are read by reflection,
     * honouring constructor defaults and non-null types.
     */
    @Provides
    @Singleton
    fun provideMoshi(): Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * Shared builder for every Retrofit in this module. Retrofit throws IllegalArgumentException
     * at build time when a base URL has a path that does not end in a slash, so each
     * ServiceEndpoints value must end in one.
     */
    private fun retrofit(baseUrl: String, okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    /**
     * Both addon Retrofits use ServiceEndpoints.ADDON_PLACEHOLDER as base URL, so only the client
     * passed in tells them apart.
     */
    @Provides
    @Singleton
    @Named("addonCatalog")
    fun provideRetrofit(@Named("addonCatalog") okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.ADDON_PLACEHOLDER, okHttpClient, moshi)

    @Provides
    @Singleton
    @Named("addonStreams")
    fun provideAddonStreamsRetrofit(@Named("addonStreams") okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.ADDON_PLACEHOLDER, okHttpClient, moshi)

    /**
     * Takes the trakt-named client, so every TraktApi call carries the two headers added above.
     */
    @Provides
    @Singleton
    @Named("trakt")
    fun provideTraktRetrofit(@Named("trakt") okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.trakt, okHttpClient, moshi)

    @Provides
    @Singleton
    @Named("mdbList")
    fun provideMDBListRetrofit(@Named("mdbList") okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.mdbList, okHttpClient, moshi)

    /**
     * From here on each Retrofit takes the unqualified base client, so these services keep the 30
     * s read timeout and get no extra headers.
     */
    @Provides
    @Singleton
    @Named("animeSkip")
    fun provideAnimeSkipGqlRetrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.animeSkip, okHttpClient, moshi)

    @Provides
    @Singleton
    @Named("tmdb")
    fun provideTmdbRetrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.tmdb, okHttpClient, moshi)

    @Provides
    @Singleton
    @Named("introDb")
    fun provideIntroDbRetrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.introDb, okHttpClient, moshi)

    @Provides
    @Singleton
    @Named("aniSkip")
    fun provideAniSkipRetrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.aniSkip, okHttpClient, moshi)

    @Provides
    @Singleton
    @Named("arm")
    fun provideArmRetrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.arm, okHttpClient, moshi)

    @Provides
    @Singleton
    @Named("rpdb")
    fun provideRpdbRetrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.rpdb, okHttpClient, moshi)

    @Provides
    @Singleton
    @Named("topPosters")
    fun provideTopPostersRetrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.topPosters, okHttpClient, moshi)

    @Provides
    @Singleton
    @Named("gitHub")
    fun provideGitHubRetrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        retrofit(ServiceEndpoints.gitHub, okHttpClient, moshi)

    /**
     * AddonApi injected without a name comes from the addonCatalog Retrofit and so has the 20 s
     * read timeout.
     */
    @Provides
    @Singleton
    fun provideAddonApi(@Named("addonCatalog") retrofit: Retrofit): AddonApi = retrofit.create(AddonApi::class.java)

    @Provides
    @Singleton
    @Named("addonStreams")
    fun provideAddonStreamsApi(@Named("addonStreams") retrofit: Retrofit): AddonApi = retrofit.create(AddonApi::class.java)

    /**
     * The qualifier on the parameter decides both the base URL and the headers this interface
     * sees.
     */
    @Provides
    @Singleton
    fun provideTraktApi(@Named("trakt") retrofit: Retrofit): TraktApi = retrofit.create(TraktApi::class.java)

    @Provides
    @Singleton
    fun provideMDBListApi(@Named("mdbList") retrofit: Retrofit): MDBListApi = retrofit.create(MDBListApi::class.java)

    @Provides
    @Singleton
    fun provideAnimeSkipApi(@Named("animeSkip") retrofit: Retrofit): AnimeSkipApi = retrofit.create(AnimeSkipApi::class.java)

    @Provides
    @Singleton
    fun provideTmdbApi(@Named("tmdb") retrofit: Retrofit): TmdbApi = retrofit.create(TmdbApi::class.java)

    @Provides
    @Singleton
    fun provideIntroDbApi(@Named("introDb") retrofit: Retrofit): IntroDbApi = retrofit.create(IntroDbApi::class.java)

    @Provides
    @Singleton
    fun provideAniSkipApi(@Named("aniSkip") retrofit: Retrofit): AniSkipApi = retrofit.create(AniSkipApi::class.java)

    @Provides
    @Singleton
    fun provideArmApi(@Named("arm") retrofit: Retrofit): ArmApi = retrofit.create(ArmApi::class.java)

    @Provides
    @Singleton
    fun provideRpdbApi(@Named("rpdb") retrofit: Retrofit): RpdbApi = retrofit.create(RpdbApi::class.java)

    @Provides
    @Singleton
    fun provideTopPostersApi(@Named("topPosters") retrofit: Retrofit): TopPostersApi = retrofit.create(TopPostersApi::class.java)

    @Provides
    @Singleton
    fun provideGitHubReleaseApi(@Named("gitHub") retrofit: Retrofit): GitHubReleaseApi = retrofit.create(GitHubReleaseApi::class.java)
}
