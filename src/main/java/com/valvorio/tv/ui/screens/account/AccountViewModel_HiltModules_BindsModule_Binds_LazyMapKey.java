/*
 * Stores AccountViewModel's fully qualified class name as a string; keepFieldType is a
 * never-assigned static field typed AccountViewModel.
 */
package com.valvorio.tv.ui.screens.account;

public final class AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valvorio.tv.ui.screens.account.AccountViewModel";

  static AccountViewModel keepFieldType;
}
