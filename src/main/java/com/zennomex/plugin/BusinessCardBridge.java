/*
 * Bridges a web page's request to photograph or pick a business card, crop it, and get the
 * recognized card text back. execute first asks for storage and camera permissions. Once all are
 * granted, runAction saves the callback, prepares the cache files and starts a token request, then
 * launches the camera or the image chooser. Results return through onActivityResult, keyed by
 * request codes 1321 (camera), 1323 (chooser) and 1322 (crop). Both source paths end in clipPic,
 * and a successful crop is downscaled, Base64-encoded and sent to ApiPresenter, which answers
 * through onBaiduToken and onBusinessCardResult on the stored callbackContext.
 */
package com.zennomex.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.zennomex.baselibrary.allpermission.permissions.IPermissionInterceptor;
import com.zennomex.baselibrary.allpermission.permissions.OnPermissionCallback;
import com.zennomex.baselibrary.allpermission.permissions.XXPermissions;
import com.zennomex.baselibrary.jsbridge.CallbackContext;
import com.zennomex.baselibrary.jsbridge.HippiusPlugin;
import com.zennomex.baselibrary.utils.FullPermissionCheckerPopupWindow;
import com.zennomex.baselibrary.utils.GetImagePath;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.businesscard.ApiPresenter;
import com.zennomex.businesscard.BaiduToken;
import com.zennomex.businesscard.BusinessCardInfo;
import com.zennomex.businesscard.IBaiduBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class BusinessCardBridge extends HippiusPlugin implements IBaiduBridge {

    private static final String TAG = "BusinessCardBridge";
    private static final String ACTION_TAKE_PICTURE = "takePicture";
    private static final String ACTION_CHOOSE_PICTURE = "choosePicture";

    private String action;
    private JSONObject args;
    private CallbackContext callbackContext;

    private final String IMAGE_TYPE = "image/*";
    /**
     * Directory under the external cache dir that holds both the captured and the cropped image;
     * it is set in init.
     */
    private String CARD_DIC;
    /**
     * Points first at the directory, then at the captured image; after a chooser pick it points at
     * the picked file instead.
     */
    private File cardFile = null;
    private File cardClipFile = null;
    private String cardFileName = "card.jpg";
    private String cardClipFileName = "cardClip.jpg";
    private String encodingType = "JPEG";

    private ApiPresenter apiPresenter;
    /**
     * Filled asynchronously by onBaiduToken and stays null until the token request succeeds, which
     * recognizeBusinessCard checks before calling the recognizer.
     */
    private BaiduToken baiduToken;

    @Override
    public String execute(final String action, final JSONObject args, final CallbackContext callbackContext) {

        // Permissions are requested asynchronously, so execute returns null at once and every
        // answer reaches the page later through callbackContext.
        XXPermissions.with(getActivity())
                .permission(XXPermissions.getExtenalPermissions())
                .permission(XXPermissions.getCameraPermissions())
                .interceptor(new IPermissionInterceptor() {
                    @Override
                    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
                        // Shows an explanatory popup over the web view before the system dialog
                        // appears; both callbacks below dismiss it again.
                        FullPermissionCheckerPopupWindow.showPopWindows(getWebView(), "相机、储存", "拍摄、选择照片");
                        IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
                    }
                })
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        FullPermissionCheckerPopupWindow.dismiss();
                        // all is false when only some of the requested permissions were granted;
                        // the action runs only when every one of them was.
                        if (all) {
                            runAction(action, args, callbackContext);
                        } else {
                            callbackContext.onError("部分权限未获取，请检查");
                        }
                    }


                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        FullPermissionCheckerPopupWindow.dismiss();
                        callbackContext.onError("取消请求权限");
                    }
                });
        return null;
    }


    private void runAction(String action, JSONObject args, CallbackContext callbackContext) {
        // Kept in a field because onActivityResult and the presenter callbacks answer later; a
        // newer call replaces it, so only the latest request gets answers.
        this.callbackContext = callbackContext;
        // Runs on every action, so the file paths are reset and a fresh presenter starts a new
        // token request each time.
        init();
        if (ACTION_TAKE_PICTURE.equals(action)) {

            takePicture();

        } else if (ACTION_CHOOSE_PICTURE.equals(action)) {

            choosePicture();

        }

    }


    private void recognizeBusinessCard(String base64Stirng) {
        showLoading();
        // The token comes asynchronously from the request made in init; if it has not arrived yet,
        // loading is dismissed and the user is asked to try later.
        if (baiduToken != null) {
            apiPresenter.recognizeBusinessCard(base64Stirng, baiduToken.getAccessToken());
        } else {
            dismissLoading();
            Toast.makeText(getActivity(), "try later", Toast.LENGTH_SHORT).show();
        }
    }


    private void init() {

        CARD_DIC = Utils.getExternalCacheDir() + File.separator + "cardIcon";
        initCardFiles();
        apiPresenter = new ApiPresenter(this);
        apiPresenter.getBaiduToken();

    }

    private void initCardFiles() {

        // 图片
        cardFile = new File(CARD_DIC);
        // The directory must exist before the camera can write card.jpg into it.
        if (!cardFile.exists()) {
            cardFile.mkdirs();
        }
        cardFile = new File(CARD_DIC, cardFileName);
        cardClipFile = new File(CARD_DIC, cardClipFileName);
    }

    @Override
    public void onBaiduToken(boolean result, BaiduToken baiduToken) {
        if (result) {
            this.baiduToken = baiduToken;
        } else {
            // Failure is reported on the current callback, while success only stores the token for
            // the later recognition call.
            callbackContext.onError("get baidu token error, check apiKey android apiSecret");
        }
    }

    @Override
    public void onBusinessCardResult(boolean result, BusinessCardInfo businessCardInfo, String errorMsg) {
        dismissLoading();
        if(result) {
            Gson gson = new Gson();
            // Only the words result of the card info is serialized to JSON for the page.
            String json = gson.toJson(businessCardInfo.getWordsResult());
            //回调名片识别的结果，JSON格式
            callbackContext.onSuccess(json);
        } else {
            //识别失败
            callbackContext.onError(errorMsg);
        }

    }

    /**
     * Source image for the crop, either the camera target or the picked file, set just before
     * clipPic runs.
     */
    private Uri imageUri;
    private Uri croppedUri;

    /**
     * 拍照
     */
    private void takePicture() {
        // 调用系统相机
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 将拍照结果保存至cardFile的Uri中
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                imageUri = Uri.fromFile(cardFile);
            } else {
                imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", cardFile);
            }
            // Lets the camera app use the granted Uri.
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // 1321 marks the camera result in onActivityResult, which then starts the crop.
            startActivityForResult(intentCamera, 1321);
        }
    }

    /**
     * 选择图片
     */
    private void choosePicture(){
        // 调用系统选择器
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Asks for any image type; the result is handled under request code 1323.
            intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI,IMAGE_TYPE);
            startActivityForResult(intent,1323);
        }
    }

    /**
     * 裁剪图片
     */
    private void clipPic() {
        // The crop output always goes to cardClipFile as a file Uri, whichever source imageUri
        // came from.
        Intent intentCrop = new Intent("com.android.camera.action.CROP");
        intentCrop.setDataAndType(imageUri,IMAGE_TYPE);        //源图片的地址和类型
        intentCrop.putExtra("crop","true");
        // 裁剪后的图片Uri路径，croppedUri为Uri类变量
        croppedUri = Uri.fromFile(cardClipFile);
        intentCrop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentCrop.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, croppedUri);
        cardClipFile.delete(); // a crop that writes nothing leaves no earlier card behind

        // 1322 marks the crop result; a successful crop is read back from cardClipFile.
        startActivityForResult(intentCrop, 1322);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnData) {
        // Each branch pairs a request code with RESULT_OK; any other combination, including an
        // unrelated request code, falls to the last branch and reports "user cancel".
        super.onActivityResult(requestCode, resultCode, returnData);
        // A result other than RESULT_OK is the user's cancel.
        if (requestCode == 1321 && resultCode == getActivity().RESULT_OK) {
            //拍照成功，进行裁剪
            clipPic();
        } else if (requestCode == 1322 && resultCode == getActivity().RESULT_OK) {
            //裁剪成功
            LogUtils.e(TAG, cardClipFile.getAbsolutePath() + "=====" + cardClipFile.length());
            File file = cardClipFile;
            // Without the cropped file the request ends with an error and no recognition starts.
            if(!file.exists())
                {
                    callbackContext.onError("file not find!");
                    return;
                }
                //文件存在的情况下，转为base64
            String base64 = image2Base64(file);
            recognizeBusinessCard(base64);
        } else if (requestCode == 1323 && resultCode == getActivity().RESULT_OK) {
            //选完图片之后，直接进行裁剪
            Uri uri = returnData.getData();
            // GetImagePath turns the returned Uri into a filesystem path, and cardFile is
            // repointed at the picked file; the next runAction resets it through initCardFiles.
            String path = GetImagePath.getPath(getActivity(), uri);
            cardFile = new File(path);
            // Same Uri choice as in takePicture, so the crop app can read the picked file.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                imageUri = Uri.fromFile(cardFile);
            } else {
                imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", cardFile);
            }
            clipPic();
        } else {
            callbackContext.onError("user cancel");
        }
    }


    /**
     * 压缩图片后转为base64，提升上传和识别速度
     */
    private String image2Base64(File filePath){

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 不占用内存,只得到图大小
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath.getAbsolutePath(), options);
        // The new size we want to scale to
        final int REQUIRED_SIZE = 800;

        // Find the correct scale value. It should be the power of 2.
        int scale = 1;
        // The downscale factor doubles until the shorter side divided by it is no longer above
        // 800, and only when both sides exceed 800. Example: 3000x2000 gives 2000 at scale 1, 1000
        // at scale 2, 500 at scale 4, so scale is 4 and the decode is about 750x500; a 1000x600
        // image keeps scale 1.
        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        if ((width_tmp > REQUIRED_SIZE) && (height_tmp > REQUIRED_SIZE)) {
            while (Math.min(width_tmp / scale, height_tmp / scale) > REQUIRED_SIZE) {
                scale *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        // decode and resize
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath.getAbsolutePath(), options);
        // Null when the file cannot be decoded as an image.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // JPEG at quality 50 shrinks the upload; NO_WRAP keeps the Base64 text on a single line
        // without newlines.
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)) {
            byte[] imgByte = baos.toByteArray();
            byte[] encodeByte = Base64.encode(imgByte, Base64.NO_WRAP);
            String encodeValue = new String(encodeByte);
            System.gc();
            return encodeValue;
        } else {// 图片压缩失败
            return null;
        }

    }
}
