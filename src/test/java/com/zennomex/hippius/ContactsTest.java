/*
 * Tests for the contacts module, each run after logging in through the shared driver. The first
 * test walks the unit tree down and back up by breadcrumb and back key, opens an employee, and
 * opens another tenant's employee through an ARouter route. The second searches employees by name,
 * narrows the results by unit in a filter dialog, and shows the empty view for an empty keyword.
 */
package com.zennomex.hippius;

import static com.zennomex.hippius.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.contacts.R;
import com.zennomex.contacts.activity.*;

import org.junit.*;

import java.util.List;

public class ContactsTest extends BackendTest {

    @Before
    public void setUp() {
        login("zhangsan", "13800138000");
    }

    @Test
    public void contactsDrillIntoUnitsWalkBackByBreadcrumbAndBackKeyAndOpenAnEmployee() {
        // The tenant id comes as an intent extra, and the root level lists the tenant and its top
        // units.
        Activity contacts = start(new Intent(Hippius.getApplicationContext(), ContactActivity.class).putExtra("tenantId", "1"));
        waitForText(contacts, "研发中心");
        assertTrue(texts(contacts).containsAll(List.of("星河科技有限公司", "产品中心", "研发中心")));
        // The header's close control is hidden at the root and shown once a unit has been opened.
        assertEquals(View.GONE, contacts.findViewById(R.id.tv_header_close).getVisibility());

        // go taps a text, then waits for a text of the next level, so each step ends only once
        // that level has loaded.
        go(contacts, "产品中心", "产品设计部");
        // Breadcrumb entries carry two spaces on each side, so lookups for them must use the
        // padded text.
        assertTrue(texts(contacts).containsAll(List.of("  星河科技有限公司  ", "  产品中心  ", "赵六", "产品总监")));
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.tv_header_close).getVisibility());
        go(contacts, "产品设计部", "张三");

        // the breadcrumb, then the back key, go up
        go(contacts, "  星河科技有限公司  ", "研发中心");
        go(contacts, "产品中心", "赵六");
        // Below the root, the back key moves up one level instead of finishing the activity.
        contacts.onBackPressed();
        waitForText(contacts, "研发中心");
        assertFalse(contacts.isFinishing());
        go(contacts, "研发中心", "王五");

        clickText(contacts, "王五");
        Activity employee = follow(contacts);
        assertEquals(EmployeeActivity.class, employee.getClass());
        waitForText(employee, "13900000003");
        assertTrue(texts(employee).containsAll(List.of("王五", "星河科技有限公司", "研发中心", "测试工程师", "SH003", "拨打电话")));

        // as web pages open it
        ARouter.getInstance().build("/contact/employeedetail").withString("tenantId", "2")
                .withString("employeeNum", "YF002").navigation(contacts);
        Activity boss = follow(contacts);
        waitForText(boss, "总经理");
        assertTrue(texts(boss).containsAll(List.of("孙七", "云帆贸易有限公司")));

        // The first back press returns to the root; the second, made at the root, finishes the
        // activity.
        contacts.onBackPressed();
        waitForText(contacts, "产品中心");
        contacts.onBackPressed();
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void searchFindsEmployeesByNameNarrowedByUnitAndAnEmptyKeywordFindsNone() {
        FragmentActivity search = (FragmentActivity) start(new Intent(Hippius.getApplicationContext(), ContactSearchActivity.class));
        type(root(search), R.id.edt_keyword, "张三");
        click(root(search), R.id.tv_search);
        waitForText(search, "顾问");
        assertTrue(texts(search).contains("产品经理"));

        click(root(search), R.id.tv_filter);
        // The filter dialog is a DialogFragment added under the tag "filter", so the test waits
        // until the fragment manager holds it.
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("filter") != null);
        View dialog = root(((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("filter")).getDialog());
        clickText(dialog, "产品中心");
        clickText(dialog, "确定");
        waitFor(() -> !texts(search).contains("顾问"));
        assertTrue(texts(search).contains("产品经理"));

        clickText(search, "张三");
        Activity employee = follow(search);
        waitForText(employee, "13800138000");
        assertTrue(texts(employee).contains("产品设计部"));

        // Searching with an empty keyword clears the previous results and shows the empty view.
        type(root(search), R.id.edt_keyword, "");
        click(root(search), R.id.tv_search);
        waitFor(() -> !texts(search).contains("张三"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());
    }

    /**
     * Taps the text, then blocks until the expected text shows.
     */
    private static void go(Activity page, String text, String shown) {
        clickText(page, text);
        waitForText(page, shown);
    }
}
