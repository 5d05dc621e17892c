/*
 * Keeps one process-wide copy of the user's organisations and of the current organisation's
 * catalogue. Requests run on the io scheduler and are applied on the main thread. refresh loads
 * the organisations, picks the current one and chains into loadCatalogue, which fetches six parts
 * together and applies them only if no newer load has started; setCurrentOrgId and
 * setMasterOrganization start such a load directly. Listeners hear of each step, and the lookup
 * methods read the fields at call time, answering empty or null until data has arrived.
 */
package com.zennomex.applicationsb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennomex.applicationsb.bean.AppResult;
import com.zennomex.applicationsb.callback.AppListener;
import com.zennomex.applicationsb.net.AppApiService;
import com.zennomex.baselibrary.bean.AppAdsInfo2;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.AppTheme;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.MenuUnReadInfo;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The app catalogue of the signed-in user, process-wide: the organisations (first from the
 * tenants the login brought, then from the server), the current one, and its catalogue from the
 * server (categories and apps, common and shortcut apps, maintenance, unread counts per menu, hot
 * apps, ads). Listeners hear of each part on the main thread.
 */
public class AppCenter {

    private static final AppCenter INSTANCE = new AppCenter();

    /**
     * Starts with an AppAutoUpdate, so update checks run after each catalogue load without anyone
     * registering them. Iteration works on a snapshot, so a listener that adds or removes itself
     * inside a callback does not disturb the loop.
     */
    private final CopyOnWriteArrayList<AppListener> listeners = new CopyOnWriteArrayList<>(new AppListener[]{new AppAutoUpdate()});
    /**
     * Holds every pending request, so clear can cancel them all and late responses cannot refill
     * the state it resets.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private ArrayList<Organization> organizations = new ArrayList<>();
    private String currentOrgId;
    private ArrayList<Menus.CategoryMenus> categoryMenus = new ArrayList<>();
    private ArrayList<Application> commonApps = new ArrayList<>();
    private ArrayList<Application> shortcutApps = new ArrayList<>();
    /**
     * Unlike the other lists, this stays null until the first catalogue arrives; addAppListener
     * uses null to tell whether there is anything to replay.
     */
    private ArrayList<Application> hotApps;
    private ArrayList<AppMaintenanceList.MaintenanceInfo> maintenanceInfos = new ArrayList<>();
    private ArrayList<MenuUnReadInfo> menuUnReadInfos = new ArrayList<>();
    private ArrayList<AppAdsInfo2> adsInfo = new ArrayList<>();
    /**
     * Counts catalogue loads. Each load remembers its own number and applies its result only if
     * the counter still holds that number.
     */
    private int loadNumber;

    public static AppCenter getInstance() {
        return INSTANCE;
    }

    private AppApiService api() {
        return RetrofitClient.getInstance().getService(AppApiService.class);
    }

    /**
     * Unwraps a server result. A failed one becomes an exception, which inside map ends the stream
     * and reaches the subscriber's error handler with the server's message.
     */
    private static <T> T data(AppResult<T> result) {
        if (result.isFailed()) {
            throw new IllegalStateException(result.getMessage());
        }
        return result.getData();
    }

    public void init() {
        refresh();
    }

