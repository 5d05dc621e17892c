package com.zennomex.contacts.widget;

import com.zennomex.baselibrary.bean.Application;

public interface IMineStyleEventListener {

    /**
     * A row of the "me" list was tapped: a native entry (menuType "native", menuId
     * native_id_...) or an application.
     */
    void onItemClick(Application application);
}
