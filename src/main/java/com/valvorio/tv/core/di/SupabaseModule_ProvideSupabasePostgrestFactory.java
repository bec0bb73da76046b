/*
 * Supplies Postgrest by taking the SupabaseClient from its provider and passing it to
 * SupabaseModule's provideSupabasePostgrest, which returns the client's postgrest plugin. A null
 * result fails in checkNotNullFromProvides.
 */
package com.valvorio.tv.core.di;

import io.github.jan.supabase.SupabaseClient;
import io.github.jan.supabase.postgrest.Postgrest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SupabaseModule_ProvideSupabasePostgrestFactory implements Factory<Postgrest> {
  private final Provider<SupabaseClient> clientProvider;

  private SupabaseModule_ProvideSupabasePostgrestFactory(Provider<SupabaseClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Postgrest get() {
    // The client provider is asked on every call, and no Postgrest is cached here, so it always
    // comes from the current client.
    return provideSupabasePostgrest(clientProvider.get());
  }

  public static SupabaseModule_ProvideSupabasePostgrestFactory create(Provider<SupabaseClient> clientProvider) {
    return new SupabaseModule_ProvideSupabasePostgrestFactory(clientProvider);
  }

  public static Postgrest provideSupabasePostgrest(SupabaseClient client) {
    return Preconditions.checkNotNullFromProvides(SupabaseModule.INSTANCE.provideSupabasePostgrest(client));
  }
}
