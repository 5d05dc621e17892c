/*
 * Opens a multi-image picker for the page and returns the chosen files as a JSON array. execute
 * stores the params and callback, and for "getPictures" requests storage permission behind an
 * explanatory popup. When all permissions are granted, startPickerActivity copies limits from
 * params into intent extras and starts MultiImageChooserActivity. onActivityResult turns the
 * returned file names into page-usable paths, or reports an error or an empty list.
 */
package com.zennomex.plugin;

import android.app.Activity;
import android.content.Intent;

import com.zennomex.baselibrary.allpermission.permissions.IPermissionInterceptor;
import com.zennomex.baselibrary.allpermission.permissions.OnPermissionCallback;
import com.zennomex.baselibrary.allpermission.permissions.XXPermissions;
import com.zennomex.baselibrary.jsbridge.CallbackContext;
import com.zennomex.baselibrary.jsbridge.HippiusPlugin;
import com.zennomex.baselibrary.utils.FullPermissionCheckerPopupWindow;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.imagepicker.MultiImageChooserActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImagePickerBridge extends HippiusPlugin {

    private static final String TAG = "ImagePickerBridge";

    /**
     * Held in fields for startPickerActivity and onActivityResult, which run only after the
     * asynchronous permission grant.
     */
    private JSONObject params;
    private CallbackContext callbackContext;

    @Override
    public String execute(String action, JSONObject params, final CallbackContext callbackContext) {

        this.params = params;
        this.callbackContext = callbackContext;

        // Other actions do nothing, yet execute still returns "true".
        if (action.equals("getPictures")) {
            XXPermissions.with(getActivity())
                    .permission(XXPermissions.getExtenalPermissions())
                    .interceptor(new IPermissionInterceptor() {
                        @Override
                        public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
                            FullPermissionCheckerPopupWindow.showPopWindows(getWebView(), "储存", "访问系统多媒体文件");
                            IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
                        }
                    })
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            FullPermissionCheckerPopupWindow.dismiss();
                            // The picker opens only when every requested permission was granted.
                            if (all) {
                                startPickerActivity();
                            } else {
                                callbackContext.onError("部分权限未获取,请检查");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            OnPermissionCallback.super.onDenied(permissions, never);
                            FullPermissionCheckerPopupWindow.dismiss();
                            callbackContext.onError("取消请求权限");
                        }
                    });
        }

        return "true";
    }

    private void startPickerActivity() {
        Intent imagePicker = new Intent(getActivity(),MultiImageChooserActivity.class);

        //By default max limit is 20 incase if you dont send the value
        int max_selection = 20;
        // Each option falls back to its default both when the key is absent and when optInt cannot
        // read the value as a number.
        if(params.has("maxImages")){
            max_selection = params.optInt("maxImages", 20);
        }

        //By default width is 0,Also you can enter your width and height
        int selectedWidth = 0;
        if(params.has("width")){            
            selectedWidth = params.optInt("width", 0);
        }

        //By default height is 0 incase if you dont send the value
        int selectedHeight = 0;
        if(params.has("height")){            
            selectedHeight = params.optInt("height", 0);
        }

        //By default quality is 100 incase if you dont send 
        int quality = 100;
        if(params.has("quality")){          
            quality = params.optInt("quality", 100);
        }

        // These extra names are what MultiImageChooserActivity receives; request code 0 is not
        // checked when the result comes back.
        imagePicker.putExtra("MAX_IMAGES",max_selection);
        imagePicker.putExtra("WIDTH", selectedWidth);
        imagePicker.putExtra("HEIGHT", selectedHeight);
        imagePicker.putExtra("QUALITY", quality);
        startActivityForResult(imagePicker, 0);       
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        LogUtils.e(TAG, "onActivityResult");

        // Four outcomes: OK with data gives the file list, a cancel carrying data gives its
        // ERRORMESSAGE, a cancel without data succeeds with an empty array, and anything else is
        // an error.
        if(resultCode == Activity.RESULT_OK && data != null){

            ArrayList<String> fileNames= data.getStringArrayListExtra("MULTIPLEFILENAMES");

            for (int i=0; i<fileNames.size(); i++) {

                String fileString = fileNames.get(i);
                fileString = fileString.replace("file://", "hippiusFile://");
                fileNames.set(i, fileString);

            }

            JSONArray fileNamesArray = new JSONArray(fileNames);
            callbackContext.onSuccess(fileNamesArray.toString());


        } else if (resultCode == Activity.RESULT_CANCELED && data != null) {          

            String error = data.getStringExtra("ERRORMESSAGE");
            callbackContext.onError(error);

        } else if (resultCode == Activity.RESULT_CANCELED) {

            JSONArray fileNamesArray = new JSONArray();
            // A plain cancel is a success with "[]", not an error.
            callbackContext.onSuccess(fileNamesArray.toString());

        } else {
            callbackContext.onError("No images selected");

        }

    }

}
