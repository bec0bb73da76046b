/*
 * Supplies AccountViewModel instances for Dagger from seven providers: authentication, sync,
 * add-on sync, account settings sync, the add-on repository, a sync refresh notifier and an
 * Android Context. create() only stores the providers. get() resolves all seven per call and
 * passes them to newInstance(), the sole caller of the view model constructor here.
 * AccountViewModel_HiltModules puts AccountViewModel into a ViewModel map keyed by its class.
 */
package com.valvorio.tv.ui.screens.account;

import android.content.Context;

import com.valvorio.tv.core.auth.AuthManager;
import com.valvorio.tv.core.sync.AccountSettingsSyncService;
import com.valvorio.tv.core.sync.AccountSyncRefreshNotifier;
import com.valvorio.tv.core.sync.AddonSyncService;
import com.valvorio.tv.data.repository.AddonRepositoryImpl;
import com.valvorio.tv.domain.repository.SyncRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountViewModel_Factory implements Factory<AccountViewModel> {
  private final Provider<AuthManager> authManagerProvider;

  private final Provider<SyncRepository> syncRepositoryProvider;

  private final Provider<AddonSyncService> addonSyncServiceProvider;

  private final Provider<AccountSettingsSyncService> accountSettingsSyncServiceProvider;

  /**
   * Typed as the concrete AddonRepositoryImpl rather than an interface, so the view model receives
   * exactly that implementation.
   */
  private final Provider<AddonRepositoryImpl> addonRepositoryProvider;

  private final Provider<AccountSyncRefreshNotifier> accountSyncRefreshNotifierProvider;

  /**
   * The Context comes from whatever binding provides Context; this factory does not choose which
   * one.
   */
  private final Provider<Context> contextProvider;

  /**
   * Stores the providers unresolved; only create() calls this constructor.
   */
  private AccountViewModel_Factory(Provider<AuthManager> authManagerProvider,
      Provider<SyncRepository> syncRepositoryProvider,
      Provider<AddonSyncService> addonSyncServiceProvider,
      Provider<AccountSettingsSyncService> accountSettingsSyncServiceProvider,
      Provider<AddonRepositoryImpl> addonRepositoryProvider,
      Provider<AccountSyncRefreshNotifier> accountSyncRefreshNotifierProvider,
      Provider<Context> contextProvider) {
    this.authManagerProvider = authManagerProvider;
    this.syncRepositoryProvider = syncRepositoryProvider;
    this.addonSyncServiceProvider = addonSyncServiceProvider;
    this.accountSettingsSyncServiceProvider = accountSettingsSyncServiceProvider;
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.accountSyncRefreshNotifierProvider = accountSyncRefreshNotifierProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountViewModel get() {
    // Resolution follows constructor order: auth manager, sync repository, add-on sync, settings
    // sync, add-on repository, refresh notifier, context. Each call yields a new view model.
    return newInstance(authManagerProvider.get(), syncRepositoryProvider.get(), addonSyncServiceProvider.get(), accountSettingsSyncServiceProvider.get(), addonRepositoryProvider.get(), accountSyncRefreshNotifierProvider.get(), contextProvider.get());
  }

  public static AccountViewModel_Factory create(Provider<AuthManager> authManagerProvider,
      Provider<SyncRepository> syncRepositoryProvider,
      Provider<AddonSyncService> addonSyncServiceProvider,
      Provider<AccountSettingsSyncService> accountSettingsSyncServiceProvider,
      Provider<AddonRepositoryImpl> addonRepositoryProvider,
      Provider<AccountSyncRefreshNotifier> accountSyncRefreshNotifierProvider,
      Provider<Context> contextProvider) {
    return new AccountViewModel_Factory(authManagerProvider, syncRepositoryProvider, addonSyncServiceProvider, accountSettingsSyncServiceProvider, addonRepositoryProvider, accountSyncRefreshNotifierProvider, contextProvider);
  }

  /**
   * Builds the view model directly from dependencies the caller already holds, bypassing every
   * provider.
   */
  public static AccountViewModel newInstance(AuthManager authManager,
      SyncRepository syncRepository, AddonSyncService addonSyncService,
      AccountSettingsSyncService accountSettingsSyncService, AddonRepositoryImpl addonRepository,
      AccountSyncRefreshNotifier accountSyncRefreshNotifier, Context context) {
    return new AccountViewModel(authManager, syncRepository, addonSyncService, accountSettingsSyncService, addonRepository, accountSyncRefreshNotifier, context);
  }
}
