/*
 * Stand-in for the Authing Guard SDK's LoginMethodTab (cn.authing.guard): a plain LinearLayout
 * holding the login method tabs.
 */
package cn.authing.guard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LoginMethodTab extends LinearLayout {

    public LoginMethodTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
