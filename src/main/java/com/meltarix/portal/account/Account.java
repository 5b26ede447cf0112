/*
 * Keeps every field of a mail account in one JSONObject. Getters use opt* reads that give 0, false
 * or null for absent keys. A new account gets a random uuid, and Preferences rebuilds stored ones
 * through the package-private constructor. save assigns the id and writes the JSON under a key
 * built from the uuid, but getAccounts finds the account only once Preferences.addNewAccount has
 * also listed that uuid. The token-login capability is computed by initCapabilities and stored,
 * not derived when read.
 */
package com.meltarix.portal.account;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

import com.meltarix.portal.android.mail.account.interfaces.AccountInterfaceJava;
import com.meltarix.portal.android.mail.account.interfaces.PreferencesInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * A mail account of the app, kept as JSON in the Preferences storage.
 */
public class Account implements AccountInterfaceJava {

    /** The Android account type of this app's accounts, as the authenticator declares it. */
    public static final String ACCOUNT_TYPE = "de.web.mobile.android.mail";

    /**
     * Holds all fields of the account; setters change it in place, and nothing is persisted until
     * save.
     */
    private JSONObject data;

    /**
     * No id is written, so getId stays 0 until the first save.
     */
    public Account() {
        this(new JSONObject());
        put("uuid", UUID.randomUUID().toString());
    }

    /**
     * Wraps the given JSON as it is, so a stored account keeps its id and uuid.
     */
    Account(JSONObject data) {
        this.data = data;
    }

    /**
     * org.json removes the key when the value is null, so a setter given null makes its getter
     * return null again. JSONException is rethrown unchecked so the setters need no throws clause.
     */
    private void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String string(String key) {
        // optString alone would give "" for a missing key; the has check returns null instead, so
        // an unset field differs from an empty one.
        return data.has(key) ? data.optString(key) : null;
    }

    @Override
    public long getId() {
        return data.optLong("id");
    }

    @Override
    public String getUuid() {
        return string("uuid");
    }

    @Override
    public String getEuebrand() {
        return string("euebrand");
    }

    @Override
    public void setEuebrand(String euebrand) {
        put("euebrand", euebrand);
    }

