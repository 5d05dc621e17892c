/*
 * A ViewFlipper that builds one single-line TextView per FlipperData and keeps dataList parallel
 * to its children, so the index of the displayed child picks the current item. It flips every 3000
 * ms once started; this class does not start it.
 */
package com.zennomex.applicationsb.widget.flipper;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zennomex.baselibrary.bean.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines that flip one after another (search hints, news lines); getCurrentData is the item shown.
 */
public class HeaderSearchViewFlipper extends ViewFlipper {

    private final List<FlipperData> dataList = new ArrayList<>();
    /**
     * Default colour, also applied to lines that setDataList builds later.
     */
    private int textColor = 0xFF333333;

    public HeaderSearchViewFlipper(Context context) {
        this(context, null);
    }

    public HeaderSearchViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Casts every child to TextView, which holds for all children that setDataList adds.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(textColor);
        }
    }

    public void setDataList(List<FlipperData> list) {
        dataList.clear();
        // A null list throws here; an empty list leaves the flipper with no children.
        dataList.addAll(list);
        removeAllViews();
        for (FlipperData data : list) {
            TextView text = new TextView(getContext());
            text.setSingleLine(true);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextColor(textColor);
            // Styled text takes precedence over the plain string when both are set.
            text.setText(data.getSpannableString() != null ? data.getSpannableString() : data.getString());
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public Object getCurrentData() {
        int index = getDisplayedChild();
        // An index outside the list, such as -1 or any index while the list is empty, yields null.
        return index >= 0 && index < dataList.size() ? dataList.get(index) : null;
    }

    /**
     * One flipper line: plain text, styled text and an attached message, any of which may be null.
     */
    public static class FlipperData {
        private String string;
        private SpannableString spannableString;
        private Message message;

        public String getString() {
            return string;
        }

        public void setString(String string) {
            this.string = string;
        }

        public SpannableString getSpannableString() {
            return spannableString;
        }

        public void setSpannableString(SpannableString spannableString) {
            this.spannableString = spannableString;
        }

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }
    }
}
