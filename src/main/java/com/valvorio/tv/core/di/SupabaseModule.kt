/*
 * Builds one Supabase client with Auth and Postgrest installed, and exposes those two plugins as
 * singletons of their own, read off that same client.
 */
package com.valvorio.tv.core.di

import android.content.Context
import com.valvorio.tv.data.local.SupabaseSessionStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.postgrest.postgrest
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SupabaseModule {
    /**
     * ServiceEndpoints is read only when this singleton is built, so later property changes do not
     * move it.
     */
    @Provides
    @Singleton
    fun provideSupabaseClient(@ApplicationContext context: Context): SupabaseClient =
        createSupabaseClient(ServiceEndpoints.supabase, ServiceEndpoints.supabaseKey) {
            // The session is kept in the app's own storage, not in the machine's shared Java preferences.
            install(Auth) { sessionManager = SupabaseSessionStore(context) }
            // The Auth and Postgrest providers below read these plugins off the client, so both
            // need to be installed here.
            install(Postgrest)
        }

    @Provides
    @Singleton
    fun provideSupabaseAuth(client: SupabaseClient): Auth = client.auth

    @Provides
    @Singleton
    fun provideSupabasePostgrest(client: SupabaseClient): Postgrest = client.postgrest
}
