/*
 * Shows one level of a tenant's contact tree: a list of sub-units and employees, plus a breadcrumb
 * bar with the path to the current unit. Each navigation step calls the presenter's getUnitInfo:
 * the first load, tapping a unit row, tapping a breadcrumb label and pressing back. The reply
 * arrives in onUnitInfo, which refills the shared row list, rebuilds the breadcrumb and stores the
 * path in mUnits. Employee rows open EmployeeActivity instead of loading a unit.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.ContactMain;
import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.GlobalConfigUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.WaterNestedScrollView;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.adapter.OnItemClickListener;
import com.zennomex.contacts.adapter.UnitEmployeeAdapter;
import com.zennomex.contacts.presenter.ContactActivityPresenter;

import java.util.ArrayList;

public class ContactActivity extends BaseActivity<ContactActivityPresenter,IContactActivity> implements IContactActivity{


    private static final String TAG = "ContactActivity";
    public static final String EXTRA_TENANT_ID = "tenantId";
    public static final String EXTRA_DEPT_ID = "deptId";
    private String deptId;
    private String tenantId;
    private float fontSizeScale;
    /**
     * Path from the top unit to the current one, as last returned. It is null until the first
     * successful load, and back handling reads it to find the parent level.
     */
    private ArrayList<ContactMain.Unit> mUnits;

    @BindView(R2.id.hscrollview_contact_nav)
    HorizontalScrollView horizontalScrollView;
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.lyt_nav_container)
    LinearLayout lytNavContainer;
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;


    /**
     * This is the same list instance handed to the adapter in init, so it must be refilled in
     * place rather than reassigned.
     */
    private ArrayList<UnitEmployee> mUnitEmployees = new ArrayList<>();
    private UnitEmployeeAdapter mUnitEmployeeAdapter;

    /**
     * Launch helper that stores the two values under EXTRA_TENANT_ID and EXTRA_DEPT_ID, where
     * readIntent reads them back.
     */
    public static void startActivity(Activity activity,String tenantId,String deptId){
        Intent intent = new Intent(activity,ContactActivity.class);
        intent.putExtra(EXTRA_TENANT_ID,tenantId);
        intent.putExtra(EXTRA_DEPT_ID,deptId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is read and the static tenantId on WaterNestedScrollView is set before
        // super.onCreate, so both are already in place when the base class's creation work runs.
        readIntent(getIntent());
        WaterNestedScrollView.tenantId = tenantId;
        super.onCreate(savedInstanceState);
        fontSizeScale = SPConfig.getFloat("fontSizeScale", 1.0f);
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            // The unit is checked first, so a row carrying both a unit and an employee drills down
            // into the unit. A row with neither does nothing.
            UnitEmployee unitEmployee = mUnitEmployees.get(pos);
            if (unitEmployee.getUnit() != null) {
                showLoading();
                getPresenter().getUnitInfo(tenantId, unitEmployee.getUnit().getUnitId());
            } else if (unitEmployee.getEmployee() != null) {
                EmployeeActivity.startActivity(ContactActivity.this,
                        unitEmployee.getEmployee().getUserId(), tenantId,
                        unitEmployee.getEmployee().getEmployeeId(), unitEmployee.getEmployee().getName(), false);
            }
        }
    };

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        init();
    }

    private void init(){
        mUnitEmployeeAdapter = new UnitEmployeeAdapter(this,mUnitEmployees);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(mUnitEmployeeAdapter);
        mUnitEmployeeAdapter.setOnItemClickListener(onItemClickListener);
        // The empty view gets the alternative picture only when the empty-state config is not the
        // default.
        if (!GlobalConfigUtils.isEmptyStateConfigDefault()){
            emptyView.setSrc(R.drawable.base_no_search_result_style1);
        }
        showLoading();
        // The first load uses the dept id from the intent, and the result comes back through
        // onUnitInfo.
        getPresenter().getUnitInfo(tenantId, deptId);
    }

    private void readIntent(Intent intent){
        tenantId = intent.getStringExtra(EXTRA_TENANT_ID);
        deptId = intent.getStringExtra(EXTRA_DEPT_ID);
    }

    @OnClick(R2.id.rlt_search)
    void onSearchClick(){
        ContactSearchActivity.startActivity(this);
    }

    @Override
    protected int setStatusBarView() {
        return com.zennomex.contacts.R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return com.zennomex.contacts.R.layout.contact_activity_contact;
    }

    @Override
    protected ContactActivityPresenter createPresenter() {
        return new ContactActivityPresenter();
    }

    @Override
    protected IContactActivity createView() {
        return this;
    }

    @Override
    public void onUnitInfo(boolean isSuccess, UnitInfo unitInfo, String errorMessage) {
        dismissLoading();
        if (isSuccess){
            headerBar.setTitle(unitInfo.getCurrentUnitName());
            // Fallback title: if the current unit name is empty and the path has entries, the name
            // of the first path entry is shown instead.
            if (StringUtils.isEmpty(unitInfo.getCurrentUnitName())
                    && unitInfo.getUnitInfos().size() > 0){
                headerBar.setTitle(unitInfo.getUnitInfos().get(0).getUnitName());
            }
            ArrayList<UnitEmployee> unitEmployees = getPresenter().getUnitEmployees(unitInfo);
            // The list is cleared and refilled rather than replaced because the adapter keeps this
            // exact list instance.
            mUnitEmployees.clear();
            mUnitEmployees.addAll(unitEmployees);
            mUnitEmployeeAdapter.notifyDataSetChanged();
            onNaveBar(unitInfo.getUnitInfos(),errorMessage);
            setEmptyView(unitEmployees.size() == 0);
        } else {
            // On failure the previous rows stay in the list and only the empty view is made
            // visible.
            Toast(errorMessage);
            setEmptyView(true);
        }
    }

    private void setEmptyView(boolean isShow){
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the breadcrumb from scratch. It starts with a root label that closes the activity,
     * then adds an arrow and a label for each path unit, each label tagged with its unitId. The
     * last label, which is the current unit, is grey and earlier ones use the system colour.
     */
    private void onNaveBar(ArrayList<ContactMain.Unit> units, String errorMessage) {
        mUnits = units;
        // The close button shows only when there is a parent level to go up to.
        headerBar.setCloseVisibility(mUnits.size() > 1);
        lytNavContainer.removeAllViews();
        TextView unitTv = new TextView(this);
        // The scaled size is truncated to a whole number of sp. For example, scale 1.3 gives 14 *
        // 1.3 = 18.2, which is set as 18.
        int size =(int) (14 * fontSizeScale);
        unitTv.setTextSize(size);
        unitTv.setTextColor(getResources().getColor(com.zennomex.contacts.R.color.global_system_color));
        unitTv.setText(Utils.getString(com.zennomex.contacts.R.string.base_contact_address)+"  ");
        unitTv.setOnClickListener((v) -> finish());
        lytNavContainer.addView(unitTv);
        for (int k = 0; k < mUnits.size(); k++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(com.zennomex.contacts.R.drawable.contact_right_arrow);
            lytNavContainer.addView(imageView);
            ContactMain.Unit unit = mUnits.get(k);
            unitTv = new TextView(this);
            unitTv.setTextSize(size);
            if(k == mUnits.size() - 1){
                unitTv.setTextColor(getResources().getColor(com.zennomex.contacts.R.color.gray_9b));
            }else{
                unitTv.setTextColor(getResources().getColor(com.zennomex.contacts.R.color.global_system_color));
            }
            unitTv.setText("  " + unit.getUnitName() + "  ");
            // The tag carries the unitId that onUnitClick reads back. The current unit's label is
            // clickable too, and tapping it reloads that unit.
            unitTv.setTag(unit.getUnitId());
            lytNavContainer.addView(unitTv);
            unitTv.setOnClickListener(v-> onUnitClick(v));
        }
        // scroll the navigation bar so the current unit at its end is visible
        horizontalScrollView.post(new Runnable() {
            @Override
                public void run() {
                // This runs after layout, so the measured widths are available. dx is how far the
                // content overhangs the viewport, e.g. 900 - 600 = 300, and the extra 60 pixels
                // push the scroll past that to the far end.
                int dx = lytNavContainer.getMeasuredWidth() - horizontalScrollView.getMeasuredWidth();
                horizontalScrollView.scrollTo(dx + 60,0);
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // With path [A, B, C], back loads B (index size - 2) instead of leaving. With one level,
        // or before any load, the default back behaviour runs.
        if (mUnits != null && mUnits.size() > 1) {
            String unitId = mUnits.get(mUnits.size() - 2).getUnitId();
            showLoading();
            getPresenter().getUnitInfo(tenantId, unitId);
        } else {
            super.onBackPressedSupport();
        }
    }

    private void onUnitClick(View v) {
        // onNaveBar set the tag to a String unitId, so this cast holds for breadcrumb labels.
        String unitId = (String) v.getTag();
        showLoading();
        getPresenter().getUnitInfo(tenantId, unitId);
    }
}
