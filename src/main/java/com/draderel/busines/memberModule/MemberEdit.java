/*
 * An Android screen that edits one member record handed in through the launching intent, fills the
 * form from it, and posts the edited record back to the server. The overridden BaseActivity hooks
 * build the views, read the entity, fill the fields and wire the listeners. init reads
 * memberEntity and the two pop-up dialogs, so findViews and initGetData must have run first. The
 * sex, birthday and area pickers write straight into memberEntity, while name, mobile, address and
 * remark are copied from the fields only at save time. A head photo goes from camera or gallery to
 * the crop screen, then to a local JPEG, then to the upload, and the returned path lands in
 * memberEntity for the next save.
 */
package com.draderel.busines.memberModule;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.example.dianjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.communication.bean.UploadBean;
import com.draderel.commonmodule.utils.CircularUtil;
import com.draderel.commonmodule.utils.PhotoZoomUtils;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.CustomDialog;
import com.draderel.commonmodule.view.PopDialoge;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.weidget.celendar.CalendarNongLiFuntion;
import com.draderel.commonmodule.weidget.celendar.CalendarView;
import com.draderel.commonmodule.weidget.dateselect.CityModel;
import com.draderel.commonmodule.weidget.dateselect.DistrictModel;
import com.draderel.commonmodule.weidget.dateselect.LocationSelectorDialogBuilder;
import com.draderel.commonmodule.weidget.dateselect.ProvinceModel;
import com.draderel.commonmodule.xmlParse.XmlParseBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Acts as the click listener for the form rows and the head image; each row opens its own picker
 * or screen.
 */
public class MemberEdit extends BaseActivity implements  OnClickListener{