    /**
     * The organisations saved at login are used only while none are held, so listeners get
     * something at once (flag true). The server's list then replaces them (flag false) and
     * triggers the catalogue load. If the server call fails, the login list stays in place.
     */
    public void refresh() {
        ArrayList<Organization> cached = organizationsFromLogin();
        if (organizations.isEmpty() && !cached.isEmpty()) {
            organizations = cached;
            chooseCurrent();
            for (AppListener listener : listeners) {
                listener.onOrganizations(organizations, true);
            }
        }
        disposables.add(api().getOrganizations()
                .map(AppCenter::data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    organizations = list;
                    chooseCurrent();
                    for (AppListener listener : listeners) {
                        listener.onOrganizations(organizations, false);
                    }
                    loadCatalogue();
                }, this::onError));
    }

    /**
     * Builds organisations from the tenant entries saved at login, turning each entry into a JSON
     * object through Gson. Entries with haveJoin "N" are skipped, a missing id or name becomes
     * null, and a missing masterOrganization becomes 0. Returns an empty list when the config is
     * absent or not a list.
     */
    private static ArrayList<Organization> organizationsFromLogin() {
        ArrayList<Organization> list = new ArrayList<>();
        Object infos = Hippius.getConfig("tenant_user_info");
        if (infos instanceof List) {
            Gson gson = new Gson();
            for (Object info : (List<?>) infos) {
                JsonObject tenant = gson.toJsonTree(info).getAsJsonObject();
                if (tenant.has("haveJoin") && "N".equals(tenant.get("haveJoin").getAsString())) {
                    continue;
                }
                Organization organization = new Organization();
                organization.setOrganizationId(tenant.has("tenantId") ? tenant.get("tenantId").getAsString() : null);
                organization.setCorpName(tenant.has("tenantName") ? tenant.get("tenantName").getAsString() : null);
                organization.setMasterFlag(tenant.has("masterOrganization") ? tenant.get("masterOrganization").getAsInt() : 0);
                list.add(organization);
            }
        }
        return list;
    }

    /**
     * Keeps the current organisation if it is still in the list. Otherwise it picks the first one,
     * then any with master flag 1, and the last such one wins because the loop does not stop: for
     * A(0), B(1), C(1) the choice is C. An empty list gives null.
     */
    private void chooseCurrent() {
        if (getTenantInfoByTenantId(currentOrgId) != null) {
            return;
        }
        currentOrgId = organizations.isEmpty() ? null : organizations.get(0).getOrganizationId();
        for (Organization organization : organizations) {
            if (organization.getMasterFlag() == 1) {
                currentOrgId = organization.getOrganizationId();
            }
        }
    }

    private void loadCatalogue() {
        String org = currentOrgId;
        // With no current organisation the catalogue fields are left untouched and listeners only
        // get onComplete.
        if (org == null) {
            for (AppListener listener : listeners) {
                listener.onComplete();
            }
            return;
        }
        // Example: switching from organisation A to B starts loads 1 and 2. If load 1 answers
        // last, 1 no longer equals loadNumber 2, so its result is dropped.
        int number = ++loadNumber;
        AppApiService api = api();
        // zip waits for all six answers. If any request fails, or data throws for a failed result,
        // nothing is assigned and onError runs instead.
        disposables.add(Observable.zip(
                api.getCategoryMenus(org).map(AppCenter::data),
                api.getCommonMenus(org).map(AppCenter::data),
                api.getShortcutMenus(org).map(AppCenter::data),
                api.getMaintenance(org).map(AppCenter::data),
                api.getUnread(org).map(AppCenter::data),
                api.getHotMenus(org).map(AppCenter::data),
                (categories, common, shortcut, maintenance, unread, hot) -> new Object[]{categories, common, shortcut, maintenance, unread, hot})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(parts -> {
                    if (number != loadNumber) {
                        return;
                    }
                    categoryMenus = (ArrayList<Menus.CategoryMenus>) parts[0];
                    commonApps = (ArrayList<Application>) parts[1];
                    shortcutApps = (ArrayList<Application>) parts[2];
                    AppMaintenanceList maintenance = (AppMaintenanceList) parts[3];
                    // A null maintenance list becomes an empty one, so getMaintenanceInfoByMenuId
                    // can iterate without a check.
                    maintenanceInfos = maintenance.getList() == null ? new ArrayList<>() : maintenance.getList();
                    menuUnReadInfos = (ArrayList<MenuUnReadInfo>) parts[4];
                    hotApps = (ArrayList<Application>) parts[5];
                    // Each listener gets the parts in this order with onComplete last. A
                    // listener's onComplete, AppAutoUpdate's included, therefore sees the new
                    // fields.
                    for (AppListener listener : listeners) {
                        listener.onCommonApplications(commonApps);
                        listener.onShortcutApplications(shortcutApps, false);
                        listener.onMaintenanceInfo();
                        listener.onMenuUnReadInfos(menuUnReadInfos);
                        listener.onHotApplications(hotApps);
                        listener.onComplete();
                    }
                }, this::onError));
    }

    /**
     * Reports every failure to listeners with code -1. The message is null for exceptions created
     * without one.
     */
    private void onError(Throwable throwable) {
        LogUtils.e("AppCenter", "" + throwable);
        for (AppListener listener : listeners) {
            listener.onError(-1, throwable.getMessage());
        }
    }

    public void setCurrentOrgId(String organizationId) {
        // A null id, or the id already current, does nothing. Emptying categoryMenus at once makes
        // the category-based getters answer empty rather than with the previous organisation's
        // apps. The common, shortcut and other lists keep their old values until the new load
        // finishes.
        if (organizationId != null && !organizationId.equals(currentOrgId)) {
            currentOrgId = organizationId;
            categoryMenus = new ArrayList<>();
            loadCatalogue();
        }
    }

    /**
     * Sets the master flags locally at once, with 1 only on the matching organisation, then
     * switches to it. The server's answer, success or error, is ignored, so the local flags are
     * not rolled back if the call fails.
     */
    public void setMasterOrganization(String organizationId) {
        for (Organization organization : organizations) {
            organization.setMasterFlag(organization.getOrganizationId().equals(organizationId) ? 1 : 0);
        }
        disposables.add(api().setMasterOrganization(organizationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                }, throwable -> {
                }));
        setCurrentOrgId(organizationId);
    }

    /**
     * On any failure an empty AppTheme carrying only the organisation id is posted, so subscribers
     * still get an answer for that organisation.
     */
    public void loadTheme(String organizationId) {
        disposables.add(api().getTheme(organizationId)
                .map(AppCenter::data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(theme -> RxBus.get().post(theme), throwable -> {
                    AppTheme theme = new AppTheme();
                    theme.setOrganizationId(organizationId);
                    RxBus.get().post(theme);
                }));
    }

    /**
     * Returns a request that does nothing until the caller subscribes. The body is {"menuIds":
     * [...]} in the given order. Only a successful response replaces commonApps with a copy of the
     * list and tells the listeners.
     */
    public Observable<Response> sortCommonApps(ArrayList<Application> applications) {
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        for (Application application : applications) {
            ids.add(application.getMenuId());
        }
        body.add("menuIds", ids);
        return api().sortCommonMenus(currentOrgId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    if (!response.isFailed()) {
                        commonApps = new ArrayList<>(applications);
                        for (AppListener listener : listeners) {
                            listener.onCommonApplications(commonApps);
                        }
                    }
                });
    }

    /**
     * Returns the counts already held straight away and starts a fetch in the background. The
     * fetched result is stored and sent to listeners only if the organisation has not changed
     * meanwhile, and errors are ignored. Fresh counts therefore arrive through onMenuUnReadInfos,
     * not through the return value.
     */
    public ArrayList<MenuUnReadInfo> getMenuUnReadInfos() {
        if (currentOrgId != null) {
            String org = currentOrgId;
            disposables.add(api().getUnread(org)
                    .map(AppCenter::data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        if (org.equals(currentOrgId)) {
                            menuUnReadInfos = list;
                            for (AppListener listener : listeners) {
                                listener.onMenuUnReadInfos(list);
                            }
                        }
                    }, throwable -> {
                    }));
        }
        return menuUnReadInfos;
    }

    public void addAppListener(AppListener listener) {
        // addIfAbsent keeps one listener from being called twice per event. Only hot apps are
        // replayed to a new listener; the other parts reach it with the next load.
        listeners.addIfAbsent(listener);
        if (hotApps != null) {
            listener.onHotApplications(hotApps);
        }
    }

    public void removeAppListener(AppListener listener) {
        listeners.remove(listener);
    }

    public Organization getCurrentOrganization() {
        return getTenantInfoByTenantId(currentOrgId);
    }

    /**
     * A null or unknown id gives null, and organisations without an id never match.
     */
    public Organization getTenantInfoByTenantId(String tenantId) {
        for (Organization organization : organizations) {
            if (organization.getOrganizationId() != null && organization.getOrganizationId().equals(tenantId)) {
                return organization;
            }
        }
        return null;
    }

    public ArrayList<Menus.CategoryMenus> getCategoryMenus() {
        return categoryMenus;
    }

    /**
     * Flattens the categories in order, so an app listed in two categories appears twice.
     */
    public ArrayList<Application> getCurrentAllApplications() {
        ArrayList<Application> all = new ArrayList<>();
        for (Menus.CategoryMenus category : categoryMenus) {
            if (category.getMenuVersionDTOList() != null) {
                all.addAll(category.getMenuVersionDTOList());
            }
        }
        return all;
    }

    /**
     * Keeps apps whose menu type is not "online" (ignoring case), including those with no type at
     * all. AppAutoUpdate checks exactly these for updates.
     */
    public ArrayList<Application> getAppApplications() {
        ArrayList<Application> list = new ArrayList<>();
        for (Application application : getCurrentAllApplications()) {
            if (!"online".equalsIgnoreCase(application.getMenuType())) {
                list.add(application);
            }
        }
        return list;
    }

    public ArrayList<Application> getCommonApps() {
        return commonApps;
    }

    public ArrayList<Application> getShortcutApps() {
        return shortcutApps;
    }

    public ArrayList<Application> getContactApplications() {
        return getPageApplications("contact");
    }

    public ArrayList<Application> getMineApplications() {
        return getPageApplications("mine");
    }

    private ArrayList<Application> getPageApplications(String page) {
        ArrayList<Application> list = new ArrayList<>();
        for (Application application : getCurrentAllApplications()) {
            if (page.equals(application.getMenuPage())) {
                list.add(application);
            }
        }
        return list;
    }

    /**
     * Catalogue apps plus any common or shortcut app not already present by menu id, so lookups
     * also find apps outside the categories. An extra with a null menu id is always appended,
     * since find never matches a null key.
     */
    private ArrayList<Application> knownApps() {
        ArrayList<Application> apps = getCurrentAllApplications();
        ArrayList<Application> more = new ArrayList<>(commonApps);
        more.addAll(shortcutApps);
        for (Application application : more) {
            if (find(apps, application.getMenuId(), false) == null) {
                apps.add(application);
            }
        }
        return apps;
    }

    /**
     * Linear search returning the first app whose menu code, or menu id, equals the key; a null
     * key gives null.
     */
    private static Application find(ArrayList<Application> apps, String key, boolean byCode) {
        if (key == null) {
            return null;
        }
        for (Application application : apps) {
            if (key.equals(byCode ? application.getMenuCode() : application.getMenuId())) {
                return application;
            }
        }
        return null;
    }

    public Application getApplicationByMenuId(String menuId) {
        return find(knownApps(), menuId, false);
    }

    public Application getApplicationById(String id) {
        return getApplicationByMenuId(id);
    }

    public Application getApplicationByCode(String code) {
        return find(knownApps(), code, true);
    }

    /**
     * Like getApplicationById, this is the same in-memory lookup as getApplicationByMenuId; no
     * separate cache is read.
     */
    public Application getApplicationFromCacheByMenuId(String menuId) {
        return getApplicationByMenuId(menuId);
    }

    public Application getApplicationFromCacheByMenuCode(String menuCode) {
        return getApplicationByCode(menuCode);
    }

    public ArrayList<Application> getApplicationsByUrl(String url) {
        ArrayList<Application> list = new ArrayList<>();
        for (Application application : knownApps()) {
            // A null url yields an empty list, and matching is exact on the menu resource.
            if (url != null && url.equals(application.getMenuResource())) {
                list.add(application);
            }
        }
        return list;
    }

    public String getTenantIdByMenuId(String menuId) {
        Application application = getApplicationByMenuId(menuId);
        // An unknown app gives null here, which also makes getTenantInfoByMenuId return null.
        return application == null ? null : application.getTenantId();
    }

    public Organization getTenantInfoByMenuId(String menuId) {
        return getTenantInfoByTenantId(getTenantIdByMenuId(menuId));
    }

    public AppMaintenanceList.MaintenanceInfo getMaintenanceInfoByMenuId(String menuId) {
        for (AppMaintenanceList.MaintenanceInfo info : maintenanceInfos) {
            if (info.getMenuId() != null && info.getMenuId().equals(menuId)) {
                return info;
            }
        }
        return null;
    }

    public void setAdsInfo(ArrayList<AppAdsInfo2> adsInfo) {
        // Null is stored as an empty list, so getAppAdsInfo can iterate without a check.
        this.adsInfo = adsInfo == null ? new ArrayList<>() : adsInfo;
    }

    public AppAdsInfo2 getAppAdsInfo(String menuId) {
        for (AppAdsInfo2 info : adsInfo) {
            // Only ads of style "sub" count, and the first one with this menu id wins.
            if ("sub".equals(info.getAdStyle()) && menuId != null && menuId.equals(info.getMenuId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Searches app names in the categories only, so common or shortcut apps outside them are not
     * found. The match is a case-insensitive substring, and an empty key returns an empty list.
     */
    public ArrayList<Application> search(String key) {
        ArrayList<Application> result = new ArrayList<>();
        if (StringUtils.isEmpty(key)) {
            return result;
        }
        for (Application application : getCurrentAllApplications()) {
            if (application.getMenuName() != null && application.getMenuName().toLowerCase().contains(key.toLowerCase())) {
                result.add(application);
            }
        }
        return result;
    }

    /**
     * Cancels pending requests and drops all data. The disposable container stays usable, and the
     * listeners and the load counter are kept, so the next refresh works as before.
     */
    public void clear() {
        disposables.clear();
        organizations = new ArrayList<>();
        currentOrgId = null;
        categoryMenus = new ArrayList<>();
        commonApps = new ArrayList<>();
        shortcutApps = new ArrayList<>();
        hotApps = null;
        maintenanceInfos = new ArrayList<>();
        menuUnReadInfos = new ArrayList<>();
        adsInfo = new ArrayList<>();
    }
}
