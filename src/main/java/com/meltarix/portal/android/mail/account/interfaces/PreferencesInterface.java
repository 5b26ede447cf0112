/*
 * Account.save writes into getStorage, and addNewAccount lists an account so that getAccounts
 * returns it.
 */
package com.meltarix.portal.android.mail.account.interfaces;

import android.content.SharedPreferences;

import java.util.List;

/**
 * Where the mail accounts are kept.
 */
public interface PreferencesInterface {

    SharedPreferences getStorage();

    List<? extends AccountInterfaceJava> getAccounts();

    void addNewAccount(AccountInterfaceJava account);
}
