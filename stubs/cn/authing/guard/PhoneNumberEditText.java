/*
 * Stand-in for the Authing Guard SDK's PhoneNumberEditText (cn.authing.guard): a plain EditText;
 * LoginButton takes the account from it.
 */
package cn.authing.guard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PhoneNumberEditText extends EditText {

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
