package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.contacts.R;
import com.zennomex.contacts.activity.ContactActivity;
import com.zennomex.contacts.activity.ContactSearchActivity;
import com.zennomex.contacts.activity.EmployeeActivity;
import com.zennomex.loginbaselibrary.LoginManager;
import com.zennomex.loginbaselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        login("zhangsan", "13800138000");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void contactsDrillIntoUnitsWalkBackByBreadcrumbAndBackKeyAndOpenAnEmployee() {
        Activity contacts = open(new Intent(Hippius.getApplicationContext(), ContactActivity.class).putExtra("tenantId", "1"));
        waitForText(contacts, "研发中心");
        assertTrue(texts(contacts).containsAll(List.of("星河科技有限公司", "产品中心", "研发中心")));
        assertEquals(View.GONE, contacts.findViewById(com.zennomex.baselibrary.R.id.tv_header_close).getVisibility());

        clickText(contacts, "产品中心");
        waitForText(contacts, "产品设计部");
        assertTrue(texts(contacts).containsAll(List.of("  星河科技有限公司  ", "  产品中心  ", "赵六", "产品总监")));
        assertEquals(View.VISIBLE, contacts.findViewById(com.zennomex.baselibrary.R.id.tv_header_close).getVisibility());
        clickText(contacts, "产品设计部");
        waitForText(contacts, "张三");

        // the breadcrumb: a unit label loads that unit, the root label leaves
        clickText(contacts, "  星河科技有限公司  ");
        waitForText(contacts, "研发中心");
        clickText(contacts, "产品中心");
        waitForText(contacts, "赵六");
        // the back key goes up one unit, then closes
        contacts.onBackPressed();
        waitForText(contacts, "研发中心");
        assertFalse(contacts.isFinishing());
        clickText(contacts, "研发中心");
        waitForText(contacts, "王五");

        clickText(contacts, "王五");
        Activity employee = AppDriver.follow(contacts);
        assertEquals(EmployeeActivity.class, employee.getClass());
        waitForText(employee, "13900000003");
        assertTrue(texts(employee).containsAll(List.of("王五", "星河科技有限公司", "研发中心", "测试工程师", "SH003", "拨打电话")));

        // the same page for web pages (BaseBridge.gotoUserDetail)
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/contact/employeedetail").withString("tenantId", "2")
                .withString("employeeNum", "YF002").navigation(contacts);
        Activity boss = AppDriver.follow(contacts);
        waitForText(boss, "总经理");
        assertTrue(texts(boss).containsAll(List.of("孙七", "云帆贸易有限公司")));

        contacts.onBackPressed();
        waitForText(contacts, "产品中心");
        contacts.onBackPressed();
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void searchFindsEmployeesByNameNarrowedByUnitAndAnEmptyKeywordFindsNone() {
        androidx.fragment.app.FragmentActivity search = (androidx.fragment.app.FragmentActivity) open(new Intent(Hippius.getApplicationContext(), ContactSearchActivity.class));
        AppDriver.type(search.getWindow().getDecorView(), R.id.edt_keyword, "张三");
        AppDriver.click(search.getWindow().getDecorView(), R.id.tv_search);
        waitForText(search, "顾问");
        assertTrue(texts(search).containsAll(List.of("产品经理", "顾问")));

        // narrowed to the product centre (and the units below it) of the first organisation
        AppDriver.click(search.getWindow().getDecorView(), R.id.tv_filter);
        AppDriver.waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("filter") != null);
        View dialog = ((androidx.fragment.app.DialogFragment) search.getSupportFragmentManager().findFragmentByTag("filter")).getDialog().getWindow().getDecorView();
        clickText(dialog, "产品中心");
        clickText(dialog, "确定");
        AppDriver.waitFor(() -> !texts(search).contains("顾问"));
        assertTrue(texts(search).contains("产品经理"));

        clickText(search, "张三");
        Activity employee = AppDriver.follow(search);
        waitForText(employee, "13800138000");
        assertTrue(texts(employee).contains("产品设计部"));

        AppDriver.type(search.getWindow().getDecorView(), R.id.edt_keyword, "");
        AppDriver.click(search.getWindow().getDecorView(), R.id.tv_search);
        AppDriver.waitFor(() -> !texts(search).contains("张三"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in as the backend's user the way the login screens end: the answer kept by LoginManager. */
    static void login(String username, String phone) {
        String claims = "{\"username\":\"" + username + "\",\"phone_number\":\"" + phone + "\"}";
        String token = "authing." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        LoginManager.saveLogin(RetrofitClient.getInstance().getService(ApiService.class).authingLogin(token).blockingFirst());
    }

    static Activity open(Intent intent) {
        return AppDriver.start(intent);
    }

    /** The visible texts after a layout pass (lists lay their rows out then). */
    static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return AppDriver.texts(root);
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static void waitForText(Activity activity, String text) {
        AppDriver.waitFor(() -> texts(activity).contains(text));
    }

    static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the nearest clickable view around the visible text. */
    static void clickText(View root, String text) {
        texts(root);
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to click with the text " + text + " in " + AppDriver.texts(root));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof android.widget.EditText) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
