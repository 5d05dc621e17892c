/*
 * Lists applications passed in the arguments, with per-row update, pause, open, uninstall and
 * version-detail actions, plus an update-all button tinted with the page color. onBindView reads
 * the apps and color, then sorts and filters the list before building a DownloadAdapter. Download
 * actions become Intents to AppDownloadService. Each start also marks the app as in progress at 0:
 * through RxBus for update-all, or directly through onDownloadUpdate for a single app.
 * AppDownloadComparator orders the list by asking the fragment which apps need an update and which
 * have an old version.
 */
package com.zennomex.applicationsb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.R2;
import com.zennomex.applicationsb.adapter.DownloadAdapter;
import com.zennomex.applicationsb.callback.OnDownloadItemClickListener;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.fragment.BaseAppFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.service.AppDownloadService;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.webview.WebActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class DownloadFragment extends BaseAppFragment implements IDownloadFragment {
    public static final String ARGS_COLOR = "args_color";
    public static final String ARGS_APPS = "args_app";
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    @BindView(R2.id.tv_update_all)
    TextView tvUpdateAll;
    @BindView(R2.id.rcv_apps)
    RecyclerView rcvApps;
    private DownloadAdapter mAdapter;
    /**
     * Taken from the arguments, then sorted and filtered in place by init before the adapter
     * receives it.
     */
    public ArrayList<Application> mApplications;
    private Intent downloadIntent;
    private int pageColor;

    /**
     * Both values are always put in the bundle, so readArguments reads it without a null check.
     * The color is a color resource id, passed later to Utils.getColor.
     */
    public static DownloadFragment newInstance(ArrayList<Application> applications, int color) {
        Bundle args = new Bundle();
        DownloadFragment fragment = new DownloadFragment();
        args.putParcelableArrayList(ARGS_APPS, applications);
        args.putInt(ARGS_COLOR,color);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.app_fragment_download;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Arguments come first, because init sorts mApplications and setThemeColor reads
        // pageColor.
        readArguments();
        init();
        setThemeColor();
    }

    private void setThemeColor() {
        tvUpdateAll.setTextColor(Utils.getColor(pageColor));
    }

    @Override
    protected int getPageColor() {
        return pageColor;
    }

    @OnClick(R2.id.tv_update_all)
    void onUpdateAll() {
        // Sends the whole updatable list in one Intent under extra_app_list, then posts a
        // progress-0 event for each app on RxBus so listeners show each one as started. With an
        // empty list the service is still started and no events are posted.
        ArrayList<Application> apps = mAdapter.getUpdateAbleAppList();
        Intent intent = getDownIntent();
        intent.putExtra("extra_app_list", apps);
        getActivity().startService(intent);
        for (Application app : apps) {
            AppDownloadEvent appDownloadEvent = new AppDownloadEvent(AppDownloadEvent.STATUS_PROGRESS, app.getMenuResource(), 0);
            RxBus.get().post(appDownloadEvent);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        mApplications = bundle.getParcelableArrayList(ARGS_APPS);
        // A missing color reads as 0.
        pageColor = bundle.getInt(ARGS_COLOR,0);
    }

    private void init() {
        // The sort puts apps that need an update and have an old version first, then apps that
        // only need an update, then the rest; Collections.sort is stable, so ties keep their given
        // order. The loop then removes company_news and company_news_detail entries, and the size
        // check only skips it for an empty list.
        Collections.sort(mApplications, new AppDownloadComparator(this));
        if(mApplications.size() != 0){
            Iterator<Application> iterator = mApplications.iterator();
            while (iterator.hasNext()){
                Application app = iterator.next();
                if("company_news".equals(app.getMenuCode()) || "company_news_detail".equals(app.getMenuCode())){
                    iterator.remove();
                }
            }
        }
        mAdapter = new DownloadAdapter(getContext(), mApplications, this,pageColor);
        rcvApps.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvApps.setAdapter(mAdapter);
        mAdapter.setOnDownloadItemClickListener(onDownloadItemClickListener);
    }

    @Override
    public void onDownloadUpdate(AppDownloadEvent appDownloadEvent) {
        super.onDownloadUpdate(appDownloadEvent);
        mAdapter.updateStatus(appDownloadEvent);
    }

    /**
     * Routes each row action to a fragment method. Version details open a web page at the app's
     * description URL, titled with the base_version_detail string.
     */
    private OnDownloadItemClickListener onDownloadItemClickListener = new OnDownloadItemClickListener() {
        @Override
        public void onUpdateClick(int position, Application application) {
            onUpdate(position, application);
        }

        @Override
        public void onOpenClick(int position, Application application) {
            onOpen(position, application);
        }

        @Override
        public void onPauseClick(int position, Application application) {
            onAppPause(position, application);
        }

        @Override
        public void onUninstallClick(int position, Application application) {
            unInstallApp(application);
        }

        @Override
        public void onViewVersionDetailUrl(int position, Application application) {
            String url = application.getVersionDescUrl();
            WebActivity.startActivity(getActivity(), url, true, Utils.getString(R.string.base_version_detail), null, null);
        }
    };

    @Override
    protected ArrayList<Application> getApplicationsByUrl(String url) {
        return AppCenter.getInstance().getApplicationsByUrl(url);
    }

    private void onUpdate(int position, Application application) {
        // An app with no menu resource is ignored, since the progress event below is keyed by it.
        if (application.getMenuResource() == null)
            return;
        Intent intent = getDownIntent();
        intent.putExtra(AppDownloadService.EXTRA_APP, application);
        intent.putExtra(AppDownloadService.EXTRA_ACTION, AppDownloadService.ACTION_START);
        getActivity().startService(intent);
        AppDownloadEvent event = new AppDownloadEvent(AppDownloadEvent.STATUS_PROGRESS, application.getMenuResource(), 0);
        // Updates this fragment's adapter straight away instead of posting on RxBus as onUpdateAll
        // does.
        onDownloadUpdate(event);
    }

    private void onOpen(int position, Application application) {
        openApplication(application);
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(menuId);
    }

    private void onAppPause(int position, Application application) {
        Intent intent = getDownIntent();
        intent.putExtra(AppDownloadService.EXTRA_APP, application);
        // Pausing only informs the service; no status event is sent from here.
        intent.putExtra(AppDownloadService.EXTRA_ACTION, AppDownloadService.ACTION_PAUSE);
        getActivity().startService(intent);

    }

    private Intent getDownIntent() {
        // A new Intent each time: the extras left by an earlier call (the list, pause) misled the service.
        downloadIntent = new Intent(getActivity(), AppDownloadService.class);
        return downloadIntent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any subscriptions held in compositeDisposable when the fragment is destroyed.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Override
    public boolean needUpdate(Application application) {
        return super.needUpdate(application);
    }

    @Override
    public boolean hasOldVersion(String menuId) {
        return super.hasOldVersion(menuId);
    }


    /**
     * Each app gets a priority: 2 when it needs an update and has an old version, 1 when it only
     * needs an update, and 0 otherwise. Higher priority sorts first. For example, an app needing
     * an update with no old version (1) against one needing nothing (0) gives -1, so the first app
     * comes earlier.
     */
    public static class AppDownloadComparator implements Comparator<Application> {

        private DownloadFragment mDownloadFragment;

        public AppDownloadComparator(DownloadFragment downloadFragment) {
            mDownloadFragment = downloadFragment;
        }

        @Override
        public int compare(Application o1, Application o2) {
            int o1Priority = 0;
            if (mDownloadFragment.needUpdate(o1)){
                o1Priority = 1;
            }

            if (mDownloadFragment.needUpdate(o1) && mDownloadFragment.hasOldVersion(o1.getMenuId())){
                o1Priority = 2;
            }

            int o2Priority = 0;
            if (mDownloadFragment.needUpdate(o2)){
                o2Priority = 1;
            }

            if (mDownloadFragment.needUpdate(o2) && mDownloadFragment.hasOldVersion(o2.getMenuId())){
                o2Priority = 2;
            }

            if (o1Priority > o2Priority) {
                return -1;
            } else if (o1Priority == o2Priority) {
                // Equal priorities compare as 0, so they keep their order under the stable sort.
                return 0;
            } else {
                return 1;
            }
        }
    }
}
