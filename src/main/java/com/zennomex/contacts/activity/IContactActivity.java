/*
 * Callback for a unit-info request, with an error message on failure.
 */
package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.UnitInfo;

public interface IContactActivity extends IBaseActivity {

    void onUnitInfo(boolean isSuccess, UnitInfo unitInfo, String errorMessage);
}
