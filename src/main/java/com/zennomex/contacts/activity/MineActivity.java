/*
 * Shows and edits the user's profile: avatar, nickname, gender, phone, birthday, region and
 * organization list, all read from a UserInfo and a TenantUserInfo list passed in the launching
 * intent. Edits take one of two paths. Some screens are started for a result, and onActivityResult
 * writes the returned value straight into userInfo. Gender, birthday and avatar go through the
 * presenter, whose onUpdateKeyValue callback applies the change and redraws. The avatar chain runs
 * camera or album, then crop, then upload, then a key update, each step started by the previous
 * step's result, and any accepted edit sets userInfoChangeFlag so that going back returns the
 * edited data.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.ClipPictureActivity;
import com.zennomex.baselibrary.allpermission.permissions.IPermissionInterceptor;
import com.zennomex.baselibrary.allpermission.permissions.OnPermissionCallback;
import com.zennomex.baselibrary.allpermission.permissions.XXPermissions;
import com.zennomex.baselibrary.bean.Region;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.FullPermissionCheckerPopupWindow;
import com.zennomex.baselibrary.utils.GetImagePath;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.BottomSheetListDialog;
import com.zennomex.baselibrary.widget.datepicker.CustomDatePicker;
import com.zennomex.contacts.OrganizationView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.presenter.MineActivityPresenter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MineActivity extends BaseActivity<MineActivityPresenter, IMineActivity> implements IMineActivity {

    /**
     * Extra key for the UserInfo passed in; onBackPressedSupport hands it back under it too.
     */
    public static final String USER_INFO = "userInfo";
    /**
     * Extra key for the organization list, used in the launching intent, in the result built by
     * onBackPressedSupport and when reading the result for request code 1.
     */
    public static final String TENANT_USER_INFOS = "tenant_user_infos";
    /**
     * MIME filter for the picker in openAlbum, so any image type is offered.
     */
    private final String IMAGE_TYPE = "image/*";
    protected final String TAG = getClass().getSimpleName();
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.lyt_organization_container)
    LinearLayout organizationContainer;
    @BindView(R.id.tv_company_tip)
    TextView tvCompanyTip;
    private CustomDatePicker customDatePicker;
    private String now;
    private BottomSheetListDialog bottomSheetListGender;
    private UserInfo userInfo;
    private ArrayList<TenantUserInfo> tenantUserInfos;
    /**
     * Directory under the external cache that holds both avatar files; onBindView sets it before
     * any file is built from it.
     */
    private String HEAD_ICON_DIC;
    //相机拍照输出的图片文件
    private File headIconFile = null;
    //裁剪后的图片文件
    private File headClipFile = null;
    //拍照图片文件名
    private String headFileNameStr = "headIcon.jpg";
    //裁剪图片文件名,裁剪结果作为上传给服务器的新头像
    private String clipFileNameStr = "clipIcon.jpg";
    /**
     * Request code for the camera capture; the crop screen uses 4 and the album picker 5, and
     * onActivityResult matches all three.
     */
    private final int TAKE_PHOTO_REQUEST_CODE = 3;
    BottomSheetListDialog bottomSheetListAvatar;

    /**
     * Points at headIconFile; after code 3 returns, the photo is read back through the file path,
     * not through this field.
     */
    private Uri imageUri;


    /**
     * Started with request code 1 on the fragment, so the result set in onBackPressedSupport
     * reaches that fragment's onActivityResult under the same two extra keys.
     */
    public static void startActivity(Fragment fragment, UserInfo userInfo, ArrayList<TenantUserInfo> tenantUserInfos) {
        Intent intent = new Intent(fragment.getActivity(), MineActivity.class);
        intent.putExtra(USER_INFO, userInfo);
        intent.putParcelableArrayListExtra(TENANT_USER_INFOS, tenantUserInfos);
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Only the path is set here; initHeadIconFile creates the folder when the camera, the
        // album or a returning result first needs the files.
        HEAD_ICON_DIC = Utils.getExternalCacheDir() + File.separator + "headIcon";
        // init reads userInfo and tenantUserInfos, so the intent has to be read first.
        readIntent(getIntent());
        init();
    }

    /**
     * mkdirs runs on the directory path before headIconFile is reassigned to the photo file inside
     * it. Calling this again is harmless: an existing folder is left alone and the two file
     * objects name the same files.
     */
    private void initHeadIconFile() {
        headIconFile = new File(HEAD_ICON_DIC);
        if (!headIconFile.exists()) {
            headIconFile.mkdirs();
        }
        //保存拍照获取的头像作为裁剪原图
        headIconFile = new File(HEAD_ICON_DIC, headFileNameStr);
        //保存裁剪好的头像,上传给服务器
        headClipFile = new File(HEAD_ICON_DIC, clipFileNameStr);
    }

    private void readIntent(Intent intent) {
        userInfo = intent.getParcelableExtra(USER_INFO);
        tenantUserInfos = intent.getParcelableArrayListExtra(TENANT_USER_INFOS);
    }

    private void init() {
        setUserInfo();
        setTenants();
        // The lookup needs both ids. If either is empty, the text from getRegionPathName stays,
        // and onRegion replaces it only when a lookup succeeds.
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getRegionId()) && !StringUtils.isEmpty(userInfo.getCountryId())) {
            getPresenter().getRegion(userInfo.getCountryId(), userInfo.getRegionId());
        }

        // Saved font scale, defaulting to 1.0 when none is stored.
        float scale = SPConfig.getFloat("fontSizeScale", 1.0f);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvCompanyTip.getLayoutParams();
        // Larger text gets the smaller gap: a scale of 1.2 gives dp_10, while 1.0 or 0.9 gives
        // dp_15.
        params.topMargin = scale > 1.0f ? Utils.getDimen(R.dimen.dp_10) : Utils.getDimen(R.dimen.dp_15);
        tvCompanyTip.setLayoutParams(params);
    }

    /**
     * Redraws every profile row from userInfo; it runs again after each accepted change.
     */
    private void setUserInfo() {
        ImageLoadUtils.loadImage(ivAvatar, userInfo.getImageUrl(), "public", R.drawable.base_default_icon);
        tvNickName.setText(userInfo.getNickName());

        // Gender "1" shows male and "0" shows female; any other value, null included, leaves the
        // row's previous text.
        if ("1".equals(userInfo.getGender())){
            tvGender.setText( Utils.getString(R.string.base_male));
        }else if ("0".equals( userInfo.getGender())){
            tvGender.setText( Utils.getString(R.string.base_female));
        }

        // A null phone likewise keeps the previous text, whereas a null birthday or region path
        // empties its row.
        if (userInfo.getPhone() != null) {
            tvPhone.setText( userInfo.getPhone());
        }

        tvBirthday.setText(userInfo.getBirthday());
        tvRegion.setText(userInfo.getRegionPathName());

    }

    /**
     * Rebuilds the list from scratch, so calling it again after results 1 and 7 does not stack
     * duplicate rows.
     */
    private void setTenants() {
        organizationContainer.removeAllViews();
        // The join tip is added first, so it sits above all organization rows.
        if (!getPresenter().isAllJoined(tenantUserInfos)) {
            addNoJoinTipView();
        }
        for (int i = 0; i < tenantUserInfos.size(); i++) {
            TenantUserInfo tenantUserInfo = tenantUserInfos.get(i);
            OrganizationView view = new OrganizationView(this, tenantUserInfo);
            // Only the last row hides its border: with three entries, rows 0 and 1 keep it and row
            // 2 drops it.
            if (i == tenantUserInfos.size() - 1) {
                view.setBorderVisible(false);
            }
            organizationContainer.addView(view);
            // The loop index is copied into an effectively final local so the listener can capture
            // it; each row opens TenantUserActivity at its own position.
            int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TenantUserActivity.startActivity(MineActivity.this, tenantUserInfos, finalI);
                }
            });
        }
    }

    private void addNoJoinTipView() {
        // Inflated against the container but not attached, then added explicitly. The close icon
        // only hides it, and the next setTenants call builds it again.
        View joinTipView = LayoutInflater.from(this).inflate(R.layout.contact_item_join_tip, organizationContainer, false);
        organizationContainer.addView(joinTipView);
        ImageView ivCancel = joinTipView.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(v -> joinTipView.setVisibility(View.GONE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A page built again while the camera or album was open has no files yet: same names.
        if (headIconFile == null) {
            initHeadIconFile();
        }
        // Every branch requires RESULT_OK, so a cancelled screen changes nothing; codes 3, 4 and 5
        // are the camera, crop and album steps started from this class.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //修改组织成功
            tenantUserInfos = data.getParcelableArrayListExtra(TENANT_USER_INFOS);
            setTenants();
            userInfoChangeFlag = true;
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            //昵称修改成功
            String key = data.getStringExtra("key");
            String newValue = data.getStringExtra("newValue");
            // No presenter call follows: the returned value is written into userInfo and the rows
            // are redrawn.
            updateKeyValue(key, newValue);
            userInfoChangeFlag = true;
        } else if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            //拍照结束,开始裁剪照片
            clipPhotoBySelf(headIconFile.getAbsolutePath());
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            //裁剪结束，开始上传图片
            uploadImage();
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            //选择新头像结束
            if (data != null) {
                Uri uri = data.getData();
                // With no URI the path passed on is "", and the crop screen also receives the URI
                // itself, which may be null.
                String imagePath = uri != null ? GetImagePath.getPath(this, uri) : "";
                clipPhotoBySelf(uri, imagePath);
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            //地址选择
            String regionId = data.getStringExtra("regionId");
            String region = data.getStringExtra("region");
            // Id and display path are stored together, so the region sent back on exit matches the
            // one shown.
            userInfo.setRegionId(regionId);
            userInfo.setRegionPathName(region);
            tvRegion.setText(region);
            userInfoChangeFlag = true;
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            tenantUserInfos = data.getParcelableArrayListExtra("tenantUserInfos");
            setTenants();
            userInfoChangeFlag = true;
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            // 手机号已更换 (BindPhoneActivity saved it)
            updateKeyValue("phone", data.getStringExtra("phone"));
            userInfoChangeFlag = true;
        }
    }

    @Override
    public void onRegion(boolean isSuccess, Region region) {
        if (isSuccess) {
            tvRegion.setText(region.getRegionPathName());
        }
    }

    /**
     * The loading indicator stays up across the upload and the key update. onUploadFile hides it
     * if the upload fails, and onUpdateKeyValue hides it after the update either way.
     */
    private void uploadImage() {
        showLoading();
        getPresenter().uploadFile(headClipFile.getAbsolutePath());
    }

    /**
     * Crop step for a camera photo: the original is read from imagePath and the result is written
     * to headClipFile, which uploadImage sends once code 4 returns.
     */
    protected void clipPhotoBySelf(String imagePath) {
        LogUtils.e(TAG, imagePath + "=");
        Intent intent = new Intent(this, ClipPictureActivity.class);
        intent.putExtra("image_path_original", imagePath);
        intent.putExtra("image_path_after_crop", headClipFile.getAbsolutePath());
        startActivityForResult(intent, 4);
    }

    /**
     * Album variant with the same output file and request code, plus the picked URI alongside the
     * resolved path, which may be "".
     */
    protected void clipPhotoBySelf(Uri uri, String imagePath) {
        LogUtils.e(TAG, imagePath + "=");
        Intent intent = new Intent(this, ClipPictureActivity.class);
        intent.putExtra("image_path_original", imagePath);
        intent.putExtra("image_path_after_crop", headClipFile.getAbsolutePath());
        intent.putExtra("image_uri", uri);
        startActivityForResult(intent, 4);
    }

    /**
     * Local-only update. Unlike onUpdateKeyValue it does not set userInfoChangeFlag, so each
     * caller sets it.
     */
    private void updateKeyValue(String key, String newValue) {
        userInfo.setKeyValue(key, newValue);
        setUserInfo();
    }

    @OnClick(R.id.tv_master_tenant_set)
    void onMasterTenantSet() {
        MasterTenantSetActivity.startActivity(this, tenantUserInfos);
    }

    @OnClick(R.id.rlt_avatar)
    void onAvatarClick() {
        // The sheet is built once and reused; onItemAvatarClickListener is already assigned, since
        // field initializers run at construction, before any click.
        if (bottomSheetListAvatar == null) {
            String[] items = {Utils.getString(R.string.base_take_picture), Utils.getString(R.string.base_from_album)};
            bottomSheetListAvatar = new BottomSheetListDialog(this, items, onItemAvatarClickListener);
        }
        bottomSheetListAvatar.show();
    }

    private AdapterView.OnItemClickListener onItemAvatarClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The sheet closes before the permission flow starts; positions other than 0 and 1 are
            // ignored.
            bottomSheetListAvatar.dismiss();
            // Position 0 is the camera item and 1 the album item, matching onAvatarClick's items.
            if (position == 0) {
                onTakePicture();
            } else if (position == 1) {
                onAlbum();
            }
        }
    };

    private void onTakePicture() {
        // The camera opens only when every requested permission is granted; a partial grant ends
        // here.
        XXPermissions.with(this)
                .permission(XXPermissions.getCameraPermissions())
                .interceptor(new IPermissionInterceptor() {
                    @Override
                    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
                        // The explaining popup over llContainer appears after the system request
                        // is launched here, but before it in onAlbum; both callbacks dismiss it.
                        IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
                        FullPermissionCheckerPopupWindow.showPopWindows(llContainer, "相机", "拍摄照片");
                    }
                })
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        FullPermissionCheckerPopupWindow.dismiss();
                        if (allGranted) {
                            openCamera();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // Keeps the library's default denial handling, then removes the popup.
                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                        FullPermissionCheckerPopupWindow.dismiss();
                    }
                });
    }

    private void onAlbum() {
        // Same flow as onTakePicture, but for storage permissions, ending in the system picker.
        XXPermissions.with(this)
                .permission(XXPermissions.getExtenalPermissions())
                .interceptor(new IPermissionInterceptor() {
                    @Override
                    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
                        FullPermissionCheckerPopupWindow.showPopWindows(llContainer, "储存", "选择照片");
                        IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
                    }
                })
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        FullPermissionCheckerPopupWindow.dismiss();
                        if (allGranted) {
                            openAlbum();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                        FullPermissionCheckerPopupWindow.dismiss();
                    }
                });
    }

    private void openCamera() {
        // Creates the files if no earlier step did, since the camera needs headIconFile as its
        // target.
        if (headIconFile == null) {
            initHeadIconFile();
        }
        // Without mounted external storage the tap does nothing, because the photo file lives
        // under the external cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Up to Android 6.0 a plain file URI is passed. Later versions reject file URIs shared
            // with other apps, so a FileProvider URI with authority packageName + ".provider" is
            // used.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                imageUri = Uri.fromFile(headIconFile);
            } else {
                imageUri = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider", headIconFile);
            }
            // The grant flag travels with the URI to the camera app, and EXTRA_OUTPUT makes it
            // store the full-size photo at that URI, which is headIconFile.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        }
    }

    private void openAlbum() {
        // Created here because the crop step after code 5 writes into headClipFile.
        if (headIconFile == null) {
            initHeadIconFile();
        }
        // 打开相册选择图片
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // ACTION_GET_CONTENT with an image type lets the user pick from any app that offers
            // images; the chosen URI returns under code 5.
            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
            getImage.setType(IMAGE_TYPE);
            startActivityForResult(getImage, 5);
        }
    }

    @OnClick(R.id.rlt_nick_name)
    void onRltNickNameClick() {
        ValueUpdateActivity.startActivity(this, "nickName", userInfo.getNickName());
    }

    @OnClick(R.id.rlt_gender)
    void onGenderClick() {
        if (bottomSheetListGender == null) {
            String[] items = {Utils.getString(R.string.base_male), Utils.getString(R.string.base_female)};
            bottomSheetListGender = new BottomSheetListDialog(this, items, this::onGenderItemClick);
        }
        bottomSheetListGender.show();
    }

    /**
     * Maps sheet rows to stored codes: position 0 (male) sends "1" and anything else sends "0".
     * The row text changes only when onUpdateKeyValue reports success.
     */
    public void onGenderItemClick(AdapterView<?> parent, View view, int position, long id) {
        bottomSheetListGender.dismiss();
        showLoading();
        if (position == 0) {
            getPresenter().updateKeyValue("gender", "1");
        } else {
            getPresenter().updateKeyValue("gender", "0");
        }
    }

    @OnClick(R.id.rlt_phone)
    void onPhoneClick() {
        BindPhoneActivity.startActivity(this, userInfo.getPhone());
    }

    @OnClick(R.id.rlt_birthday)
    void onBirthdayClick() {
        if (customDatePicker == null) {
            initDatePicker();
        }
        // The picker is shown with now and moves to the stored birthday only if it passes
        // Utils.matchDate; a missing or malformed birthday leaves the default.
        customDatePicker.show(now);

        if (userInfo.getBirthday() != null && Utils.matchDate(userInfo.getBirthday())) {
            customDatePicker.setSelectedTime(userInfo.getBirthday());
        }
    }

    private void initDatePicker() {
        // now is fixed when the picker is first built and is also the latest selectable date, so
        // the range runs from 1900-01-01 00:00 to that moment.
        now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String date) {
                LogUtils.e(TAG, date);
                //"yyyy-MM-dd HH:mm"
                getPresenter().updateKeyValue("birthday", date.split(" ")[0]);
                showLoading();
            }
        }, "1900-01-01 00:00", now);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
        customDatePicker.setPageColor(R.color.global_system_color);
    }

    @OnClick(R.id.rlt_region)
    void onRegionClick() {
        RegionSelectActivity.startActivity(this);
    }

    /**
     * Set by every accepted edit, whether returned by another screen or confirmed by the
     * presenter; it is read only when going back.
     */
    private boolean userInfoChangeFlag = false;

    @Override
    public void onBackPressedSupport() {
        // With no change no result data is set, so the caller gets nothing to apply.
        if (userInfoChangeFlag) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(TENANT_USER_INFOS, tenantUserInfos);
            data.putExtra(USER_INFO, userInfo);
            setResult(RESULT_OK, data);
        }
        super.onBackPressedSupport();
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_mine;
    }

    @Override
    protected MineActivityPresenter createPresenter() {
        return new MineActivityPresenter();
    }

    @Override
    protected IMineActivity createView() {
        return this;
    }

    @Override
    public void onUploadFile(boolean isSuccess, String fileUrl) {
        if (isSuccess) {
            getPresenter().updateKeyValue("imageUrl", fileUrl);
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onUpdateKeyValue(boolean isSuccess, String key, String value, String errorMsg) {
        dismissLoading();
        if (isSuccess) {
            userInfoChangeFlag = true;
            userInfo.setKeyValue(key, value);
            setUserInfo();
        } else {
            Toast(errorMsg);
        }
    }


    /** 换肤 **/
    @OnClick(R.id.iv_right)
    void onBackgroundSetClick() {
        // 将主组织租户的名字和职务传递至换肤界面
        String userCompany = "";
        String userPosition = "";
        // Company and position stay empty strings when no organization is marked as master.
        TenantUserInfo tenantUserInfo = getMasterTenantUserInfo(tenantUserInfos);
        if (tenantUserInfo != null) {
            userCompany = tenantUserInfo.getTenantName();
            userPosition = tenantUserInfo.getMasterPosition();
        }
        String userName = userInfo.getNickName();
        String userPhotoImgUrl = userInfo.getImageUrl();

        // A plain start rather than one for a result, so nothing from that screen flows back here.
        Intent intent = new Intent(getApplicationContext(), BackGroundImageSetActivity.class);
        intent.putExtra("name", userName);
        intent.putExtra("userPhotoImgUrl", userPhotoImgUrl);
        intent.putExtra("company",userCompany);
        intent.putExtra("position",userPosition);
        startActivity(intent);

    }

    /**
     * Returns the first entry whose getMasterOrganization() is 1, or null when there is none;
     * later master entries are ignored.
     */
    private TenantUserInfo getMasterTenantUserInfo(ArrayList<TenantUserInfo> tenantUserInfos) {
        for (TenantUserInfo tenantUserInfo: tenantUserInfos) {
            if (tenantUserInfo.getMasterOrganization() == 1) {
                return tenantUserInfo;
            }
        }
        return null;
    }

}
