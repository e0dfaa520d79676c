/*
 * Shows and edits the signed-in user's profile: nickname, sex, age group, mobile number, signature
 * and avatar. On start it shows the cached user at once, then fetches fresh data from the server
 * and writes it back to the cache. Edits go out either as Retrofit updates (sex and age, through
 * updateInfo) or to other activities whose results return through onActivityResult (nickname and
 * signature). The avatar flow needs a fixed call order: showSelectedPicPopWindow sets picPath and
 * picName, the camera or gallery writes to or is copied to that path, and onActivityResult then
 * compresses the image, uploads it and shows it. One popupWindow field is shared by the age wheel
 * and the photo chooser.
 */
package com.norsavan.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.AlertDialogHelper;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.common.RequestCode;
import com.norsavan.app.entity.User;
import com.norsavan.app.utils.ImageLoaderUtils;
import com.norsavan.app.utils.PopupWindowUtil;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.utils.SDCardUtils;
import com.norsavan.app.utils.SelectImageUtils;
import com.norsavan.app.utils.Validator;
import com.norsavan.app.widget.CircleImageView;
import com.norsavan.app.widget.CustomDialog;
import com.norsavan.app.widget.wheel.OnWheelChangedListener;
import com.norsavan.app.widget.wheel.WheelView;
import com.norsavan.app.widget.wheel.adapters.ArrayWheelAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 类名称：PersonalInfoActivity
 * 类描述：个人信息
 */