    /**
     * The numeric brand the euebrand names; 0 when it names none.
     */
    @Override
    public int getBrand() {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so an unset euebrand
            // also gives 0; "12" gives 12 and "abc" gives 0.
            return Integer.parseInt(getEuebrand());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getEmail() {
        return string("email");
    }

    @Override
    public void setEmail(String email) {
        put("email", email);
    }

    @Override
    public String getLoginName() {
        return string("loginName");
    }

    @Override
    public void setLoginName(String loginName) {
        put("loginName", loginName);
    }

    @Override
    public String getName() {
        return string("name");
    }

    @Override
    public void setName(String name) {
        put("name", name);
    }

    @Override
    public String getSignature() {
        return string("signature");
    }

    @Override
    public String getLoginToken() {
        return string("loginToken");
    }

    public void setLoginToken(String loginToken) {
        put("loginToken", loginToken);
    }

    public String getStoreUri() {
        return string("storeUri");
    }

    public void setStoreUri(String storeUri) {
        put("storeUri", storeUri);
    }

    public long getLastTimeUserEnteredAccount() {
        return data.optLong("lastTimeUserEnteredAccount");
    }

    public void setLastTimeUserEnteredAccount(long time) {
        put("lastTimeUserEnteredAccount", time);
    }

    public long getLastNotifiedInternalDate() {
        return data.optLong("lastNotifiedInternalDate");
    }

    public void setLastNotifiedInternalDate(long time) {
        put("lastNotifiedInternalDate", time);
    }

    public boolean isAlphabeticFolderSorting() {
        // optBoolean gives false when the key was never set, as do usingPush and canUseTokenLogin.
        return data.optBoolean("alphabeticFolderSorting");
    }

    public void setAlphabeticFolderSorting(boolean alphabetic) {
        put("alphabeticFolderSorting", alphabetic);
    }

    public boolean isUsingPush() {
        return data.optBoolean("usingPush");
    }

    public void setUsingPush(boolean usingPush) {
        put("usingPush", usingPush);
    }

    public int getAutomaticCheckIntervalMinutes() {
        // 0 when the interval was never set.
        return data.optInt("automaticCheckIntervalMinutes");
    }

    public void setAutomaticCheckIntervalMinutes(int minutes) {
        put("automaticCheckIntervalMinutes", minutes);
    }

    /**
     * Token login is a feature of the REST mail API, so only accounts whose store speaks HTTP
     * can use it.
     */
    public void initCapabilities() {
        // Call after setStoreUri: the flag is stored, so a later change of the store URI leaves it
        // as it was until this runs again.
        String storeUri = getStoreUri();
        put("canUseTokenLogin", storeUri != null && storeUri.startsWith("http"));
    }

    @Override
    public boolean canUseTokenLogin() {
        return data.optBoolean("canUseTokenLogin");
    }

    @Override
    public String getDraftsFolderName() {
        return string("draftsFolderName");
    }

    @Override
    public void setDraftsFolderName(String name) {
        put("draftsFolderName", name);
    }

    @Override
    public String getTrashFolderName() {
        return string("trashFolderName");
    }

    @Override
    public void setTrashFolderName(String name) {
        put("trashFolderName", name);
    }

    @Override
    public String getSentFolderName() {
        return string("sentFolderName");
    }

    @Override
    public void setSentFolderName(String name) {
        put("sentFolderName", name);
    }

    @Override
    public String getArchiveFolderName() {
        return string("archiveFolderName");
    }

    @Override
    public void setArchiveFolderName(String name) {
        put("archiveFolderName", name);
    }

    @Override
    public String getSpamFolderName() {
        return string("spamFolderName");
    }

    @Override
    public void setSpamFolderName(String name) {
        put("spamFolderName", name);
    }

    @Override
    public String getOutboxFolderName() {
        return string("outboxFolderName");
    }

    @Override
    public void setOutboxFolderName(String name) {
        put("outboxFolderName", name);
    }

    /**
     * Writes the account to the storage, giving a new account the next free id.
     */
    @Override
    public void save(PreferencesInterface preferences, boolean synchronous) {
        android.content.SharedPreferences storage = preferences.getStorage();
        android.content.SharedPreferences.Editor editor = storage.edit();
        // An id of 0 means the account was never saved. nextAccountId defaults to 1, so the first
        // account gets id 1 and the counter becomes 2; later saves keep the id.
        if (getId() == 0) {
            long id = storage.getLong("nextAccountId", 1);
            put("id", id);
            editor.putLong("nextAccountId", id + 1);
        }
        // The same key Preferences.getAccount reads. The id and the counter go in the same edit,
        // so they are written together.
        editor.putString("account." + getUuid(), data.toString());
        // commit writes to disk before returning; apply returns at once and writes in the
        // background. Either way, the new values are readable from the storage at once.
        if (synchronous) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Adds the Android account that syncs this account's contacts, and turns its contact sync on.
     */
    @Override
    public void initializeContactSync(Context context, boolean force) {
        // The login name must be set: android.accounts.Account rejects an empty name.
        // AccountManager matches the Android account back to this account by this name.
        android.accounts.Account androidAccount = new android.accounts.Account(getLoginName(), ACCOUNT_TYPE);
        boolean added = AccountManager.get(context).addAccountExplicitly(androidAccount, null, null);
        // addAccountExplicitly returns false when the Android account already exists; force still
        // turns on contact sync for it.
        if (added || force) {
            ContentResolver.setIsSyncable(androidAccount, ContactsContract.AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(androidAccount, ContactsContract.AUTHORITY, true);
        }
    }

    @Override
    public String toString() {
        return "Account " + getId() + " " + getLoginName();
    }
}
