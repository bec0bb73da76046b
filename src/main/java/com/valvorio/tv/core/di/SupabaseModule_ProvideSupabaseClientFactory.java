package com.valvorio.tv.core.di;

import io.github.jan.supabase.SupabaseClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SupabaseModule_ProvideSupabaseClientFactory implements Factory<SupabaseClient> {
  @Override
  public SupabaseClient get() {
    return provideSupabaseClient();
  }

  public static SupabaseModule_ProvideSupabaseClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SupabaseClient provideSupabaseClient() {
    return Preconditions.checkNotNullFromProvides(SupabaseModule.INSTANCE.provideSupabaseClient());
  }

  private static final class InstanceHolder {
    static final SupabaseModule_ProvideSupabaseClientFactory INSTANCE = new SupabaseModule_ProvideSupabaseClientFactory();
  }
}
