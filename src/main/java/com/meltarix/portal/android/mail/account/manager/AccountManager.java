/*
 * Finds the stored mail account that belongs to an Android account.
 */
package com.meltarix.portal.android.mail.account.manager;

import android.accounts.Account;

import com.meltarix.portal.android.mail.account.interfaces.AccountInterfaceJava;
import com.meltarix.portal.android.mail.account.interfaces.PreferencesInterface;

public class AccountManager {

    private final PreferencesInterface preferences;

    public AccountManager(PreferencesInterface preferences) {
        this.preferences = preferences;
    }

    /**
     * The stored mail account whose login name or email is the Android account's name.
     */
    public AccountInterfaceJava getAccountByAndroidAccount(Account androidAccount) {
        for (AccountInterfaceJava account : preferences.getAccounts()) {
            // The first match in stored order wins, on either field. Example: an Android account
            // named by an address matches the account whose email is that address, even if its
            // login name differs. null when nothing matches.
            if (androidAccount.name.equals(account.getLoginName()) || androidAccount.name.equals(account.getEmail())) {
                return account;
            }
        }
        return null;
    }
}
