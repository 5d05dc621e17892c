/*
 * Stand-in for the Authing Guard SDK's GoForgotPasswordButton (cn.authing.guard): a plain
 * TextView (the app sets its click).
 */
package cn.authing.guard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GoForgotPasswordButton extends TextView {

    public GoForgotPasswordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
