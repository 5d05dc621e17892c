/*
 * Shows the passed value in the text field with a save button. Saving sends the trimmed text under
 * the passed key, and a confirmed update returns the key and value from the answer and closes the
 * screen.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zennomex.contacts.R;

/**
 * Edits one text field of the profile (the nickname) and saves it on the server; hands back
 * "key" and "newValue".
 */
public class ValueUpdateActivity extends ProfileEditActivity {

    public static void startActivity(Activity activity, String key, String value) {
        Intent intent = new Intent(activity, ValueUpdateActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("value", value);
        // The caller must check request code 2 in onActivityResult to pick up this result.
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected int titleRes() {
        return R.string.contact_edit_nick_name;
    }

    @Override
    protected void init() {
        edtValue.setVisibility(View.VISIBLE);
        edtValue.setText(getIntent().getStringExtra("value"));
        showAction(R.string.contact_save, v -> {
            showLoading();
            // The text is trimmed, so surrounding spaces are not saved; an empty result is still
            // sent.
            getPresenter().updateKeyValue(getIntent().getStringExtra("key"), edtValue.getText().toString().trim());
        });
    }

    @Override
    public void onUpdateKeyValue(boolean isSuccess, String key, String value, String errorMsg) {
        dismissLoading();
        // On failure, the screen stays open and keeps the typed text.
        if (!isSuccess) {
            Toast(errorMsg);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("key", key).putExtra("newValue", value));
        finish();
    }
}
