/*
 * Supplies the SupabaseClient by taking a Context from its provider and passing it to
 * SupabaseModule's provideSupabaseClient, failing if that returns null.
 */
package com.valvorio.tv.core.di;

import android.content.Context;

import io.github.jan.supabase.SupabaseClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SupabaseModule_ProvideSupabaseClientFactory implements Factory<SupabaseClient> {
  private final Provider<Context> contextProvider;

  private SupabaseModule_ProvideSupabaseClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SupabaseClient get() {
    // Each call builds a new client through the module. The @Singleton on provideSupabaseClient
    // holds only if the component wraps this factory in a scoped provider.
    return provideSupabaseClient(contextProvider.get());
  }

  public static SupabaseModule_ProvideSupabaseClientFactory create(Provider<Context> contextProvider) {
    return new SupabaseModule_ProvideSupabaseClientFactory(contextProvider);
  }

  public static SupabaseClient provideSupabaseClient(Context context) {
    return Preconditions.checkNotNullFromProvides(SupabaseModule.INSTANCE.provideSupabaseClient(context));
  }
}
