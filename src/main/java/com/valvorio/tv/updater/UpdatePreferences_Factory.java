/*
 * Builds UpdatePreferences from a Context provider. create() wraps the provider, and each get()
 * resolves a Context and passes it to newInstance(), so every call yields a new UpdatePreferences.
 */
package com.valvorio.tv.updater;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpdatePreferences_Factory implements Factory<UpdatePreferences> {
  private final Provider<Context> contextProvider;

  private UpdatePreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdatePreferences get() {
    // The Context is resolved at call time, not when the factory is created.
    return newInstance(contextProvider.get());
  }

  public static UpdatePreferences_Factory create(Provider<Context> contextProvider) {
    return new UpdatePreferences_Factory(contextProvider);
  }

  public static UpdatePreferences newInstance(Context context) {
    return new UpdatePreferences(context);
  }
}
