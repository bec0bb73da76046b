/*
 * Supplies Auth by taking the SupabaseClient from its provider and passing it to SupabaseModule's
 * provideSupabaseAuth, which returns the client's auth plugin. A null result fails in
 * checkNotNullFromProvides.
 */
package com.valvorio.tv.core.di;

import io.github.jan.supabase.SupabaseClient;
import io.github.jan.supabase.auth.Auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SupabaseModule_ProvideSupabaseAuthFactory implements Factory<Auth> {
  private final Provider<SupabaseClient> clientProvider;

  private SupabaseModule_ProvideSupabaseAuthFactory(Provider<SupabaseClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Auth get() {
    // The client provider is read on every call, and this factory keeps no Auth of its own.
    return provideSupabaseAuth(clientProvider.get());
  }

  public static SupabaseModule_ProvideSupabaseAuthFactory create(Provider<SupabaseClient> clientProvider) {
    return new SupabaseModule_ProvideSupabaseAuthFactory(clientProvider);
  }

  public static Auth provideSupabaseAuth(SupabaseClient client) {
    return Preconditions.checkNotNullFromProvides(SupabaseModule.INSTANCE.provideSupabaseAuth(client));
  }
}
