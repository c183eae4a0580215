/*
 * Lets the user set the Alipay collection QR code image that is stored on the server. init asks
 * the server for the saved image URL and shows it. Tapping the image starts a chain through
 * onActivityResult: pick an image (request 2), crop it square (request 3), write it as a JPEG to
 * filePath, upload it, then store the returned URL under the PersonalAlipayQrPath parameter. Every
 * network call uses MyResultCallback, so a progress dialog wraps each request. The view fields are
 * filled in findViews and read by the click handlers and the network callbacks.
 */
package com.draderel.busines.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.okhttp.Request;
import com.draderel.busines.gethering.bean.ParameterEntity;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.communication.bean.UploadBean;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.utils.PhotoZoomUtils;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.Topbar;

import java.io.File;
import java.io.FileOutputStream;

/***
 * 支付宝
 */
public class SetAlipayAct extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relatPen;
    private ImageView qrcodeImage;
    private ImageView rimImage;
    private TextView teachText;
    private DisplayImageOptions options;
    private LinearLayout line_layout;
    /**
     * Local copy of the cropped image, named per account from preferences; for an account value of
     * abc the argument passed to Utils.GetDir is /dianjia/abc_Alipay.jpg. saveZoomPhoto writes
     * this file and uploadFile reads it back.
     */
    private String filePath= Utils.GetDir("/dianjia/"+ CacheUtils.getStringpreferenceValue(this,"account")+"_Alipay.jpg");
    private String Tag= "SetAlipayAct";
    private String Url;
    private ParameterEntity parameterEntity;
    private ImageView imageView;
    private PopupWindow popupWindow;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_set_payparamter;
    }

    /***通用的参数**/
    private void initImageOptions(){
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.basic_normal_img) //图片加载过程中显示的图片
                .showImageForEmptyUri(R.drawable.basic_normal_img) //图片为空时显示的图片
                .showImageOnFail(R.drawable.basic_normal_img_fail) //图片加载失败时显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true).build(); //显示加载过的图片，不再进行网络请求
    }
    /***请求图片路径*/
    private void loadParameter(){
        String action="Settings/GetParameterValue/PersonalAlipayQrPath";
        // line_layout becomes visible only when the server reports success, so after a failed
        // response the settings area keeps whatever visibility the layout gives it.
        OkHttpClientManager.getInstance().getAsyn(action, new MyResultCallback<JsonMessage<String>>() {
            @Override
            public void onFailure(JsonMessage<String> response) {
            }

            @Override
            public void onSuccess(JsonMessage<String> response) {
                if(response.isSuccess()){
                    // A null or empty value means no image is saved yet, so the preview area and
                    // rim image are hidden. Any other value is treated as an image URL and
                    // displayed with the shared options.
                    if(response.getData()!=null && !response.getData().equals("") ){
                        Url=response.getData();
                        imageLoader.displayImage(Url,qrcodeImage,options);
                        relatPen.setVisibility(View.VISIBLE);
                    }else {
                        rimImage.setVisibility(View.GONE);
                        relatPen.setVisibility(View.GONE);
                    }
                    line_layout.setVisibility(View.VISIBLE);
                }
            }
        },new AsyncNoticeBean(true,"",context),Tag);
    }


    @Override
    protected void findViews() {
    line_layout= (LinearLayout) findViewById(R.id.qr_paramete_layout);
        rimImage= (ImageView) findViewById(R.id.weachat_image_rim);
        qrcodeImage= (ImageView) findViewById(R.id.weachat_image_add);
        relatPen= (RelativeLayout) findViewById(R.id.weachat_rela_pen);
        teachText= (TextView) findViewById(R.id.weachat_text_teach);
    }

    @Override
    protected void initGetData() {

    }

    /***实例化popWinows*/
    @SuppressLint("NewApi")
    private void initpopWindows(){
        LayoutInflater layoutInflater= LayoutInflater.from(this);
        View popView=layoutInflater.inflate(R.layout.popwindw_teachset,null);
        // Full-screen focusable popup showing the Alipay tutorial picture; a tap anywhere on its
        // view dismisses it. A new popup is built on every tap of the tutorial text.
        popupWindow=new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);
        popupWindow.showAtLocation(topbar, Gravity.NO_GRAVITY,0,0);
        imageView= (ImageView) popView.findViewById(R.id.paytyep_image);
        imageView.setBackground(getResources().getDrawable(R.drawable.teachset_alipay));
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    @Override
    protected void init() {
        topbar.setTitle("支付宝","");
        initImageOptions();
        // initImageOptions runs first so options is already set when the asynchronous callback of
        // loadParameter displays the image.
        loadParameter();
    }

    @Override
    protected void widgetListener() {
      topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
          @Override
          public void onrightClick() {

          }

          @Override
          public void onleftClick() {
              finish();
          }
      });
        teachText.setOnClickListener(this);
        qrcodeImage.setOnClickListener(this);
        // rimImage also routes to onClick, but onClick acts only on the add image and the tutorial
        // text, so taps on it do nothing.
        rimImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.weachat_image_add://选择图片
                transferGallery();
                break;
            case R.id.weachat_text_teach://教程
                initpopWindows();
                break;
        }
    }

    public void transferGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        switchToActivityForResult(intent, 2);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes link the steps: 2 is the picked image, resolved to a file path and sent to
        // the crop screen; 3 is the crop result, which is saved and uploaded. Any result other
        // than RESULT_OK, such as the user cancelling, ends the chain with no change.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    String path = PhotoZoomUtils.getPath(this, data.getData());
                    startPhotoZoom(Uri.fromFile(new File(path)));
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    Log.d( "cropdebug", " 剪切完成 -------------。。》 ");
                    saveZoomPhoto(data);
                }
                break;
        }
    }
    // 裁剪Photo
    private void startPhotoZoom(Uri uri) {
        // Asks for a 1:1 crop scaled to 250 by 250 pixels and, through return-data, for the bitmap
        // to come back in the result extras under data, which is where saveZoomPhoto reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "jpg");// 返回格式
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);

        switchToActivityForResult(intent, 3);
    }

    // 保存裁剪之后的图片
    private void saveZoomPhoto(Intent data) {
        Bundle extras = data.getExtras();
        // With no extras nothing is shown, saved or uploaded.
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // The preview is updated before the file is written, so it shows the new image even
            // when saving fails.
            qrcodeImage.setImageBitmap(photo);
            File saveFile = new File(filePath);
            try {
                if (!saveFile.exists()) {
                    ShowToast(" 文件 不存在 ");
                    saveFile.createNewFile();
                }

                // Quality 100 is the highest JPEG setting; try-with-resources closes the stream
                // before uploadFile reads the file back.
                try (FileOutputStream fos = new FileOutputStream(saveFile)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);// （格式，质量，输出流）
                }
                // The upload runs only after the write succeeded; any exception while creating or
                // writing the file skips it and shows the save-failed toast instead.
                uploadFile();
            } catch (Exception e) {
                ShowToast("图片保存失败");
            }
        }
    }

    /***上传图片***/
    private void uploadFile(){
        String aciton= "Settings/UpLoad";
        // The saved file is turned into the request body string; a null result means no request is
        // sent at all.
        String objecString =UploadBean.imageToString(filePath);
        if(objecString!=null){
            OkHttpClientManager.getInstance().postAsync(aciton, objecString, new MyResultCallback<JsonMessage<String>>() {
                @Override
                public void onFailure(JsonMessage<String> response) {

                }
                @Override
                public void onSuccess(JsonMessage<String> response) {
                    // On success the server data is the stored image URL, which saveParameter
                    // records so the setting points at the new image; the rim image and preview
                    // area are then shown.
                    if(response.isSuccess()){
                    rimImage.setVisibility(View.VISIBLE);
                        saveParameter(response.getData());
                        relatPen.setVisibility(View.VISIBLE);
                    }else{
                        ShowToast(response.getMessage());
                    }
                }
            },new AsyncNoticeBean(true,"正在上传",context),"");
        }
    }
    /***保存参数*/
    private void saveParameter(String url){
        String action="Settings/EditParameter";
        parameterEntity=new ParameterEntity();
        // Uses the same key that loadParameter reads, so the next time this screen opens it
        // displays the newly uploaded image.
        parameterEntity.setKeyname("PersonalAlipayQrPath");
        parameterEntity.setValue(url);
        String parameStr= JsonParse.toJsonString(parameterEntity);
        OkHttpClientManager.getInstance().postAsync(action, parameStr, new MyResultCallback<JsonMessage<String>>() {
            @Override
            public void onFailure(JsonMessage<String> response) {

            }
            @Override
            public void onSuccess(JsonMessage<String> response) {
               // Only failures produce a message; a successful save is silent.
               if(!response.isSuccess()){
                   ShowToast(response.getMessage());
               }
            }
        },new AsyncNoticeBean(true,"",context),Tag);
    }
    /**
     * Base callback for each request in this class: onBefore shows a dialog with the notice
     * message when the notice bean asks for one, and onAfter dismisses it. Every call here passes
     * true, so each request shows a dialog, labelled 正在上传 for the upload and with an empty message
     * otherwise.
     */
    public abstract class MyResultCallback<T> extends ResultBack<T>{
        @Override
        public void onBefore(Request request, AsyncNoticeBean noticeBean) {
            super.onBefore(request, noticeBean);
            if(noticeBean.isShow()){
                showDialoge(noticeBean.getMessage());

            }
        }
        @Override
        public void onAfter() {
            super.onAfter();
            dissMissDialoge();
        }
    }



}
