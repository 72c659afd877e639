/*
 * Sync adapter whose two constructors set up the same way. Each one builds an account service and
 * a database manager, loads the top user from the database, and records whether that user has push
 * notifications enabled. The user and the push flag are read once, at construction. A database
 * change made after that is not seen by an existing adapter instance.
 */
package com.zalrodor.kava.Sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    AccountServices accountServices = null;
    ProfileRequest profileRequest;
    DatabaseManager databaseManager = null;
    Users users = null;
    /**
     * Stays false when there is no top user or push is disabled, and is set only in the
     * constructors.
     */
    boolean isPushOn=false;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);

        accountServices = new AccountServiceImpl(context);
        databaseManager = new DatabaseManager(context);


        // Read once here, so onPerformSync sees the user as it was when the adapter was built.
        users = databaseManager.getTopUser();



            if(users != null && users.getIsPushNotificationEnabled())
            {
                isPushOn=true;
            }

    }

    /**
     * Same setup as the two-argument constructor, with the parallel-sync flag passed on to the
     * framework.
     */
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);

        accountServices = new AccountServiceImpl(context);
        databaseManager=new DatabaseManager(context);

        users = databaseManager.getTopUser();


            if(users != null && users.getIsPushNotificationEnabled())
            {
                isPushOn=true;
            }

    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

            if (users!=null) {
            }
    }



}
