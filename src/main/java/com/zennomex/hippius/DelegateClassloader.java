/*
 * Puts a logging class loader between the application's class loader and that loader's original
 * parent by rewriting ClassLoader's private parent field through reflection. After inject, each
 * name the application loader delegates upward and the original parent cannot resolve reaches
 * findClass here. That name is logged, then super.findClass throws ClassNotFoundException and the
 * application loader falls back to its own classes. writeFile writes one class name per line to
 * class_list.txt in the external cache directory, either appending or overwriting.
 */
package com.zennomex.hippius;

import android.app.Application;
import android.util.Log;

import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class DelegateClassloader extends ClassLoader {

    public DelegateClassloader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> findClass(String classname) throws ClassNotFoundException {
        Log.e("DelegateClassloader", "classname = " + classname);

        return super.findClass(classname);
    }


    public static void inject(Application application) {
        ClassLoader parent = application.getClassLoader();
        // The delegate takes the original parent as its own parent, making the chain application
        // loader, delegate, original parent, so classes that parent resolves still load first.
        DelegateClassloader delegateClassloader = new DelegateClassloader(parent.getParent());
        setParent(parent, delegateClassloader);
    }

    private static void setParent(ClassLoader classLoader, ClassLoader newParent) {
        try {
            Field parentField = ClassLoader.class.getDeclaredField("parent");
            parentField.setAccessible(true);
            parentField.set(classLoader, newParent);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void writeFile(String className, boolean append) {
        if (StringUtils.isEmpty(className)) return;

        StringBuilder builder = new StringBuilder();
        builder.append(className);
        builder.append("\n");


        FileOutputStream outputStream = null;
        try {
            File cacheFile = new File(Utils.getExternalCacheDir(),
                    "class_list.txt");
            File dir = cacheFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }

            outputStream = new FileOutputStream(cacheFile, append);
            outputStream.write(builder.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

}
