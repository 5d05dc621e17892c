/*
 * Callbacks the collection screen receives: the loaded collections, and whether deleting the one
 * with a given collect-message id worked.
 */
package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.dto.CollectionMessage;

import java.util.ArrayList;

public interface ICollectionActivity extends IBaseActivity {

    void onCollections(boolean isSuccess, ArrayList<CollectionMessage> collections);

    void onDeleted(boolean isSuccess, String collectMessageId);
}
