/*
 * Stand-in for the Authing Guard SDK's GoRegisterButton (cn.authing.guard): a plain TextView
 * (the app sets its click).
 */
package cn.authing.guard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GoRegisterButton extends TextView {

    public GoRegisterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
