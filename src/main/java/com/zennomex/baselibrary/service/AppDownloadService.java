/*
 * Downloads run on a pool of two threads. start records the url in RUNNING at 0 and queues
 * download. download streams the zip, checking PAUSED before each buffer is written. When the
 * stream ends, it unpacks the zip, replaces the database rows through store, and clears RUNNING.
 * RUNNING and PAUSED are static and keyed by menuResource, so getProgress and the intent handlers
 * see the same state from any instance. uninstall and getProgress are static and need no running
 * service.
 */
package com.zennomex.baselibrary.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TApplication;
import com.zennomex.baselibrary.greendao.gen.TApplicationDao;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads sub-app packages (a zip at the app's menuResource; a path without a scheme is on the
 * app's server), unpacks each into files/apps/&lt;menuId&gt;/&lt;version&gt; and records it as a
 * TApplication, posting AppDownloadEvent on the way: 0 progress, 1 paused, 2 done, 3 failed.
 * Extras: "extra_app" with "extra_action" 0 (start or continue) / 1 (pause), or "extra_app_list"
 * (an ArrayList of apps, as a Parcelable or Serializable extra: start all). A paused download starts over when continued.
 */
public class AppDownloadService extends Service {

    private static final String TAG = "AppDownloadService";
    public static final String EXTRA_APP = "extra_app";
    public static final String EXTRA_ACTION = "extra_action";
    public static final String EXTRA_APP_LIST = "extra_app_list";
    public static final int ACTION_START = 0;
    public static final int ACTION_PAUSE = 1;

    /**
     * Maps url to the last progress posted. An entry exists from start until the download pauses,
     * fails or finishes, and it blocks a second start of the same url.
     */
    private static final Map<String, Integer> RUNNING = new ConcurrentHashMap<>();
    /**
     * Set by pause and consumed by the download loop. An entry left behind is cleared by the next
     * start.
     */
    private static final Map<String, Boolean> PAUSED = new ConcurrentHashMap<>();
    /**
     * At most two packages download at once. Further starts wait in the queue, and getProgress
     * already reports 0 for them.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // Tries the list as a Serializable extra first and then as a Parcelable list. A list takes
        // priority over "extra_app", and each element is cast to Application.
        ArrayList<?> list = intent.getSerializableExtra(EXTRA_APP_LIST) instanceof ArrayList
                ? (ArrayList<?>) intent.getSerializableExtra(EXTRA_APP_LIST) : intent.getParcelableArrayListExtra(EXTRA_APP_LIST);
        Application app = intent.getParcelableExtra(EXTRA_APP);
        if (list != null) {
            for (Object o : list) {
                start((Application) o);
            }
        } else if (app != null) {
            // A missing action counts as start.
            if (intent.getIntExtra(EXTRA_ACTION, ACTION_START) == ACTION_PAUSE) {
                pause(app);
            } else {
                start(app);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Returns -1 for a null url or one that is not running, otherwise the last percent posted (0
     * to 99).
     */
    public static int getProgress(String url) {
        Integer progress = url == null ? null : RUNNING.get(url);
        return progress == null ? -1 : progress;
    }

    private void start(Application app) {
        String url = app.getMenuResource();
        // An app with no resource is ignored, as is one already running, so repeated taps queue
        // only one download.
        if (url == null || RUNNING.containsKey(url)) {
            return;
        }
        // Set before the task is queued, so a second start that arrives while this one waits in
        // the pool is still rejected.
        RUNNING.put(url, 0);
        PAUSED.remove(url);
        Context context = getApplicationContext();
        executor.execute(() -> download(context, app));
    }

    private void pause(Application app) {
        String url = app.getMenuResource();
        // Pausing a url that is not running does nothing. The flag is seen only before the next
        // buffer is written, so a download whose last bytes were already read finishes anyway.
        if (url != null && RUNNING.containsKey(url)) {
            PAUSED.put(url, true);
        }
    }

    static File appsDir(Context context) {
        return new File(context.getFilesDir(), "apps");
    }

    private void download(Context context, Application app) {
        String url = app.getMenuResource();
        File zip = new File(appsDir(context), app.getMenuId() + ".zip");
        try {
            zip.getParentFile().mkdirs();
            // A relative path is resolved against BASE_URL after dropping one leading slash, so
            // "/x/a.zip" and "x/a.zip" give the same address.
            String full = url.contains("://") ? url : Constants.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
            HttpURLConnection connection = (HttpURLConnection) new URL(full).openConnection();
            // Any non-200 status goes down the failure path: the zip is deleted and STATUS_FAIL is
            // posted.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Returns -1 when the server sends no length. Progress then stays 0 until the final
            // 100.
            long total = connection.getContentLengthLong();
            long done = 0;
            int last = -1;
            try (InputStream in = new BufferedInputStream(connection.getInputStream());
                 OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // remove both reads and clears the flag. The partial zip stays on disk, and
                    // the next start truncates it and begins again from byte 0.
                    if (PAUSED.remove(url) != null) {
                        RUNNING.remove(url);
                        RxBus.get().post(new AppDownloadEvent(AppDownloadEvent.STATUS_PAUSE, url, Math.max(last, 0)));
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // For example, total 2,000,000 and done 500,000 give 25.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the percent changes. 100 is held back until the unpack and
                    // store have succeeded.
                    if (progress != last && progress < 100) {
                        last = progress;
                        RUNNING.put(url, progress);
                        RxBus.get().post(new AppDownloadEvent(AppDownloadEvent.STATUS_PROGRESS, url, progress));
                    }
                }
            }
            // The target is files/apps/<menuId>/<menuVersion>, so each version gets its own
            // directory.
            File dir = new File(new File(appsDir(context), app.getMenuId()), String.valueOf(app.getMenuVersion()));
            unzip(zip, dir);
            zip.delete();
            store(app, dir);
            RUNNING.remove(url);
            // Progress 100 is posted just before DONE, so listeners that track only progress also
            // see completion.
            RxBus.get().post(new AppDownloadEvent(AppDownloadEvent.STATUS_PROGRESS, url, 100));
            RxBus.get().post(new AppDownloadEvent(AppDownloadEvent.STATUS_DONE, url, 100));
        } catch (IOException e) {
            LogUtils.e(TAG, url + ": " + e.getMessage());
            zip.delete();
            RUNNING.remove(url);
            RxBus.get().post(new AppDownloadEvent(AppDownloadEvent.STATUS_FAIL, url, 0));
        }
    }

    /**
     * Empties the target directory first, so reinstalling the same version leaves no files from
     * the earlier unpack.
     */
    private static void unzip(File zip, File dir) throws IOException {
        deleteDir(dir);
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Rejects any entry whose resolved path leaves dir, such as "../x". The
                // IOException fails the whole download.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // On a ZipInputStream, read stops at the end of the current entry, so each
                    // file gets only its own bytes.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * Synchronized so the two worker threads cannot interleave the query, delete and insert. Every
     * row with this menuId is replaced by one new row. Old directories are deleted unless they are
     * the one just unpacked.
     */
    private static synchronized void store(Application app, File dir) {
        TApplicationDao dao = GreenDaoManager.getInstance().getDaoSession().getTApplicationDao();
        for (TApplication old : dao.queryBuilder().where(TApplicationDao.Properties.MenuId.eq(app.getMenuId())).list()) {
            if (old.getMenuDirPath() != null && !old.getMenuDirPath().equals(dir.getAbsolutePath())) {
                deleteDir(new File(old.getMenuDirPath()));
            }
            dao.delete(old);
        }
        dao.insert(new TApplication(null, app.getMenuId(), app.getMenuName(), app.getMenuType(), app.getMenuVersion(),
                app.getMenuResource(), dir.getAbsolutePath()));
    }

    /**
     * Removes every row and directory for the menuId. It posts REMOVED even when nothing was
     * installed.
     */
    public static void uninstall(Application app) {
        TApplicationDao dao = GreenDaoManager.getInstance().getDaoSession().getTApplicationDao();
        for (TApplication old : dao.queryBuilder().where(TApplicationDao.Properties.MenuId.eq(app.getMenuId())).list()) {
            if (old.getMenuDirPath() != null) {
                deleteDir(new File(old.getMenuDirPath()));
            }
            dao.delete(old);
        }
        RxBus.get().post(new AppDownloadEvent(AppDownloadEvent.STATUS_REMOVED, app.getMenuResource(), 0));
    }

    /**
     * Recursive. listFiles returns null for a plain file or a missing path, so this works on
     * single files too. Failed deletes are not reported.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    @Override
    public void onDestroy() {
        // shutdown accepts no new tasks but lets queued and running downloads finish.
        executor.shutdown();
        super.onDestroy();
    }
}
