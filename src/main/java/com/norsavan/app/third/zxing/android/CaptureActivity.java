/*
 * Runs a camera QR scanner. The camera is opened and previewed between onResume and onPause, and
 * the luminance of each preview frame goes to a ZXing QRCodeReader. The first decoded code that
 * was not just rejected stops scanning and is sent with the user token through Retrofit. A success
 * response becomes a ChargingPile, which is saved to ChargingPileCache before StartChargeActivity
 * opens. A rejection, an unusable response or a network failure turns scanning back on. mScanning
 * and mRejectedCode are the state shared between the frame callback and the network callback.
 */
package com.norsavan.app.third.zxing.android;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norsavan.app.R;
import com.norsavan.app.activity.StartChargeActivity;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.ChargingPileCache;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.entity.ChargingPile;
import com.norsavan.app.utils.Retrofit2Util;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 扫码充电：解码相机预览帧中的二维码（电桩编号），向服务器查询电桩，缓存后打开开启充电界面
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "CaptureActivity";
    private Context mContext;

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.preview_view)
    SurfaceView mPreviewView;

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private final QRCodeReader mReader = new QRCodeReader();
    /**
     * false while a decoded code is being checked by the server, so frames are skipped
     */
    private boolean mScanning = true;
    /**
     * the last code the server did not accept; the same code in later frames is not sent again
     */
    private String mRejectedCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ButterKnife.inject(this);
        // initView uses the injected fields, so it has to run after ButterKnife.inject.
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mTitle.setText("扫码充电");
        mPreviewView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws RuntimeException when the camera cannot be opened, and the screen
            // then closes without touching the camera fields.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Toast.makeText(mContext, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // onPreviewFrame uses this stored size to interpret every frame buffer.
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mCamera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is cleared before stopPreview and release, so no frame is delivered
            // after the camera is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // With the field null, surfaceCreated skips startPreview while the activity is paused.
            mCamera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreviewView.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers the order in which the surface appears after onResume has opened the camera. When
        // the camera is not open, nothing happens here and onResume starts the preview instead.
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 预览帧为 NV21，前 width*height 字节即亮度
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mScanning) {
            return;
        }
        // The crop is the whole frame, so the decoder searches every pixel; the final false means
        // the image is not mirrored horizontally.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width, mPreviewSize.height,
                0, 0, mPreviewSize.width, mPreviewSize.height, false);
        try {
            // decode throws a ReaderException subclass when no readable code is present; that case
            // is caught below and the frame is skipped.
            String code = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Example: after the server rejects code A, frames still showing A return here without
            // a request, while a different code B is sent.
            if (code.equals(mRejectedCode)) {
                return;
            }
            // Set before the request so later frames are dropped and only one request per decoded
            // code is in flight.
            mScanning = false;
            scanQrCode(code, UserCache.getToken(mContext));
        } catch (ReaderException e) {
            // 本帧没有可识别的二维码，继续扫描
        }
    }

    @Override
    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        finish();
    }

    private void scanQrCode(final String code, String token) {
        APIService service = Retrofit2Util.getService();
        Call<ResponseBody> call = service.scanQrCode(code, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        String body = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "scanQrCode: " + body);
                        JSONObject jObject = new JSONObject(body);
                        // Status 0 means the pile was found. getInt throws JSONException when
                        // status is missing, and that path falls through to re-enable scanning.
                        if (jObject.getInt("status") == 0) {
                            JSONObject result = jObject.getJSONObject("result");
                            ChargingPile pile = new ChargingPile();
                            pile.id = result.optString("id");
                            pile.address = result.optString("address");
                            pile.stationId = result.optString("stationId");
                            pile.stationName = result.optString("stationName");
                            pile.type = result.optString("type");
                            pile.longitude = result.optString("longitude");
                            pile.latitudes = result.optString("latitudes");
                            pile.status = result.optString("status");
                            // The pile is handed over only through ChargingPileCache; the Intent
                            // below carries no extras.
                            ChargingPileCache.savePile(pile, mContext);
                            startActivity(new Intent(mContext, StartChargeActivity.class));
                            finish();
                            // Returning here skips the mScanning reset, so no further frames are
                            // sent while the activity finishes.
                            return;
                        } else {
                            // Remembering the code keeps the same QR from being sent again frame
                            // after frame while it stays in view.
                            mRejectedCode = code;
                            Toast.makeText(mContext, jObject.getString("message_old"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
                // 电桩未识别或请求出错：继续扫描
                mScanning = true;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure does not set mRejectedCode, so the same code is retried on the
                // next frame that decodes it.
                mScanning = true;
                Toast.makeText(mContext, mContext.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
