/*
 * Lets the user edit one saved service address: it shows the address name, text and stored photo,
 * picks a new location through ChooseAddrActivity, and takes, previews and submits a new
 * car-location photo. Submitting is a chain of AddrDetailHandler messages on the main thread: an
 * optional photo upload, then SubmitAddrInfoThread sends servingAddrInfo, then GetUserInfoThread
 * reloads user data, and only then a dialog reports success and closes the screen. A failed step
 * dismisses the progress dialog and shows that step's message as a toast. servingAddrInfo is
 * changed by the location result and by the upload response before it is sent.
 */
package com.ks.grabone.client.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.ServingAddrInfo;
import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.publish.Bimp;
import com.ks.grabone.client.thread.GetUserInfoThread;
import com.ks.grabone.client.thread.SubmitAddrInfoThread;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.DialogUtil;
import com.ks.grabone.client.utils.LogUtil;
import com.ks.grabone.client.utils.UriUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddrDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Shown for the whole submit chain; each handler branch that ends the chain dismisses it.
	 */
	private ProgressDialog operateDialog;
	/**
	 * Created in onCreate only after the address extra is checked, so it is null when the activity
	 * finishes early.
	 */
	private AddrDetailHandler mHandler;
	
	/**
	 * Extra key used both for the address sent in by AddressActivity and for the location returned
	 * by ChooseAddrActivity.
	 */
	public static final String SERVING_ADDR_INFO = "addr_info";
	
	//用于区分HANDLER消息
	private static final int HANDLER_MSG_SUBMIT_PIC_END=5;
	/**
	 * One submit runs these codes in the order 5, 6, 7, 8, and 6 is posted directly when there is
	 * no new photo to upload.
	 */
	private static final int HANDLER_MSG_SUBMIT_ADDR_INFO_START=6;
	private static final int HANDLER_MSG_SUBMIT_ADDR_INFO_END=7;
	private static final int HANDLER_MSG_GET_USER_INFO=8;
	
	private ImageButton backIgb;
	private Button submitBtn;//提交修改信息到服务器
	private Button locBtn;
	private TextView locTxt;
	private ImageView carLocationIgv;//停车位置（拍照）
	private Button previewBtn;//预览按钮

	private final int REQUEST_CODE_ADDR_LOC=1;
	private final int REQUEST_CODE_CAMARE=2;
	/**
	 * Set in camare just before the camera starts and read back in onActivityResult; being static,
	 * it is shared by every instance of this activity.
	 */
	private static String picFileFullName;//拍照的时候产生的图片的路径和名字
	/**
	 * Path of the copy scaled to at most 1200px that is saved after a capture; an empty string
	 * means no new photo, so submit skips the upload and preview falls back to the server image.
	 */
	private String carLocPicPath="";
	/**
	 * Copy scaled to at most 400px that is shown in carLocationIgv.
	 */
	private Bitmap carLocPicBmp=null;
	
	private ServingAddrInfo servingAddrInfo=new ServingAddrInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		servingAddrInfo=(ServingAddrInfo)getIntent().getSerializableExtra(SERVING_ADDR_INFO);
		// With no address there is nothing to edit, so the activity finishes before any view,
		// handler or dialog is created.
		if (servingAddrInfo==null) {
			LogUtil.LogD("修改地址详情接收到的servingaddrinfo为null");
			finish();
			return;
		}
		initView();
		initData();
		mHandler=new AddrDetailHandler(this);
		operateDialog=DialogUtil.createProgressDialog(this, "正在操作，请稍后...");
	}

	private void initView(){
		setContentView(R.layout.atv_addr_detail);
		backIgb=(ImageButton)findViewById(R.id.backIgb);
		submitBtn=(Button)findViewById(R.id.submitBtn);
		locBtn=(Button)findViewById(R.id.locBtn);
		locTxt=(TextView)findViewById(R.id.locTxt);
		carLocationIgv=(ImageView)findViewById(R.id.carLocationIgv);
		previewBtn=(Button)findViewById(R.id.previewBtn);
		backIgb.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		locBtn.setOnClickListener(this);
		carLocationIgv.setOnClickListener(this);
		previewBtn.setOnClickListener(this);;
	}
	
	private void initData(){
		// Ids 1, 2 and 3 choose the home, company and other icon; any other id leaves locTxt and
		// the button icon as the layout sets them.
		if (servingAddrInfo.getId()==1) {//家
			locTxt.setText(servingAddrInfo.getAddress());
			Drawable leftDrawable = getResources().getDrawable(R.drawable.address_home);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			locBtn.setCompoundDrawables(leftDrawable,null,null,null);
		}else if(servingAddrInfo.getId()==2){//公司
			locTxt.setText(servingAddrInfo.getAddress());
			Drawable leftDrawable = getResources().getDrawable(R.drawable.address_company);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			locBtn.setCompoundDrawables(leftDrawable,null,null,null);
		}else if (servingAddrInfo.getId()==3) {//其它地址
			locTxt.setText(servingAddrInfo.getAddress());
			Drawable leftDrawable = getResources().getDrawable(R.drawable.address_temp);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			locBtn.setCompoundDrawables(leftDrawable,null,null,null);
		}
		// The two leading spaces keep the name apart from the left icon.
		locBtn.setText("  "+servingAddrInfo.getAddrName());
		// The stored thumbnail is loaded only when its name is non-empty; otherwise the layout's
		// default image stays.
		if (servingAddrInfo.getSmallPicUrl()!=null&&!servingAddrInfo.getSmallPicUrl().equals("")) {
			UserInfo.setPicByPicName(carLocationIgv,servingAddrInfo.getSmallPicUrl());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the locBtn case uses this intent.
		Intent intent=new Intent(this,ChooseAddrActivity.class);
		switch (v.getId()) {
			case R.id.backIgb:
				finish();
				break;
			case R.id.submitBtn:
				submitClick();
				break;
			case R.id.locBtn:
				startActivityForResult(intent, REQUEST_CODE_ADDR_LOC);
				break;
			case R.id.carLocationIgv:
				camare();
				break;
			case R.id.previewBtn:
				previewClick();
				break;
			default:
				break;
		}
	}
	
	private void submitClick(){
		// The show is guarded so repeated taps do not show the dialog again; the text replaces the
		// generic one set in onCreate.
		if (!operateDialog.isShowing()) {
			operateDialog.show();
		}
		operateDialog.setMessage("正在提交，请稍后...");
		// With a new photo, the upload runs first and its SUBMIT_PIC_END message continues the
		// chain; otherwise the chain starts at the address submit.
		if (!carLocPicPath.equals("")) {
			submitPic(carLocPicPath);
		}else {
			Message message=new Message();
			message.what=HANDLER_MSG_SUBMIT_ADDR_INFO_START;
			mHandler.sendMessage(message);
		}
	}
	
	private void previewClick(){
		// Preview tries the new local photo in the system viewer first, then the server's
		// full-size image in the in-app browser, and otherwise shows a toast.
		if (!carLocPicPath.equals("")) {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW); 
			intent.setDataAndType(android.net.Uri.fromFile(new File(carLocPicPath)), "image/*"); 
			startActivity(intent);
		}else if (!servingAddrInfo.getNormalPicUrl().equals("")) {
			List<String> pics=new ArrayList<String>();
			pics.add(servingAddrInfo.getNormalPicUrl());
			UserInfo.enterImageBrowse(this, pics, 0);
		}else {
			CustomToast.showToast("您还没有拍摄照片噢！");
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==REQUEST_CODE_CAMARE&&resultCode==RESULT_OK) {
			if (picFileFullName!= null) {
				LogUtil.LogD("拍照得到图片路径："+picFileFullName);
				
				BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;//图片宽高都为原来的二分之一，即图片为原来的四分之一

                // RGB_565 uses 2 bytes per pixel instead of 4; for example, a 4000x3000 photo
                // decoded at half size is 2000x1500 pixels and takes about 6 MB.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // Reads the photo's stored rotation so the decoded bitmap can be turned upright
                // before it is saved again.
                int  degree=Bimp.readPictureDegree(picFileFullName);
                BitmapFactory bitmapFactory=new BitmapFactory();
                Bitmap degreeBitmap=BitmapFactory.decodeFile(picFileFullName,options);
                Bitmap degreeReviationBitmap=Bimp.rotaingImageView(degree,degreeBitmap);
                // insertImage returns a content URI string, or null when the save fails; in that
                // case the method returns and the earlier photo and path stay in place.
                String picUri=MediaStore.Images.Media.insertImage(getContentResolver(),degreeReviationBitmap,null,null);
                if (degreeReviationBitmap!=null) {
					// The rotated bitmap is not needed after it is saved, because the next steps
					// read the saved file instead.
					degreeReviationBitmap.recycle();
				}
                if (picUri==null) {
					CustomToast.showToast("拍照获取照片失败");
					return;
				}
                
                // The resize helpers take a file path, so the content URI is resolved to one
                // first.
                String picPath_new=UriUtil.getRealFilePathByUri(this, Uri.parse(picUri));
                
                
                try {
                	// Two copies are made: the 400px one is shown here, and the 1200px one is
                	// saved to the media store and its path becomes carLocPicPath, which is then
                	// uploaded and previewed.
                	carLocPicBmp=Bimp.revitionImageSize(picPath_new,400,400);
                	Bitmap bigCarLocPicBmp=Bimp.revitionImageSize(picPath_new,1200,1200);
                	String bigPicUri=MediaStore.Images.Media.insertImage(getContentResolver(), bigCarLocPicBmp, null, null);
                	carLocPicPath=UriUtil.getRealFilePathByUri(this, Uri.parse(bigPicUri));
                	carLocationIgv.setImageBitmap(carLocPicBmp);
				} catch (IOException e) {
					LogUtil.LogE("图片转换失败");
					CustomToast.showToast("图片转换失败");
					e.printStackTrace();
				}
				
			}else{
				LogUtil.LogE("拍照获取照片失败");
				CustomToast.showToast("拍照获取照片失败");
			}
		}else if (requestCode==REQUEST_CODE_ADDR_LOC&&resultCode==RESULT_OK) {
			// Only the address, detail and coordinates are copied, so this screen's id, name and
			// picture fields are kept; the local variable hides the field, which is why the field
			// is written through this.
			ServingAddrInfo servingAddrInfo=(ServingAddrInfo)data.getSerializableExtra(SERVING_ADDR_INFO);
			this.servingAddrInfo.setAddress(servingAddrInfo.getAddress());
			this.servingAddrInfo.setAddressDetail(servingAddrInfo.getAddressDetail());
			this.servingAddrInfo.setLatitude(servingAddrInfo.getLatitude());
			this.servingAddrInfo.setLongitude(servingAddrInfo.getLongitude());
			locTxt.setText(servingAddrInfo.getAddress());
		}
	}
	
	private void camare(){
		// The photo file goes in the public Pictures folder, which needs mounted external storage.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File fileDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if(!fileDir.exists()){
				fileDir.mkdirs();
			}
			// Naming the file by the current time in milliseconds gives each capture a new file.
			File myCaptureFile=new File(fileDir, System.currentTimeMillis()+".jpg");
			picFileFullName= myCaptureFile.getAbsolutePath();
			// EXTRA_OUTPUT makes the camera write the full image to this file, which is why
			// onActivityResult reads picFileFullName and not the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(myCaptureFile));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
			startActivityForResult(intent, REQUEST_CODE_CAMARE);
		}else{
			CustomToast.showToast("请确认已插入SD卡！");
		}
	}
	
	/**
	 * Sends a multipart POST with the file and the user's token; both callbacks report back with a
	 * SUBMIT_PIC_END message that carries a RequestInfo.
	 */
	private void submitPic(String filePath){
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("file", new File(filePath));
		params.addBodyParameter("token", GrabOneApp.userInfo.getToken());
		LogUtil.LogD("常用地址上传图片到服务端发送的数据：http://203.0.113.10:8082/api/customer/service_shoot  file:"+filePath);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8082/api/customer/service_shoot", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.LogE("上传图片失败："+error.getMessage()+" "+msg);
				RequestInfo requestInfo=new RequestInfo();
				requestInfo.setSuccess(false);
				requestInfo.setMsg("上传图片失败"+msg);
				Message message=new Message();
				message.what=HANDLER_MSG_SUBMIT_PIC_END;
				message.obj=requestInfo;
				mHandler.sendMessage(message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The image name from infor.shootimage is stored as the address's picPath so the
				// next submit sends it; a missing key or bad JSON turns the result into a failure
				// with a data-error message.
				RequestInfo requestInfo=new RequestInfo();
				LogUtil.LogD("上传图片服务端返回的数据："+responseInfo.result);
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					requestInfo.setSuccess(jsonObject.getBoolean("success"));
					requestInfo.setMsg(jsonObject.getString("msg"));
					JSONObject inforJson=jsonObject.getJSONObject("infor");
					servingAddrInfo.setPicPath(inforJson.getString("shootimage"));
					LogUtil.LogD("图片链接："+servingAddrInfo.getPicPath());
				} catch (JSONException e) {
					requestInfo.setSuccess(false);
					requestInfo.setMsg("数据错误："+e.toString());
					e.printStackTrace();
				}
				Message message=new Message();
				message.what=HANDLER_MSG_SUBMIT_PIC_END;
				message.obj=requestInfo;
				mHandler.sendMessage(message);
			}
		});
	}
	
	/**
	 * Holds the activity only weakly, so a message that arrives after the activity is collected is
	 * dropped.
	 */
	static class AddrDetailHandler extends Handler{

		private WeakReference<AddrDetailActivity> weakReference;
		
		public AddrDetailHandler(AddrDetailActivity activity) {
			weakReference=new WeakReference<AddrDetailActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final AddrDetailActivity activity=weakReference.get();
			if (activity!=null) {
				switch (msg.what) {
					case HANDLER_MSG_SUBMIT_PIC_END:
						RequestInfo requestInfoFromPic=(RequestInfo)msg.obj;
						// On success the chain goes on by posting the next message rather than by
						// calling the submit directly.
						if (requestInfoFromPic.isSuccess()) {
							Message message=new Message();
							message.what=HANDLER_MSG_SUBMIT_ADDR_INFO_START;
							activity.mHandler.sendMessage(message);
						}else {
							if (activity.operateDialog.isShowing()) {
								activity.operateDialog.dismiss();
							}
							CustomToast.showToast(""+requestInfoFromPic.getMsg());
						}
						break;
					case HANDLER_MSG_SUBMIT_ADDR_INFO_START:
						// The thread gets the handler and the END code, and the END case reads a
						// RequestInfo from the reply.
						new SubmitAddrInfoThread(activity.mHandler, HANDLER_MSG_SUBMIT_ADDR_INFO_END, activity.servingAddrInfo).start();
						break;
					case HANDLER_MSG_SUBMIT_ADDR_INFO_END:
						RequestInfo requestInfo=(RequestInfo)msg.obj;
						if (requestInfo.isSuccess()) {
							// The user data is reloaded before success is shown, so the
							// confirmation waits for that refresh too.
							new GetUserInfoThread(activity.mHandler, HANDLER_MSG_GET_USER_INFO).start();
						}else {
							if (activity.operateDialog.isShowing()) {
								activity.operateDialog.dismiss();
							}
							CustomToast.showToast(""+requestInfo.getMsg());
						}
						break;
					case HANDLER_MSG_GET_USER_INFO:
						// As the last step, it dismisses the dialog whether the reload worked or
						// not.
						if (activity.operateDialog.isShowing()) {
							activity.operateDialog.dismiss();
						}
						RequestInfo requestInfo2=(RequestInfo)msg.obj;
						if (requestInfo2.isSuccess()) {
							final AddrDetailActivity atv=activity;
							// Pressing OK finishes the activity, and AddressActivity reloads its
							// list in onResume.
							new AlertDialog.Builder(activity).setMessage("地址修改成功").setPositiveButton("确认", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									atv.finish();
								}
							}).show();
						}else{
							CustomToast.showToast(""+requestInfo2.getMsg());
						}
					default:
						break;
				}
			}
		}
		
	}

}