	/**
	 * Request code for the remarks screen.
	 */
	public static final int MEMBEREDIT = 4;
	/**
	 * Used as the request tag for both posts and sent to the remarks screen under "Tag".
	 */
	private String Tag = "MemberEdit";
	private ImageView headIma;
	private TextView areaEdit,birthdayEdit;
	private EditText detialareaEdit,nameEdit,mobilesEdit;
	private LinearLayout areaLine,birthdayLine,remarkLine,sexLine;
	private TextView sexText,remarkText;
	private PopDialoge popDialoge,popSexDialoge;
	private DisplayImageOptions options;
	private View popview,sexView;
	private TextView galleryText,cameraText,textCancle,manText,womanText,sexCancelText;
	/**
	 * Rebuilt on every tap of the birthday row, so its dismiss listener always refers to the
	 * current picker.
	 */
	private CalendarView BirthBuilder;
	private LocationSelectorDialogBuilder locationBuilder;
	/**
	 * Calendar type handed to CalendarView: 1 when the stored birthtime ends in ":1", otherwise 0.
	 */
	private int id;
	/**
	 * Shared state that every picker edits and saveMemberinfo serializes; a successful save
	 * replaces it with the server's copy.
	 */
	private MemberEntity memberEntity;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_member_edit;
	}

	@Override
	protected void findViews() {
		
		headIma = (ImageView)findViewById(R.id.meberEdit_image_head);
		nameEdit = (EditText)findViewById(R.id.memberEdit_edit_name);
		sexLine = (LinearLayout)findViewById(R.id.memberEdit_line_sex);
		sexText = (TextView)findViewById(R.id.memberEdit_text_sex);
		mobilesEdit = (EditText)findViewById(R.id.memberEdit_edit_mobile);
		birthdayEdit = (TextView)findViewById(R.id.memberEdit_edit_birthday);
		areaEdit = (TextView)findViewById(R.id.memberEdit_edit_area);
		detialareaEdit = (EditText)findViewById(R.id.memberEdit_edit_detialArea);
		remarkText = (TextView)findViewById(R.id.memberEdit_text_remarks);
		
		areaLine = (LinearLayout)findViewById(R.id.memberEdit_line_area);
		birthdayLine = (LinearLayout)findViewById(R.id.memberEdit_line_birthday);
		remarkLine = (LinearLayout)findViewById(R.id.memberEdit_line_remarks);
		// Both dialogs are created here because init fetches their views to attach listeners.
		popDialoge = new PopDialoge(this, R.layout.memberedit_pic_dialoge, R.style.PopDialoge);
		popSexDialoge = new PopDialoge(this, R.layout.pop_sex_choose, R.style.PopDialoge);
	}

	@Override
	protected void initGetData() {
		// The intent must carry a bundle under "intent_bundle" holding a MemberEntity, or every
		// later use of memberEntity fails.
		Bundle bundle = getIntent().getBundleExtra("intent_bundle");
		memberEntity = (MemberEntity)bundle.getSerializable("MemberEntity");
	}

	@Override
	protected void init() {
		
		// The options must exist before displayImage below uses them.
		initImageOptions();
		topbar.setTitle("编辑会员", "保存");
		initpopDialoge();
		popSexDialoge();
		imageLoader.displayImage(memberEntity.getImagepath(), headIma,options);
	
		nameEdit.setText(memberEntity.getTruename());
		// Only 1 shows 男; 2, 0 or any other value shows 女, matching the codes the sex picker
		// writes.
		if(memberEntity.getSex() == 1){
			sexText.setText("男");
		}else{
			sexText.setText("女");
		}
		
		mobilesEdit.setText(memberEntity.getMobile());
		
		
		String birthday = memberEntity.getBirthtime();
		if (birthday != null && !birthday.equals("")) {
			
			// Birthtime is stored as "<date>:<type>". Type 1 is shown through
			// CalendarNongLiFuntion.getLunarDate; any other type, or none, shows the date as is. A
			// type that is there must be an integer, or this throws.
			String[] date = birthday.split(":");
			if (date.length > 1 && Integer.valueOf(date[1]) == 1) {

				CalendarNongLiFuntion liFuntion = new CalendarNongLiFuntion();
				birthdayEdit.setText(liFuntion.getLunarDate(date[0]));
			}else{
				birthdayEdit.setText(date[0]);
			}
		}else{
		
			// A null or empty birthtime is passed to the field unchanged.
			birthdayEdit.setText(birthday);
		}
		
		// Province, city and county are stored as IDs and turned back into display text here.
		areaEdit.setText(Utils.getLocation(this, memberEntity.getProvince(), memberEntity.getCity(), memberEntity.getCounty()));
		detialareaEdit.setText(memberEntity.getAddress());
		remarkText.setText(memberEntity.getMeno());
		
	}
	
	

	/**
	 * Reads the JPEG that saveZoomPhoto wrote and encodes it with UploadBean.imageToString; a null
	 * result is treated as a missing file. On success the server's path replaces imagepath, but it
	 * only reaches the member record on the next saveMemberinfo. The progress dialog is closed by
	 * MyResultCallback.onAfter, so the empty onFailure still clears it.
	 */
	private void uploadFile(){
		String aciton = "Settings/UpLoad";
		// The camera capture, the rotation step, the crop save and this upload all use this one
		// path, keyed by card id, so each new photo overwrites the last.
		String filePath = Utils.GetDir("/dianjia/memberphoto/"+memberEntity.getCardid()+".jpg");
		String objecString = UploadBean.imageToString(filePath);
		if (objecString == null) {
			ShowToast("文件不存在");
		}else{
			
			OkHttpClientManager.getInstance().postAsync(aciton, objecString, 
					new MyResultCallback<JsonMessage<String>>() {
						@Override
						public void onFailure(JsonMessage<String> response) {
						}
						@Override
						public void onSuccess(JsonMessage<String> response) {
							ShowToast(response.getMessage());
							if (response.isSuccess()) {
								memberEntity.setImagepath(response.getData());  // 记录图片的保存路径
							}
						}
					}, new AsyncNoticeBean(true, "正在上传", context), Tag);
		}
	}
	
	
	/**
	 * One placeholder covers loading, an empty URI and failure; the image is drawn with 64dp
	 * rounded corners.
	 */
	private void initImageOptions(){
		
		 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.basic_normal_man)
		.showImageForEmptyUri(R.drawable.basic_normal_man)
		.showImageOnFail(R.drawable.basic_normal_man)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(Utils.dp2px(this, 64)))
		.build();
	}
	
	@Override
	protected void widgetListener() {
		// The save button saves at once, while the back arrow asks first, the same as the hardware
		// back key.
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
			
			@Override
			public void onrightClick() {
				//保存用户修改的信息
				saveMemberinfo();
			}
			
			@Override
			public void onleftClick() {
				showAlertDialoge();
			}
		});
		
		// The three text fields have no case in onClick and fall to default; only the rows and the
		// head image react.
		nameEdit.setOnClickListener(this);
		sexLine.setOnClickListener(this);
		mobilesEdit.setOnClickListener(this);
		birthdayLine.setOnClickListener(this);
		areaLine.setOnClickListener(this);
		detialareaEdit.setOnClickListener(this);
		remarkLine.setOnClickListener(this);
		headIma.setOnClickListener(this);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showAlertDialoge();
			// The dialog's choice closes the screen or not; the key itself does not.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * "保存" saves, and the screen closes only when the server reports success; "不保存" closes at once
	 * without setting a result.
	 */
	private void showAlertDialoge(){
		
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否保存这次编辑？");

		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				saveMemberinfo();
			}
		});

		builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.create().show();
	
	}
	
	//性别 对话框
	private void popSexDialoge(){
		
		sexView = popSexDialoge.getView();
		manText = (TextView)sexView.findViewById(R.id.sex_text_man);
		womanText = (TextView)sexView.findViewById(R.id.sex_text_woman);
		sexCancelText = (TextView)sexView.findViewById(R.id.sex_text_cancel);
		
		manText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popSexDialoge.dismiss();
				// Sex codes are 1 for 男 and 2 for 女; the choice lands in memberEntity immediately,
				// before any save.
				memberEntity.setSex(1);
				sexText.setText("男");
			}
		});
		
		womanText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				memberEntity.setSex(2);
				popSexDialoge.dismiss();
				sexText.setText("女");
			}
		});
		
		sexCancelText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popSexDialoge.dismiss();
			}
		});
	}
	
	// 初始化头像 对话框
	private void initpopDialoge() {

		// Wires the head-photo dialog: gallery, camera or cancel, and each choice closes the
		// dialog.
		popview = popDialoge.getView();
		galleryText = (TextView) popview.findViewById(R.id.memberedit_text_ablun);
		textCancle = (TextView) popview.findViewById(R.id.memberdet_text_cancel);
		galleryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				transferGallery(); // 调用相册
				popDialoge.dismiss();
			}
		});

		cameraText = (TextView) popview.findViewById(R.id.memberedit_text_phototgrap);
		cameraText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				transferCamera(); // 调用相机
				popDialoge.dismiss();
			}
		});

		textCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popDialoge.dismiss();
			}
		});

	}

	//调用 相册
	public void transferGallery() {

		// The result comes back under code 0x02 with the chosen item's URI in the intent data.
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		switchToActivityForResult(intent, 0x02); 
	}

	//调用相机 
	public void transferCamera() {

		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera writes the full image to the card-id file, so case 0x01 reads that file and
		// ignores the returned intent.
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Utils.GetDir("/dianjia/memberphoto/"+memberEntity.getCardid()+".jpg"))));
		switchToActivityForResult(i, 0x01); 
	}

	/**
	 * Request codes form a chain: 0x01 camera, then cameraPictrue, then 0x03 crop. 0x02 gallery
	 * goes to 0x03 crop. 0x03 saves and uploads. MEMBEREDIT is the remarks screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 结果码不等于取消时候
		switch (requestCode) {

		case 0x01: // 拍照

			if (resultCode == RESULT_OK) {

				cameraPictrue();
			}
			break;
		
		case 0x02: // 选择相册

			if (resultCode == RESULT_OK) {

				// The content URI is resolved to a file path and then wrapped as a file URI for
				// the crop screen.
				String path = PhotoZoomUtils.getPath(this, data.getData());
				startPhotoZoom(Uri.fromFile(new File(path)));
			}
			break;

		case 0x03: //裁剪完毕
			
			if (resultCode == RESULT_OK) {
				
				Log.d("devlog", " 剪切完成 -------------。》 ");
				saveZoomPhoto(data);
			}
			break;
			
		case MEMBEREDIT: 
			
			if (resultCode == RESULT_OK) {
				// The edited remark is only shown here; saveMemberinfo copies it into the entity.
				remarkText.setText(data.getStringExtra("remark"));
			}
			
		default:
			break;
		}
	}
	
	// 裁剪图片
		private void startPhotoZoom(Uri uri) {
			WelcomeAct.myLog("----------->>uri == "+uri);
			// Asks for a square crop scaled to 250 by 250 and returned inline, so saveZoomPhoto
			// reads the bitmap from the "data" extra rather than from a file.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 250);
			intent.putExtra("outputY", 250);
			intent.putExtra("outputFormat", "jpg");
			intent.putExtra("return-data", true);
			intent.putExtra("noFaceDetection", true);
			switchToActivityForResult(intent, 0x03);
		}
		
	//  对 图片 进行 缩放
	private void cameraPictrue(){
		
		String photoPath = Utils.GetDir("/dianjia/memberphoto/"+memberEntity.getCardid()+".jpg");
		Log.d("devlog ---->> ", photoPath);
		File picture = new File(photoPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactoryInstrumentation.decodeFile(photoPath, options);
		// These sizes come from the bounds-only pass and serve only to choose whether to rotate.
		int height = options.outHeight;
		int width = options.outWidth;
		
		options.inJustDecodeBounds = false;  // 重新计算为false
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 3;
		
		Bitmap cameraBitmap = BitmapFactoryInstrumentation.decodeFile(photoPath, options);
		// A shot 4000 wide and 3000 high has width > height, so it is turned 90 degrees and
		// becomes taller than wide.
		if (width > height) {
			
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.setRotate(90);
			Bitmap newCameraBitmap  = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(),matrix, true);
			// The unrotated bitmap is freed once the rotated copy exists, and cameraBitmap then
			// points at the copy, which is freed after the write.
			cameraBitmap.recycle(); // 回收内存空间
			cameraBitmap = newCameraBitmap;
		} 
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picture));
			cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			// 把数据写入文件
			bos.flush();
			// 关闭流
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(cameraBitmap != null){
			cameraBitmap.recycle();
		}
		// Cropping reads the rewritten, rotated file, not the raw capture.
		startPhotoZoom(Uri.fromFile(picture));
	}
	
	//保存缩放的图片
	private void saveZoomPhoto(Intent data){
		
		 // With no "data" extra nothing happens; otherwise the crop is shown rounded in headIma,
		 // saved at quality 100 over the card-id file, and uploaded. Any exception while saving
		 // shows the failure toast and skips the upload.
		 Bundle extras = data.getExtras();
		 if(extras != null && extras.getParcelable("data") != null){
			  Bitmap photo = extras.getParcelable("data");
			  headIma.setImageBitmap(CircularUtil.toRoundBitmap(photo));
			  File saveFile = new File(Utils.GetDir("/dianjia/memberphoto/"+memberEntity.getCardid()+".jpg"));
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
				ShowToast("头像保存失败");
			}
		 } 
	}
	
	
	
	
	
	
	//出生日期
	private void showBirthDialoge(){
		
		// Splits "<date>:<type>" the same way init does: "1990-05-20:1" gives id 1 and date
		// "1990-05-20", "1990-05-20" gives id 0, and null becomes "" with id 0.
		String birth = memberEntity.getBirthtime();
		if(birth == null){
			birth = "";
		}
		String [] birthId = birth.split(":");
		if(!birth.equals("") && birthId.length > 1 && birthId[1].equals("1")){
			id = 1;
		}else{
			id = 0;
		}

		if (!birth.equals("")) {
			birth = birth.split(":")[0];
		}
		WelcomeAct.myLog(" ---------->>> birth = "+birth+" id = "+id );
		
		BirthBuilder = new CalendarView(this, id, birth, birthdayEdit);
		BirthBuilder.showAtLocation((View) findViewById(R.id.memberDet_main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		BirthBuilder.setFocusable(true);
		// Dims the window while the picker is open; the dismiss listener restores it.
		backgroundAlpha(0.7f);
		BirthBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Every dismiss writes the picker's date and type back in the "<date>:<type>" form
				// that init parses.
				memberEntity.setBirthtime(BirthBuilder.getCalendarData()+":"+BirthBuilder.getTypeID());
				WelcomeAct.myLog(" -----－－－－》》》Birthtime　＝　"+memberEntity.getBirthtime());
				backgroundAlpha(1f);
			}
		});
	}
	
	private void showLocationDialoge(){
		
		// The builder and its listener are made once and then reused on every later tap.
		if(locationBuilder == null){
			
			locationBuilder = LocationSelectorDialogBuilder.getInstance_2(this);
			locationBuilder.setOnSaveLocationLister(new LocationSelectorDialogBuilder.OnSaveLocationLister() {
				
				@Override
				public void onSaveLocation(String location, String provinceId,String cityId, String countryId) {
					WelcomeAct.myLog(" location = "+location+"provinceId = "+provinceId+"cityId = "+cityId);
					// Set first so the province is recorded even if areaToId finds no match;
					// areaToId then overwrites it.
					memberEntity.setProvince(provinceId);
					areaToId(provinceId, cityId, countryId);
					areaEdit.setText(location);
				}
			});
		}
		locationBuilder.show();
		
	}
	
	/**
	 * The three arguments are list positions, not IDs, and are mapped to IDs from the parsed XML.
	 * For "2", "0", "5" the province becomes the third province's ID, the city its first city's
	 * ID, and the county that city's sixth district's ID. A non-integer throws
	 * NumberFormatException, and an index out of range leaves that field unchanged.
	 */
	private void areaToId(String provinceId,String cityId,String countryID){
		
		int provinced = Integer.valueOf(provinceId);
		int city = Integer.valueOf(cityId);
		int country = Integer.valueOf(countryID);
		XmlParseBean bean = new XmlParseBean(this);
		List<ProvinceModel> list = bean.xmlParseProvince();
		int proLen = list.size();
		for (int i = 0; i < proLen; i++) {
			if(provinced == i){
				memberEntity.setProvince(String.valueOf(list.get(i).getID())); //省级ID；
				int citylen = list.get(i).getCityList().size();
				List<CityModel> cList = list.get(i).getCityList();
				for (int j = 0; j < citylen; j++) {
					if(city == j){
						memberEntity.setCity(String.valueOf(cList.get(j).getID()));
						List<DistrictModel> dList = cList.get(j).getDistrictList();
						int dlen = dList.size();
						for (int k = 0; k < dlen; k++) {
							if(country == k){
								memberEntity.setCounty(String.valueOf(dList.get(k).getID()));
							}
						}
						
					}
				}
			}
		}
	}

	 /**
	  * Sets the whole window's alpha: 0.7 while the birthday picker is up, 1 to restore it.
	  */
	 public void backgroundAlpha(float bgAlpha)
	    {
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        lp.alpha = bgAlpha; //0.0-1.0
	        getWindow().setAttributes(lp);
	    }
	 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.memberEdit_line_remarks:
			
			// The remarks screen gets the current remark and returns the edit under "remark" with
			// request code MEMBEREDIT.
			Bundle bundle = new Bundle();
			bundle.putString("Tag", Tag);
			bundle.putString("remark", remarkText.getText().toString());
			switchToActivityForResult(this, RemarksAct.class, bundle, MEMBEREDIT);
			break;
		case R.id.meberEdit_image_head: //头像

			popDialoge.show();
			break;
			
		case R.id.memberEdit_line_sex:
			
			popSexDialoge.show();
			break;
			
		case R.id.memberEdit_line_birthday:
			showBirthDialoge();
			break;
			
		case R.id.memberEdit_line_area:
			showLocationDialoge();
			break;
			
			
		default:
			break;
		}
		
	}
	
	/**
	 * Copies the four text fields into memberEntity; sex, birthday, area and photo path were
	 * already set by their pickers or the upload. The record is posted to Member/Edit/<guid>. On
	 * success the server's entity replaces memberEntity, goes back to the caller under
	 * "MemberEntity" with RESULT_OK, and the screen closes; otherwise the message is shown and
	 * editing continues.
	 */
	private void saveMemberinfo(){
		
		String mobiles = mobilesEdit.getText().toString().trim();
		String name = nameEdit.getText().toString().trim();
		String detilalArea = detialareaEdit.getText().toString().trim(); 
		String remark = remarkText.getText().toString().trim();
		
		memberEntity.setTruename(name);
		memberEntity.setMobile(mobiles);
		memberEntity.setAddress(detilalArea);
		memberEntity.setMeno(remark);
		
		
		// Same object, not a copy, so clearing tags also clears them on memberEntity.
		MemberEntity entity = memberEntity;
		entity.setTags(null);
		
		String action = "Member/Edit/"+entity.getGuid();
		String object = JsonParse.toJsonString(entity);
		OkHttpClientManager.getInstance().postAsync(action, object, new MyResultCallback<JsonMessage<MemberEntity>>() {
			@Override
			public void onFailure(JsonMessage<MemberEntity> response) {
				ShowToast(response.getMessage());
			}

			@Override
			public void onSuccess(JsonMessage<MemberEntity> response) {
				if (response.isSuccess()) {
					
					memberEntity = response.getData();
					Intent intent = getIntent();
					intent.putExtra("MemberEntity", memberEntity);
					setResult(RESULT_OK, intent);
					finish();
					ShowToast(response.getMessage());
				}else{
					ShowToast(response.getMessage());
				}
			}
		}, new AsyncNoticeBean(true, "保存会员信息", context), Tag);
		
	}
	
	/**
	 * Shared callback base for both posts: it shows the progress dialog with the notice text
	 * before the request when the notice asks for it, and dismisses it in onAfter.
	 */
	public abstract class MyResultCallback<T> extends ResultBack<T> {

		@Override
		public void onBefore(Request request, AsyncNoticeBean bean) {
			super.onBefore(request, bean);
			if (bean.isShow()) {
				showDialoge(bean.getMessage());
			}
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}
	}
}
