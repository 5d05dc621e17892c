package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zennomex.baselibrary.R;

/**
 * A list of choices at the bottom of the screen, with a cancel line; a tap on a choice goes to
 * the listener (which dismisses the dialog).
 */
public class BottomSheetListDialog extends Dialog {

    public BottomSheetListDialog(Context context, String[] items, AdapterView.OnItemClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog_bottom_sheet_list);
        ListView lvItems = findViewById(R.id.lv_items);
        lvItems.setAdapter(new ArrayAdapter<>(context, R.layout.base_item_bottom_sheet, R.id.tv_item, items));
        lvItems.setOnItemClickListener(listener);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
