/*
 * Edits a merchant's profile. It reads a Businessinfo from the launching intent and fills the form
 * from it, then lets the user pick an industry from a wheel, an area from a location dialog, and a
 * new head image from the camera or gallery. Every pick and edited field is written into that one
 * Businessinfo object, which is posted as JSON to the account's edit action and, on success,
 * handed back to the caller with RESULT_OK. An image goes from camera or gallery to the crop
 * activity, then to a fixed per-account jpg, and is uploaded from there; the returned logo value
 * is stored in businessinfo and in preferences.
 */
package com.draderel.busines.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.example.dianjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.mainact.bean.Businessinfo;
import com.draderel.busines.setting.bean.IndustyBean;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.Constant;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.communication.bean.UploadBean;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.utils.CircularUtil;
import com.draderel.commonmodule.utils.PhotoZoomUtils;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.CustomDialog;
import com.draderel.commonmodule.view.PopDialoge;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.view.WheelView;
import com.draderel.commonmodule.weidget.dateselect.CityModel;
import com.draderel.commonmodule.weidget.dateselect.DistrictModel;
import com.draderel.commonmodule.weidget.dateselect.LocationSelectorDialogBuilder;
import com.draderel.commonmodule.weidget.dateselect.ProvinceModel;
import com.draderel.commonmodule.xmlParse.XmlParseBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改商家信息界面
 */
public class BusinessInfoAct extends BaseActivity implements View.OnClickListener {


    /**
     * Used as the log tag and as the request tag of the profile save, which onDestroy cancels by
     * this tag.
     */
    private String Tag = BusinessInfoAct.class.getSimpleName();

    private Bundle bundle;

    /**
     * The object being edited. The pickers and saveUserinfo call its setters in place, and this
     * same instance is serialized on save and put into the result intent.
     */
    private Businessinfo businessinfo;

    private ImageView headIma;  // 头像控件

    private EditText nameEdit; // 名字控件

    private EditText contactsEdit;  // 联系人

    private TextView industyText; // 行业

    private EditText detialareaEdit;  // 详细地址

    private EditText telephoneEdit;  // 电话

    private TextView areaText;  // 地区

    private PopDialoge popDialoge; // 选择图片

    private PopDialoge industyPop; // 选择行业Pop

    private LocationSelectorDialogBuilder locationBuilder; // Pop

    private View popview; // 选择 图片

    private View industyView; // 行业 View
    /*
     * 从相册获取图片
	 */
    private TextView galleryText;

    /*
     * 从拍照获取图片
	 */
    private TextView cameraText;

    private TextView cancleText; // 取消

    private TextView chooseText; // 确认

    private WheelView  wheelView; // 行业 选择

    /**
     * Set from the wheel's onSelected callback; the confirm button copies it into industyText.
     */
    private String industyStr ; // 行业名字

    private DisplayImageOptions options; // 头像配置

    private List<IndustyBean> indList; // 行业集合

    /**
     * Built in the same order as indList, so position i here names indList.get(i); that is what
     * lets a wheel index lead back to an industry ID.
     */
    private List<String> nameList = new ArrayList<String>();  // 只存每个名字的集合

