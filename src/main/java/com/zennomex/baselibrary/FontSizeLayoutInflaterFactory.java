/*
 * Inflates views itself so that each TextView's text size can be multiplied by a user font scale
 * read from SPConfig. Both onCreateView variants share one pipeline: a bare tag name such as
 * "TextView" is tried under three framework package prefixes through createViewFormTag, and
 * anything else goes straight to createView. Views are built by reflection through
 * findConstructor, which caches constructors in a static map shared by every instance. The two
 * entry points differ in how they rescale: the four-argument one works in pixels, the
 * three-argument one converts to sp first.
 */
package com.zennomex.baselibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennomex.baselibrary.activity.ILoginActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class FontSizeLayoutInflaterFactory implements LayoutInflater.Factory2 {

    /**
     * Cache keyed by fully qualified class name and shared by all factory instances; only
     * successful lookups are stored, so a class that fails to load is retried on every inflation.
     */
    private static final HashMap<String, Constructor<? extends View>> mConstructorMap = new HashMap<>();

    /**
     * Tried in this order for tag names without a dot, and the first prefix that yields a view
     * wins.
     */
    private final String[] prefixes = {"android.widget.", "android.view.", "android.webkit."};

    /**
     * The two-argument (Context, AttributeSet) signature that XML inflation expects; a View class
     * without this constructor cannot be created here.
     */
    private static final Class<?>[] mConstructorSignature = new Class[]{
            Context.class, AttributeSet.class};

    /**
     * Read once per factory, so a changed preference takes effect only for factories created
     * afterwards.
     */
    private float fontSizeScale;

    public FontSizeLayoutInflaterFactory() {
        fontSizeScale = SPConfig.getFloat("fontSizeScale", 1.0f);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // A name containing a dot yields null here, so it falls through to a direct load of that
        // full class name.
        View view = createViewFormTag(name, context, attrs);
        if (view == null) {
            view = createView(name, context, attrs);
        }

        // For ILoginActivity contexts the view built above is dropped and null is returned,
        // leaving inflation and sizing to the inflater's default path.
        if (context instanceof ILoginActivity) {
            return null;
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Works in pixels: 30 px text with scale 1.2 becomes 36 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * fontSizeScale);
        }
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        View view = createViewFormTag(name, context, attrs);
        if (view == null) {
            view = createView(name, context, attrs);
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Converts the pixel size back to sp before scaling: 30 px at scaledDensity 3 is 10
            // sp, times 1.2 gives 12 sp, which renders as 36 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textView.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity * fontSizeScale);
        }
        return view;
    }


    private View createViewFormTag(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // Names with a dot are already full class names and skip the prefix search.
        if (-1 != name.indexOf('.')) {
            return null;
        }
        View view = null;

        for (int i = 0; i < prefixes.length; i++) {
            // Example: "TextView" loads as android.widget.TextView on the first pass, and later
            // prefixes are not tried.
            view = createView(prefixes[i] + name, context, attrs);
            if (view != null) {
                break;
            }
        }
        return view;
    }


    private View createView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        Constructor<? extends View> constructor = findConstructor(context, name);
        try {

            // A null constructor, or any failure inside the view's constructor, is caught below
            // and turned into a null return, so callers must handle null.
            return constructor.newInstance(context, attrs);
        } catch (Throwable e) {
            //ignore
        }
        return null;
    }

    private Constructor<? extends View> findConstructor(@NonNull Context context, @NonNull String name) {
        Constructor<? extends View> constructor = mConstructorMap.get(name);
        if (constructor == null) {
            try {
                // Loaded through the context's class loader; asSubclass rejects classes that are
                // not Views, and that failure is also swallowed.
                Class<?> clazz = context.getClassLoader().loadClass(name);
                constructor = clazz.asSubclass(View.class).getConstructor(mConstructorSignature);
                mConstructorMap.put(name, constructor);
            } catch (Throwable e) {
            }
        }
        return constructor;
    }


    /**
     * 解析 text 属性引用的资源 id，并打印资源名称
     */
    private void parseSkinAttr( final View view, final AttributeSet attrs) {

        // Only "text" attributes are inspected; a value such as "@2131755123" is parsed as a
        // resource id after its first character is stripped.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attributeName = attrs.getAttributeName(i);
            if (attributeName.equals("text")) {
                String attributeValue = attrs.getAttributeValue(i);
                int resId = 0;
                if (attributeValue.startsWith("#")) {
                    continue;
                } else if (attributeValue.startsWith("?")) {
                    resId = Integer.parseInt(attributeValue.substring(1));
                } else if (attributeValue.startsWith("@")) {
                    resId = Integer.parseInt(attributeValue.substring(1));
                }

                // An id of 0 means the value was not a reference, so no lookup is made.
                if (resId != 0) {
                    String value = Hippius.getApplicationContext().getResources().getResourceEntryName(resId);
                    LogUtils.e("FontSize", "查询的资源名称" + value);
                }
            }
        }


    }

    //判断 view 是否为 authing 隐私确认底部弹窗的布局
    private boolean isPrivacyConfirmBottomDialog(View view, Context context) {
        int resId = context.getResources().getIdentifier("authing_privacy_confirm_botton_dialog", "layout", "cn.authing.guard");
        // Returns false when the layout identifier is not found, because a resId of 0 cannot match
        // any view.
        return (0 != resId) && (view.getId() == resId);
    }
}
