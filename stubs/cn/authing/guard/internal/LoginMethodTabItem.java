/*
 * Stand-in for the Authing Guard SDK's LoginMethodTabItem (cn.authing.guard.internal): a plain
 * LinearLayout, one tab of a LoginMethodTab.
 */
package cn.authing.guard.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LoginMethodTabItem extends LinearLayout {

    public LoginMethodTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
