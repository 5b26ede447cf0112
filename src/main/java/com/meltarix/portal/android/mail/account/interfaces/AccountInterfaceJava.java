/*
 * The account fields, saving and contact-sync setup that the authentication module uses. Account
 * implements it on top of JSON.
 */
package com.meltarix.portal.android.mail.account.interfaces;

import android.content.Context;

/**
 * A mail account as the authentication module sees it.
 */
public interface AccountInterfaceJava {

    long getId();

    String getUuid();

    String getEuebrand();

    void setEuebrand(String euebrand);

    /**
     * In Account, the euebrand parsed as an int, or 0 when it isn't a number.
     */
    int getBrand();

    String getEmail();

    void setEmail(String email);

    String getLoginName();

    void setLoginName(String loginName);

    String getName();

    void setName(String name);

    String getSignature();

    String getLoginToken();

    /**
     * In Account, answered from a flag that initCapabilities stored, not from the current store
     * URI.
     */
    boolean canUseTokenLogin();

    String getDraftsFolderName();

    void setDraftsFolderName(String name);

    String getTrashFolderName();

    void setTrashFolderName(String name);

    String getSentFolderName();

    void setSentFolderName(String name);

    String getArchiveFolderName();

    void setArchiveFolderName(String name);

    String getSpamFolderName();

    void setSpamFolderName(String name);

    String getOutboxFolderName();

    void setOutboxFolderName(String name);

    /**
     * In Account, a new account gets its id here, and synchronous chooses commit over apply.
     */
    void save(PreferencesInterface preferences, boolean synchronous);

    void initializeContactSync(Context context, boolean force);
}
