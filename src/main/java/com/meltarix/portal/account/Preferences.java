/*
 * Keeps accounts in the private "accounts" SharedPreferences file. accountUuids holds a
 * comma-separated uuid list, and each account's JSON sits under "account." plus its uuid, written
 * by Account.save. Every lookup parses the JSON again, so each returned Account is a new object,
 * and a change to one persists only through its save.
 */
package com.meltarix.portal.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.android.mail.account.interfaces.AccountInterfaceJava;
import com.meltarix.portal.android.mail.account.interfaces.PreferencesInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's accounts, kept in SharedPreferences: each as JSON, and the ordered list of their
 * uuids.
 */
public class Preferences implements PreferencesInterface {

    private static final String KEY_ACCOUNT_UUIDS = "accountUuids";

    private final SharedPreferences storage;

    public Preferences(Context context) {
        storage = context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getStorage() {
        return storage;
    }

    @Override
    public List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<>();
        // Uuids with no stored JSON, or JSON that doesn't parse, are skipped.
        for (String uuid : storage.getString(KEY_ACCOUNT_UUIDS, "").split(",")) {
            Account account = getAccount(uuid);
            if (account != null) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    public Account getAccount(String uuid) {
        String json = storage.getString("account." + uuid, null);
        try {
            return json == null ? null : new Account(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Scans and parses every listed account. It returns null when none matches, so the default
     * lastUsedAccountId of 0 finds no saved account, since save numbers accounts from 1.
     */
    public Account getAccount(long id) {
        for (Account account : getAccounts()) {
            if (account.getId() == id) {
                return account;
            }
        }
        return null;
    }

    @Override
    public void addNewAccount(AccountInterfaceJava account) {
        String uuids = storage.getString(KEY_ACCOUNT_UUIDS, "");
        // Wrapping both sides in commas matches whole entries only. Example: with the list
        // "ab,cd", the uuid "b" is not found, because ",ab,cd," doesn't contain ",b,". So a
        // duplicate is never added, and a substring can't block a new uuid.
        if (!("," + uuids + ",").contains("," + account.getUuid() + ",")) {
            uuids = uuids.isEmpty() ? account.getUuid() : uuids + "," + account.getUuid();
            // commit writes synchronously, so the list is on disk before this returns.
            storage.edit().putString(KEY_ACCOUNT_UUIDS, uuids).commit();
        }
    }

    public long getLastUsedAccountId() {
        return storage.getLong("lastUsedAccountId", 0);
    }

    public void setLastUsedAccountId(long id) {
        storage.edit().putLong("lastUsedAccountId", id).apply();
    }
}
