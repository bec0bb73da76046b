/*
 * Dagger injector that fills ValvorioApplication's startupSyncService field. injectMembers pulls
 * one StartupSyncService from the provider and passes it to injectStartupSyncService, which
 * assigns the field directly, so the field cannot be private and stays unset until injection has
 * run.
 */
package com.valvorio.tv;

import com.valvorio.tv.core.sync.StartupSyncService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ValvorioApplication_MembersInjector implements MembersInjector<ValvorioApplication> {
  private final Provider<StartupSyncService> startupSyncServiceProvider;

  private ValvorioApplication_MembersInjector(Provider<StartupSyncService> startupSyncServiceProvider) {
    this.startupSyncServiceProvider = startupSyncServiceProvider;
  }

  public static MembersInjector<ValvorioApplication> create(Provider<StartupSyncService> startupSyncServiceProvider) {
    return new ValvorioApplication_MembersInjector(startupSyncServiceProvider);
  }

  @Override
  public void injectMembers(ValvorioApplication instance) {
    // The provider is resolved on every injection, so a scoped provider hands back its single
    // instance and an unscoped one builds a new service each time.
    injectStartupSyncService(instance, startupSyncServiceProvider.get());
  }

  public static void injectStartupSyncService(ValvorioApplication instance, StartupSyncService startupSyncService) {
    instance.startupSyncService = startupSyncService;
  }
}
