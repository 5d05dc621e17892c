/*
 * Stand-in for the Authing Guard SDK's GetVerifyCodeButton (cn.authing.guard): a plain Button.
 * The stand-in sends no SMS; LoginButton accepts any non-empty code.
 */
package cn.authing.guard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class GetVerifyCodeButton extends Button {

    public GetVerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