public class PersonalInfoActivity extends BaseActivity {
    private static final String TAG = "PersonalInfoActivity";
    private Context mContext;
    /**
     * Filled from the cached user in initView and sent with every getUserInfo and updateInfo
     * request.
     */
    private String userId;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.user_head_img)
    CircleImageView mUserHeadImg;
    @InjectView(R.id.nick)
    TextView mNick;
    @InjectView(R.id.sex)
    TextView mSex;
    @InjectView(R.id.age)
    TextView mAge;
    @InjectView(R.id.mobile_number)
    TextView mMobileNumber;
    @InjectView(R.id.my_signature)
    TextView mMySignature;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    // 图片路径
    private String picPath = null;
    // 头像名称
    private String picName = null;

    /**
     * Set by initWheel each time the age popup opens. It is read again in updateInfo's success
     * callback to label the chosen age, and cleared there afterwards.
     */
    private WheelView mWheelView;
    /**
     * Holds whichever popup opened last, either the age wheel or the photo chooser, so the dismiss
     * calls in each popup's buttons close that one.
     */
    private PopupWindow popupWindow;

    /**
     * Age-group labels, indexed by the wheel's current item both when the request is sent and when
     * its success is shown.
     */
    private String[] dataArr;

    /**
     * ButterKnife.inject must follow setContentView, because it looks the views up in the layout
     * just set; initView then relies on those injected fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ButterKnife.inject(this);

        initView();
    }

    @Override
    public void initView() {
        // The activity itself, stored so that the anonymous listeners and callbacks can pass it as
        // a Context.
        mContext = this;
        mTitle.setText(getString(R.string.personal_info));
        // 初始化用户信息
        User user = UserCache.getUser(mContext);
        // UserCache.getUser must return a user here, since its id is read before setUser makes its
        // null check.
        userId = user.id;
        setUser(user);
        getUserInfo(userId, UserCache.getToken(mContext));
    }

    /**
     * Fills the profile rows from a User. It runs twice: first with the cached copy, then with the
     * server copy in getUserInfo's callback.
     */
    private void setUser(User user) {
        if (user != null) {
            // A nickname that matches the pattern (13x, 15x without 4, or 18x with 0 or 5–9, plus
            // 8 more digits) is masked, so "13812345678" shows as "138****5678". Other nicknames
            // are shown as they are.
            mNick.setText(Validator.validate("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$", user.nick)
                    ? user.nick.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")
                    : user.nick);

            // Only "0" maps to the first label; any other value, including an empty one, shows the
            // second label, and a null sex throws here.
            mSex.setText(user.sex.equals("0") ? "男" : "女");

            mAge.setText(!TextUtils.isEmpty(user.age) ? user.age : "90后");// 默认为90后

            String mobile = user.mobile;
            // The mask keeps the first 3 and last 4 digits of each 11-digit run; an empty or null
            // mobile shows an empty text.
            mMobileNumber.setText(!TextUtils.isEmpty(mobile)
                    ? mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")
                    : "");

            if (!TextUtils.isEmpty(user.signature)) {
                mMySignature.setText(user.signature);
            } else {
                mMySignature.setHint("请填写");
            }

            // Loading is asynchronous through the image loader, using the head-image display
            // options from ImageLoaderUtils.
            ImageLoader.getInstance().displayImage(user.avatar, mUserHeadImg, ImageLoaderUtils.getOptionsForHeadImg());
        }
    }

    /**
     * Handles clicks from all eight views bound in the injector. The nickname and signature rows
     * pass the currently shown text to the editing activity and wait for its result under their
     * own request codes; the sex and age rows open in-page pickers; the avatar opens the photo
     * chooser.
     */
    @Override
    @OnClick({
            R.id.back_btn, R.id.user_head_img,
            R.id.layout_nick, R.id.layout_sex,
            R.id.layout_age, R.id.layout_my_signature,
            R.id.layout_car_owner_info, R.id.layout_mobile,
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn: // 返回
                finish();
                break;
            case R.id.layout_mobile:
                startActivity(new Intent(mContext, BindMobileActivity.class));
                break;
            case R.id.user_head_img:
                // 更新头像
                showSelectedPicPopWindow();
                break;
            case R.id.layout_nick: // 更改昵称
                Intent nickIntent = new Intent(mContext, ModifyNickActivity.class);
                // The text passed on is what the view shows, so a nickname that looks like a phone
                // number arrives already masked.
                nickIntent.putExtra("nick", mNick.getText().toString());
                startActivityForResult(nickIntent, RequestCode.MODIFY_NICK);
                break;
            case R.id.layout_sex: // 更改性别
                sexSelectDialog();
                break;
            case R.id.layout_age: // 更改年龄（出生代号）
                showWheelView();
                break;
            case R.id.layout_my_signature: // 个性签名
                Intent intent = new Intent(mContext, SetSignatureActivity.class);
                intent.putExtra("signature", mMySignature.getText().toString());
                startActivityForResult(intent, RequestCode.MODIFY_SIGNATURE);
                break;
            case R.id.layout_car_owner_info: // 车主信息
                startActivity(new Intent(mContext, CarOwnerInfoActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Handles three kinds of result, picked by request code. Camera or gallery results are
     * processed only when resultCode is RESULT_OK. The nickname and signature branches do not
     * check resultCode: a null data intent throws inside the try, the error is only printed, and
     * the text stays as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理返回的结果
        if ((requestCode == RequestCode.PHOTO_CAMERA || requestCode == RequestCode.PHOTO_PICK) && resultCode == RESULT_OK) { // 相册/照相机
            try {
                // A gallery pick arrives as a content Uri. It is resolved to a file path and
                // copied onto picPath/picName, so both sources continue from the same file. A
                // camera result needs no copy, because the capture intent was told to write there.
                if (requestCode == RequestCode.PHOTO_PICK) {
                    if (null != data) {
                        Uri uri = data.getData();
                        String path = SelectImageUtils.getImagePath(mContext, uri);
                        String newPath = picPath + File.separator + picName;
                        // 复制到当前目录(缓存目录)
                        SelectImageUtils.copyPic(path, newPath);
                    }
                }
                // The target path depends on picPath and picName having been set by
                // showSelectedPicPopWindow before the camera or gallery was launched.
                String currentPhotoPath = picPath + File.separator + picName;
                // The image is compressed from the path, then saved back over the same path, so
                // the file uploaded is the compressed one.
                Bitmap bitmap = SelectImageUtils.compressForScaleFromPath(currentPhotoPath);
                File file = SelectImageUtils.saveFile(bitmap, currentPhotoPath);

                // 上传后台服务器
                uploadPhoto(file);
                // The new bitmap is shown right away, without waiting for the upload to succeed;
                // an exception thrown earlier in the try skips this and shows the failure toast
                // instead.
                mUserHeadImg.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RequestCode.MODIFY_NICK) { // 设置昵称
            try {
                // The edit activity returns the new value under "newNick"; this only updates the
                // display here.
                mNick.setText(data.getStringExtra("newNick"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == RequestCode.MODIFY_SIGNATURE) {
            try {
                // The signature activity returns the new value under "newSign"; this only updates
                // the display here.
                mMySignature.setText(data.getStringExtra("newSign"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 性别选择
     */
    private void sexSelectDialog() {
        // The positive button sends sex "0" and the negative one sends "1", matching the mapping
        // setUser uses; the label changes only once the server confirms.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(String.format("%s", "请选择性别"))
                .setPositiveButton(R.string.man, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateInfo(userId, "0", "SEX");
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.lady, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateInfo(userId, "1", "SEX");
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Opens the age-group wheel in a popup. Confirming sends the selected label to the server as
     * field "AGE"; cancelling only dismisses the popup.
     */
    @SuppressLint("InlinedApi")
    private void showWheelView() {
        // A new copy of the activity layout is inflated and passed as the parent argument to
        // PopupWindowUtil, instead of the on-screen view tree.
        View parentLayout = View.inflate(mContext, R.layout.activity_personal_info, null);
        View view = View.inflate(mContext, R.layout.layout_wheel, null);

        popupWindow = PopupWindowUtil.initPopupWindow(this, view, parentLayout, 0.5f);
        TextView cancelBtn = view.findViewById(R.id.cancel_btn);
        TextView confirmBtn = view.findViewById(R.id.confirm_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The selected label is URL-encoded as UTF-8 before it is sent, because it
                    // contains non-ASCII characters. Once the request is queued the popup closes
                    // at once; an encoding exception keeps it open.
                    String param = dataArr[mWheelView.getCurrentItem()];
                    updateInfo(userId, URLEncoder.encode(param, "UTF-8"), "AGE");

                    popupWindow.dismiss();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        // initWheel runs after the buttons are wired and before any confirm click is possible, so
        // mWheelView and dataArr are set by the time the confirm handler reads them.
        initWheel(view);
    }

    /**
     * Opens the avatar chooser popup. Each opening gets a fresh file name built from the current
     * time in milliseconds, and the directory is computed only the first time and kept afterwards.
     */
    private void showSelectedPicPopWindow() {
        View parentLayout = View.inflate(mContext, R.layout.activity_personal_info, null);
        View view = View.inflate(mContext, R.layout.layout_upload_image, null);

        popupWindow = PopupWindowUtil.initPopupWindow(this, view, parentLayout, 0.5f);

        // 设置当前图片路径
        picName = System.currentTimeMillis() + ".jpg";
        // picPath stays the same for the activity's lifetime once set; only picName changes per
        // opening.
        if (picPath == null) {
            picPath = SDCardUtils.getSDCardPath() + File.separator + "Cdy/ImageCaches";
        }

        File fPath = new File(picPath);

        // mkdirs returns false when the folder already exists, so the log line appears only when
        // it is first created. Without external storage only a toast is shown, and the buttons
        // below are still wired.
        if (SDCardUtils.isSDCardEnable()) {
            if (fPath.mkdirs()) {
                Log.d(TAG, "成功创建文件夹：" + fPath.getAbsolutePath());
            }
        } else {
            Toast.makeText(mContext, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }

        Button photoGraphBtn = view.findViewById(R.id.btn_photograph);
        Button photoAlbumsBtn = view.findViewById(R.id.btn_photo_albums);
        Button cancelBtn = view.findViewById(R.id.btn_cancel);

        // 绑定点击事件
        photoGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用相机拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full-size image straight to picPath/picName through
                // EXTRA_OUTPUT, which is why the PHOTO_CAMERA result reads from that path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath, picName)));
                startActivityForResult(intent, RequestCode.PHOTO_CAMERA);
                popupWindow.dismiss();
            }
        });
        photoAlbumsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用相册
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, RequestCode.PHOTO_PICK);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                popupWindow.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Fills the wheel with six age-group labels, shares the same array with dataArr so that
     * indices match, and starts on index 0.
     */
    private void initWheel(View view) {
        String[] ageGroups = {"00后", "90后", "80后", "70后", "60后", "50后"};
        dataArr = ageGroups;
        mWheelView = view.findViewById(R.id.wheel_view);
        mWheelView.addChangingListener(new OnWheelChangeListener());
        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<>(mContext, ageGroups);
        wheelAdapter.setTextColor(Color.BLACK);
        mWheelView.setViewAdapter(wheelAdapter);
        mWheelView.setCurrentItem(0);
    }

    /**
     * onChanged takes no action; the chosen age group is read from the wheel only when confirm is
     * pressed.
     */
    class OnWheelChangeListener implements OnWheelChangedListener {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    }

    // 获取用户信息
    private void getUserInfo(String userId, String token) {
        // Builds a Retrofit instance on each call, without a converter, so the body is read as raw
        // ResponseBody. Retrofit runs the callbacks on Android's main thread, which lets them
        // touch views directly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIService.BASE_URL)
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ResponseBody> call = apiService.getUserInfo(userId, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress bar is hidden in both onResponse and onFailure, whatever the
                // outcome.
                mProgressBar.setVisibility(View.GONE);
                if (null != response && response.isSuccessful()) {
                    try {
                        String jsonStr = new String(response.body().bytes(), "UTF-8");
                        Log.e(TAG, "GET_USER_INFO: " + jsonStr);

                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // With status 0 the server fields are copied onto the cached user; the
                        // user is displayed, then saved. getString throws JSONException if any key
                        // is missing, so the profile is then neither shown nor saved.
                        if (jsonObject.getInt("status") == 0) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            User user = UserCache.getUser(mContext);
                            user.id = result.getString("id");
                            user.nick = result.getString("nick");
                            // A millisecond timestamp is appended after "&", so each fetch gives a
                            // different avatar URL string and a loader that caches by URI loads it
                            // again.
                            user.avatar = result.getString("avatar") + "&" + System.currentTimeMillis();
                            user.age = result.getString("age");
                            user.sex = result.getString("sex");
                            user.userName = result.getString("userName");
                            user.mobile = result.getString("mobile");
                            user.signature = result.getString("signature");
                            setUser(user);
                            UserCache.saveUser(user, mContext);
                        } else if (401 == jsonObject.getInt("status")) {
                            AppUtil.apiStatus401(PersonalInfoActivity.this);
                        } else {
                            String errorMsg = jsonObject.getString("message_old");
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    // 更新用户信息
    private void updateInfo(String userId, final String infoVal, final String field) {
        // Sends one field update, where field is "AGE" or "SEX", and updates only the matching
        // label when the server returns status 0. An unsuccessful HTTP response or a network
        // failure shows the shared error dialog.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIService.BASE_URL)
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ResponseBody> call = apiService.updateBase(userId, infoVal, field);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressBar.setVisibility(View.GONE);
                if (null != response && response.isSuccessful()) {
                    try {
                        String jsonStr = new String(response.body().bytes(), "UTF-8");
                        Log.e(TAG, "UPDATE_INFO: " + jsonStr);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        if (jsonObject.getInt("status") == 0) {
                            // The age label is read from the wheel's current position at response
                            // time, not from infoVal, which holds the URL-encoded form.
                            if ("AGE".equals(field)) {
                                mAge.setText(dataArr[mWheelView.getCurrentItem()]);
                                // Cleared after use; the next showWheelView call assigns a new
                                // wheel through initWheel.
                                mWheelView = null;
                            } else if ("SEX".equals(field)) {
                                // Mirrors setUser: "0" shows the first label and "1" shows the
                                // second.
                                String s = infoVal.equals("0") ? "男" : "女";
                                mSex.setText(s);
                            }
                        } else {
                            String errorMsg = jsonObject.getString("message_old");
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AlertDialogHelper.showCommonDialog(mContext, getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                AlertDialogHelper.showCommonDialog(mContext, getString(R.string.error_msg));
            }
        });
    }

    // 上传头像
    private void uploadPhoto(File file) throws Exception {
        // Does nothing for a missing or empty file. Otherwise the whole file is read into memory
        // and Base64-encoded (DEFAULT flags, with line breaks), then posted with the cached user
        // id through Retrofit2Util's shared service.
        if (file.exists() && file.length() > 0) {
            InputStream inputStream = new FileInputStream(file);

            // The buffer is sized from available(), and a single read call fills it.
            byte[] buffer = new byte[inputStream.available()];
            Log.e(TAG, "uploadPhoto: "+"inputStream.available()"+inputStream.available());
            inputStream.read(buffer);
            inputStream.close();

            String encodeFile = Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);
            Log.e(TAG, "uploadPhoto: "+ buffer.length+">>>>>>>>>>>>>>>>"+encodeFile);

            Call<ResponseBody> call = Retrofit2Util.getService().uploadFile(UserCache.getUserId(mContext),encodeFile);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String result = new String(response.body().bytes(), "utf-8");
                            Log.e(TAG, "上传头像：：" + result);
                            JSONObject jsonObject = new JSONObject(result);
                            // 上传成功
                            if (jsonObject.getInt("status") == 0) {
                                // On success the new image URL, with a timestamp suffix, is saved
                                // as "userAvatar" in UserCache, and an Intent with action
                                // "com.norsavan.app.UPDATE_HEAD_IMAGE" is posted on the default
                                // EventBus for subscribers to refresh their avatars. A non-zero
                                // status shows nothing.
                                Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                                // 更新用户头像
                                UserCache.updateProperty(mContext, "userAvatar", jsonObject.getString("imgUrl") + "&" + System.currentTimeMillis());
                                // 通知更新头像
                                EventBus.getDefault().post(new Intent("com.norsavan.app.UPDATE_HEAD_IMAGE"));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Log.e(TAG, "onResponse: "+response.errorBody().string() );
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AlertDialogHelper.showCommonDialog(mContext, getString(R.string.error_msg));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "onFailure: "+t );
                    AlertDialogHelper.showCommonDialog(mContext, getString(R.string.error_msg));
                }
            });
        }

    }

}