    /**
     * Stays -1 until the wheel reports a selection; the confirm handler reads it to find the
     * industry ID.
     */
    private int industyIndex = -1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_busniess_edit;
    }


    @Override
    protected void findViews() {

        headIma = (ImageView) findViewById(R.id.business_image_head);

        nameEdit = (EditText) findViewById(R.id.busnisess_edit_name);

        contactsEdit = (EditText) findViewById(R.id.business_edit_people);

        industyText = (TextView) findViewById(R.id.business_text_industry);

        telephoneEdit = (EditText) findViewById(R.id.business_edit_telephone);

        areaText = (TextView) findViewById(R.id.business_text_Area);

        detialareaEdit = (EditText) findViewById(R.id.business_edit_detialArea);

        // Both pops are created here, before init, because initpopDialoge and initIndustyPop call
        // getView on them.
        industyPop = new PopDialoge(this,R.layout.pop_industry_select,R.style.PopDialoge); // 行业 选择 Pop

        popDialoge = new PopDialoge(this,R.layout.memberedit_pic_dialoge,R.style.PopDialoge); // 相册 选择 Pop

    }

    @Override
    protected void initGetData() {
        // The launcher must supply a bundle under "intent_bundle" that holds a serializable
        // Businessinfo under "Businessinfo"; every later step reads businessinfo.
        bundle = getIntent().getBundleExtra("intent_bundle");
        businessinfo = (Businessinfo) bundle.getSerializable("Businessinfo");
    }


    @Override
    protected void init() {
        topbar.setTitle("编辑资料", "保存");

        // Order matters: options must exist before initdate loads the logo, and initIndustydate
        // must fill indList and nameList before initdate looks up the industry name and
        // initIndustyPop gives nameList to the wheel.
        initImageOptions();

        initIndustydate();

        initdate();

        initpopDialoge();

        initIndustyPop();
    }

    // 填充 数据
    private void initdate() {

        // Uses the options from initImageOptions, so a missing or failed logo shows the
        // placeholder drawable inside the rounded frame.
        imageLoader.displayImage(businessinfo.getBusinesslogo(), headIma, options);

        nameEdit.setText(businessinfo.getBusinessname());

        contactsEdit.setText(businessinfo.getBusinesscontact());

        // The label text is derived from the three stored area IDs; only the IDs are sent to the
        // server.
        areaText.setText(Utils.getLocation(this, businessinfo.getBusinessprovinceid(), businessinfo.getBusinesscityid(), businessinfo.getBusinesscountyid()));   //显示地址

        detialareaEdit.setText(businessinfo.getBusinessaddress());

        telephoneEdit.setText(businessinfo.getBusinesstel());

        // Linear search for the industry whose numeric ID, turned into a string, equals the stored
        // industry id. For example, a stored "5" matches the entry whose getID() is 5. The first
        // match sets the label and ends the loop; if nothing matches, the label keeps its layout
        // text.
        for(int i =0; i<indList.size();i++){
            if(businessinfo.getBusinessindustryid().equals(String.valueOf(indList.get(i).getID()))){
                industyText.setText(indList.get(i).getName());
            break;}
        }

    }

    private void initImageOptions() {

        // The same placeholder covers loading, an empty URI and a failure. Images are cached in
        // memory and on disk, and the corner radius is 64dp converted to pixels.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.basic_normal) // 加载中显示的图片
                .showImageForEmptyUri(R.drawable.basic_normal) // 地址为空时显示的图片
                .showImageOnFail(R.drawable.basic_normal) //加载失败显示的图片
                .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(Utils.dp2px(this, 64))).build();


    }

    @Override
    protected void widgetListener() {

        // These three views share this activity's onClick, which tells them apart by view ID.
        headIma.setOnClickListener(this);

        areaText.setOnClickListener(this);

        industyText.setOnClickListener(this);

        // The right button saves at once; the left button asks first, the same as the back key.
        topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
            @Override
            public void onrightClick() {

                saveUserinfo(); // 保存


            }

            @Override
            public void onleftClick() {

                showAlertDialoge();

            }
        });

    }

    /**
     * Turns the three values from the location dialog into stored IDs. Each value is parsed to an
     * int and used as a list position, not as an ID: a province value "2" stores the ID of the
     * third ProvinceModel, then the city value picks a position in that province's cities and the
     * district value a position in that city's districts. A position past the end of a list
     * matches nothing, so the earlier stored id stays. A non-numeric value makes Integer.valueOf
     * throw.
     */
    private void areaToId(String provinceId,String cityId,String countryID){

        int provinced = Integer.valueOf(provinceId);
        int city = Integer.valueOf(cityId);
        int country = Integer.valueOf(countryID);

        // The province XML is parsed again on each call; nothing is cached between selections.
        XmlParseBean bean =  new XmlParseBean(this);
        List<ProvinceModel> list = bean.xmlParseProvince();
        int proLen =  list.size();
        for(int i =0;i<proLen;i++){
            if(provinced==i){
                businessinfo.setBusinessprovinceid(String.valueOf(list.get(i).getID()));
                int len = list.get(i).getCityList().size();
                List<CityModel> cList =  list.get(i).getCityList();
                for(int j =0;j<len;j++){
                    if(city==j){
                        businessinfo.setBusinesscityid(String.valueOf(cList.get(j).getID()));
                        List<DistrictModel> dList = cList.get(j).getDistrictList();
                        int dlen = dList.size();
                        for(int k=0;k<dlen;k++){
                            if(country == k){
                                businessinfo.setBusinesscountyid(String.valueOf(dList.get(k).getID()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the phone number is checked. Name, contact and address are trimmed and stored even when
     * empty. Industry and area IDs were already written by their pickers, so they are sent with
     * this post as well.
     */
    private void saveUserinfo(){

        String name = nameEdit.getText().toString().trim();   // 名字

        String  contacts = contactsEdit.getText().toString().trim();  // 联系人

        String detilalArea = detialareaEdit.getText().toString().trim(); // 详细地址

        String telephone = telephoneEdit.getText().toString().trim(); // 电话

        // An invalid number gives only a toast: nothing is stored, nothing is sent, and the screen
        // stays open.
        if(!Utils.isMobileNO(telephone)){

            ShowToast("请输入正确的手机号码");

        }else{

            businessinfo.setBusinessname(name);

            businessinfo.setBusinesscontact(contacts);

            businessinfo.setBusinessaddress(detilalArea);

            businessinfo.setBusinesstel(telephone);

            // The endpoint path ends with the current account, so the edit goes to that account.
            String action = "UserManage/EditUserInfo/" + Utils.getAccount(this);

            String object = JsonParse.toJsonString(businessinfo);

            OkHttpClientManager.getInstance().postAsync(action, object, new MyResultCallback<JsonMessage<String>>() {


                @Override
                public void onFailure(JsonMessage<String> response) {

                }

                @Override
                public void onSuccess(JsonMessage<String> response) {
                    // The activity finishes only on a server-side success. A rejection shows the
                    // server's data text and keeps the form, so the user can correct it and save
                    // again.
                    if(response.isSuccess()){

                        // The result goes back on the same intent that started this activity,
                        // under the key "Businessinfo", next to the original bundle.
                        Intent intent = getIntent();

                        intent.putExtra("Businessinfo",businessinfo);

                        setResult(Activity.RESULT_OK,intent);

                        finish();

                    }else{
                        ShowToast(response.getData());
                    }

                }

            }, new AsyncNoticeBean(true,"",context), Tag);


        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests carrying Tag, such as a pending profile save, so its callback does not
        // run after the screen is gone. The image upload uses an empty tag and is not covered.
        OkHttpClientManager.getInstance().cancelTag(Tag);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.business_image_head:  // 头像 图片

                popDialoge.show();

                break;

            case R.id.business_text_industry: // 行业
                // The log call sits before the show so that the tap is traced.
                WelcomeAct.myLog("-----------ri ni ye ");
                industyPop.show();

                break;

            case R.id.business_text_Area: // 地区

                showLocationDialoge();
                break;

            default:

                break;

        }
    }

    private void showLocationDialoge(){
        // The dialog and its listener are built on the first tap only; later taps reuse the same
        // builder and show it again.
        if(locationBuilder == null){
            locationBuilder = LocationSelectorDialogBuilder.getInstance_2(this); // 获取 配置三级联动的pop
            locationBuilder.setOnSaveLocationLister(new LocationSelectorDialogBuilder.OnSaveLocationLister() {
                @Override
                public void onSaveLocation(String location, String provinceId, String cityId, String countryId) {
                    //保存地址名称和相关 id


                    WelcomeAct.myLog(" location = " + location + "provinceId = " + provinceId + "cityId = " + cityId);


                    // The values are turned into IDs before the label changes, so both reflect the
                    // same selection.
                    areaToId(provinceId, cityId, countryId);


                    areaText.setText(location); // 设置地址

                }
            });
        }

        locationBuilder.show();
    }

    private void initpopDialoge(){

        // The popup view is taken from popDialoge, which findViews built earlier.
        popview = popDialoge.getView();

        galleryText = (TextView) popview.findViewById(R.id.memberedit_text_ablun);

        galleryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gallery and camera both dismiss the pop after starting their intent; the result
                // arrives later in onActivityResult.
                transferGallery();

                popDialoge.dismiss();

            }
        });

        cameraText = (TextView) popview.findViewById(R.id.memberedit_text_phototgrap);


        cameraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                transferCamera();

                popDialoge.dismiss();

            }
        });

        cancleText = (TextView) popview.findViewById(R.id.memberdet_text_cancel);

        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popDialoge.dismiss();

            }
        });

    }

    /**
     * Fills the industry wheel with nameList. onSelected keeps the latest index and name, and the
     * confirm button turns that index into an industry ID and closes the pop.
     */
    private void initIndustyPop(){

        industyView = industyPop.getView();

        wheelView = (WheelView) industyView.findViewById(R.id.industy_wheel);

        chooseText = (TextView) industyView.findViewById(R.id.industy_text_ok);

        // The confirm handler below assumes this offset when it turns a wheel index into an
        // indList position.
        wheelView.setOffset(1);

        wheelView.setItems(nameList);

        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {

                // Logs every wheel selection with its index and item text.
                Log.d(Tag, "selectedIndex: " + selectedIndex + ", item: " + item);

                industyStr = item;

                industyIndex = selectedIndex;

                WelcomeAct.myLog("---?>>>>>>>>>>>>  ID = " + industyIndex);
            }
        });


        chooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label and the ID both come from the last onSelected values. Example: an
                // industyIndex of 3 reads indList.get(2), the third industry, and stores its
                // numeric ID as a string.
                industyText.setText(industyStr);

                // 滚轮有1的偏移，下标需减1
                businessinfo.setBusinessindustryid(String.valueOf(indList.get(industyIndex-1).getID()));

                industyPop.dismiss();

            }
        });


    }

    // 初始化 行业列表
    private void initIndustydate(){
        // Industries come from local XML, not from the server, so the list and its IDs are fixed
        // by the app's data.
        XmlParseBean parseBean = new XmlParseBean(this);
        indList = parseBean.xmlParseIndusty();
        // Debug output only: logs each industry with its position.
        for (int i = 0; i < indList.size(); i++) {
            WelcomeAct.myLog("--------->>> indList -> " +i +" "+ indList.get(i).getName());
        }
        // Filled in indList order, keeping the position match that initdate and the wheel depend
        // on.
        for (int i = 0;i<indList.size();i++){
            nameList.add(indList.get(i).getName());
        }

    }

    public void transferGallery() {

        // Request code 2 sends the result to the gallery branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        switchToActivityForResult(intent, 2);
    }

    /**
     * 从相机拿图片
     *
     */
    public void transferCamera() {
        // The camera writes the full photo straight to the per-account jpg, the same path that
        // cameraPictrue reads and uploadFile sends later; request code 1.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Utils
                .GetDir("/dianjia/" + Utils.getAccount(this) + ".jpg"))));

        switchToActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Three request codes drive the image flow. 1 (camera) and 2 (gallery) both lead to the
        // crop activity, and 3 (crop) saves and uploads. Results other than RESULT_OK are ignored
        // in every branch.
        switch (requestCode) {

            case 1:  // 拍照

                if (resultCode == RESULT_OK) {

                    cameraPictrue();
                }

                break;

            case 2: // 相册

                if (resultCode == RESULT_OK) {
                    // The gallery returns a content URI; it is resolved to a file path and passed
                    // to the crop activity as a file URI.
                    String path = PhotoZoomUtils.getPath(this, data.getData());// 获取路径
                    startPhotoZoom(Uri.fromFile(new File(path)));
                }
                break;

            case 3: // 剪切

                if (resultCode == RESULT_OK) {
                    Log.d("luobin", " 剪切完成 -------------。。》 ");
                    saveZoomPhoto(data);
                }

                break;
        }

    }

    /**
     * Reads the per-account jpg through UploadBean.imageToString. A null result means nothing
     * readable is there, so the user gets a toast and no request is made.
     */
    private void uploadFile() {

        String aciton = "Settings/UpLoad";

        String filePath = Utils.GetDir("/dianjia/" + Utils.getAccount(this) + ".jpg");

        String objecString = UploadBean.imageToString(filePath);

        // 判断文件是否存在
        if (objecString == null)
            ShowToast("文件不存在");
        else

            OkHttpClientManager.getInstance()
                    .postAsync(aciton, objecString,
                            new MyResultCallback<JsonMessage<String>>() {

                                @Override
                                public void onFailure(JsonMessage<String> response) {

                                }

                                @Override
                                public void onSuccess(
                                        JsonMessage<String> response) {
                                    // The server message is toasted on every reply; a failed reply
                                    // also toasts its data text.
                                    ShowToast(response.getMessage());

                                    if (response.isSuccess()) {

                                        // The new logo value goes into businessinfo, so it reaches
                                        // the server only with the next profile save, and into the
                                        // LOGOPAHT preference.
                                        businessinfo.setBusinesslogo(response.getData());

                                        CacheUtils.setPreferenceValue(BusinessInfoAct.this,Constant.LOGOPAHT,response.getData());
                                    } else {
                                        ShowToast(response.getData());
                                    }

                                }
                            }, new AsyncNoticeBean(true,
                                    "正在上传",
                                    context), "");

    }

    /**
     * Asks for a square crop scaled to 120 by 120. Because return-data is true, the cropped bitmap
     * comes back in the result extras under "data", which saveZoomPhoto reads.
     */
    private void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("outputFormat", "jpg");
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        // Request code 3 sends the crop result to saveZoomPhoto.
        switchToActivityForResult(intent, 3);
    }

    /**
     * Shows the cropped bitmap as a round head image, then overwrites the account jpg with it at
     * quality 100. Only after that is it uploaded. If the extras are missing or writing fails,
     * nothing is uploaded; a failed write is toasted.
     */
    private void saveZoomPhoto(Intent data) {

        Bundle extras = data.getExtras();

        if (extras != null) {

            Bitmap photo = extras.getParcelable("data");

            headIma.setImageBitmap(CircularUtil.toRoundBitmap(photo));

            File saveFile = new File(Utils.GetDir("/dianjia/"
                    + Utils.getAccount(this) + ".jpg"));

            try {
                if (!saveFile.exists()) {
                    ShowToast(" 文件 不存在 ");
                    saveFile.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(saveFile);

                photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.close();
                uploadFile();
            } catch (Exception e) {
                ShowToast("图片保存失败");
            }
        }

    }

    /**
     * Reloads the camera's jpg with subsampling, turns a landscape frame upright, writes it back
     * to the same file at quality 90, then sends that file to the crop activity.
     */
    private void cameraPictrue() {

        String photoPath = Utils.GetDir("/dianjia/"
                + Utils.getAccount(this) + ".jpg");
        Log.d("luobin ---->> ", photoPath);
        File picture = new File(photoPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without loading pixels, so the orientation
        // can be checked cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFile(photoPath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;// 同时设置才会有效
        options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        // Subsampling by 3 shrinks the decoded bitmap in each dimension to cut memory use before
        // the rotate and the re-save.
        options.inSampleSize = 3;// 缩小采样以减少内存占用
        Bitmap cameraBitmap = BitmapFactoryInstrumentation.decodeFile(photoPath, options);
        // The check uses the size from the bounds pass. A 4000 by 3000 photo counts as landscape
        // and is rotated 90 degrees into an upright bitmap; square or portrait photos are kept as
        // they are.
        if (width > height) {

            Matrix matrix = new Matrix();

            matrix.reset();

            matrix.setRotate(90);

            Bitmap newCameraBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0,
                    cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix,
                    true);

            // The unrotated bitmap is no longer needed once the rotated copy exists, so its memory
            // is released at once.
            cameraBitmap.recycle();

            cameraBitmap = newCameraBitmap;
        }

        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(picture));

            // Overwrites the camera file in place, so the crop activity and any later upload read
            // this smaller, upright version.
            cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);

            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 释放图片空间
        if (cameraBitmap != null)
            cameraBitmap.recycle();

        // The crop still starts if the re-save failed, because the exception is only printed.
        startPhotoZoom(Uri.fromFile(picture));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on key-down, so leaving the screen always goes through the
        // save-or-discard dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            showAlertDialoge();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Save hands off to saveUserinfo, which closes the screen only after a successful server
     * reply. Discard finishes at once without calling setResult, so the caller gets
     * RESULT_CANCELED and the edits are lost.
     */
    private void showAlertDialoge() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setMessage("是否保存这次编辑？");

        // The dialog closes before the save starts; if the phone check fails, the user stays on
        // the form and sees the toast.
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();  // 取消 dialog

                saveUserinfo();  // 保存信息

            }
        });


        builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();  // 不保存 dialog

                finish();
            }
        });

        builder.create().show();

    }



    /**
     * Shared callback base for this screen's requests. Before a request it shows the activity's
     * progress dialog when the notice asks for one, and after the request it dismisses that
     * dialog. Subclasses supply only onSuccess and onFailure.
     */
    public abstract class MyResultCallback<T> extends ResultBack<T> {

        @Override
        public void onBefore(Request request, AsyncNoticeBean asyncNoticeBean) {
            super.onBefore(request, asyncNoticeBean);
            if (asyncNoticeBean.isShow()) showDialoge(asyncNoticeBean.getMessage());

        }

        @Override
        public void onAfter() {
            super.onAfter();
            dissMissDialoge();
        }

    }

}
