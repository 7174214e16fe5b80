/*
 * Builds a service order from on-screen choices and submits it. The view fields are pre-filled
 * from the logged-in user and the address passed in. Clicks on the buttons and popups then
 * overwrite parts of the shared launchOrderInfo. On confirm, definiteClick checks the fields and
 * uploads a freshly taken photo if there is one. LaunchOrderHandler then chains the steps on the
 * main thread: the upload result leads to the submit start, which runs LaunchEngineerThread. That
 * thread's result either finishes the host activity with a PayOrderInfo or shows the error.
 */
package com.ks.grabone.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.db.CarTypeDb;
import com.ks.grabone.client.entry.CarTypeInfo;
import com.ks.grabone.client.entry.LaunchOrderInfo;
import com.ks.grabone.client.entry.PayOrderInfo;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.ServingAddrInfo;
import com.ks.grabone.client.entry.ServingTimeInfo;
import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.popup.ChooseCarTypePop;
import com.ks.grabone.client.popup.ChooseServingAddrPop;
import com.ks.grabone.client.popup.DatePickerPop;
import com.ks.grabone.client.publish.Bimp;
import com.ks.grabone.client.thread.LaunchEngineerThread;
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the single click listener for all buttons and images, so onClick routes by
 * view id.
 */
public class LaunchEngineerFragment extends Fragment implements View.OnClickListener{

	private Button completeTimeBtn;
	private TextView completeTimeTxt,carIDTxt,carTypeTxt,priceTxt,carLocTxt;
	private Button carIDBtn,carTypeBtn,priceBtn,carLocBtn,definiteBtn;
	private ImageView carLocPicIgv,previewIgv;
	/**
	 * Empty means no new photo was taken here; when set, definiteClick uploads this file and
	 * previewClick opens it before any saved URL.
	 */
	private String carLocPicPath = "";	//拍摄的车辆位置照片
	/**
	 * 400x400-bounded thumbnail shown in carLocPicIgv; cleared when a saved address is chosen.
	 */
	private Bitmap carLocPicBmp = null;
	private List<ServingTimeInfo> timeInfoList = new ArrayList<ServingTimeInfo>();
	/**
	 * Single order object shared by every click callback, the upload callback and the submit
	 * thread, which reads it when started.
	 */
	private LaunchOrderInfo launchOrderInfo = new LaunchOrderInfo();
	private ProgressDialog operateDialog;
	private ServingAddrInfo servingAddrInfo;
	private static final int REQUEST_CODE_CAMARE = 2;
	/**
	 * Target path chosen just before the camera starts, read back in onActivityResult to decode
	 * the capture.
	 */
	private static String picFileFullName;
	private static final int REQUEST_CODE_PLICENSE_PLATE = 6;//编辑车牌号
	private LaunchOrderHandler mHandler;
	/**
	 * Message codes for the submit chain: SUBMIT_PIC_END leads to SUBMIT_ADDR_INFO_START, which
	 * starts the thread, and the thread posts back BROAD_LAUNCH_SERVING.
	 */
	private static final int HANDLER_MSG_BROAD_LAUNCH_SERVING = 4;		//通知广播发单结果 
	private static final int HANDLER_MSG_SUBMIT_PIC_END = 5;			//提交图片结束
	private static final int HANDLER_MSG_SUBMIT_ADDR_INFO_START = 6; 	//开始进行数据提交
	private static final int HANDLER_MSG_SUBMIT_ADDR_INFO_END = 7; 		//提交发单数据结束

	public LaunchEngineerFragment()
	{
	}
	/**
	 * The address goes into the arguments Bundle rather than a field, so onCreate reads it back
	 * from there.
	 */
	public LaunchEngineerFragment(ServingAddrInfo servingAddrInfo)
	{
		Bundle args = new Bundle();
		args.putSerializable(LaunchActivity.SERVING_ADDR, servingAddrInfo);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes arguments were set with a SERVING_ADDR entry; initData dereferences the result.
		servingAddrInfo = (ServingAddrInfo) getArguments().getSerializable(LaunchActivity.SERVING_ADDR);
		// Created before any view work so upload callbacks and the submit thread always have a
		// handler to post to.
		mHandler = new LaunchOrderHandler(this);
		operateDialog = DialogUtil.createProgressDialog(getActivity(), "正在操作，请稍后...");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View engineerView = inflater.inflate(R.layout.frag_launch_engineer, null);
		initView(engineerView);
		// Must follow initView because initData writes into the text views it looks up.
		initData();
		return engineerView;
	}
	private void initView(View v)
	{
		completeTimeBtn = (Button) v.findViewById(R.id.completeTimeBtn);
		completeTimeTxt = (TextView) v.findViewById(R.id.completeTimeTxt);
		carIDBtn = (Button) v.findViewById(R.id.carIDBtn);
		carIDTxt = (TextView) v.findViewById(R.id.carIDTxt);
		carTypeBtn = (Button) v.findViewById(R.id.carTypeBtn);
		carTypeTxt = (TextView) v.findViewById(R.id.carTypeTxt);
		priceBtn = (Button) v.findViewById(R.id.priceBtn);
		priceTxt = (TextView) v.findViewById(R.id.priceTxt);
		carLocBtn = (Button) v.findViewById(R.id.carLocBtn);
		carLocTxt = (TextView) v.findViewById(R.id.carLocTxt);
		carLocPicIgv = (ImageView) v.findViewById(R.id.carLocPicIgv);
		previewIgv = (ImageView) v.findViewById(R.id.previewIgv);
		definiteBtn = (Button) v.findViewById(R.id.definiteBtn);
		completeTimeBtn.setOnClickListener(this);
		carIDBtn.setOnClickListener(this);
		carTypeBtn.setOnClickListener(this);
		priceBtn.setOnClickListener(this);
		carLocBtn.setOnClickListener(this);
		carLocPicIgv.setOnClickListener(this);
		previewIgv.setOnClickListener(this);
		definiteBtn.setOnClickListener(this);
	}
	private void setCompleteTime(ServingTimeInfo servingTime)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, servingTime.getMinite());
		completeTimeTxt.setText(servingTime.getTime());
		launchOrderInfo.setCompleteTime(calendar.getTimeInMillis() / 1000);
	}
	/**
	 * Pre-fills plate and car type from GrabOneApp.userInfo and location from the passed address;
	 * completion time and photo stay unset, so definiteClick still asks for them.
	 */
	private void initData()
	{
		//car id
		carIDTxt.setText(GrabOneApp.userInfo.getLicensePlate());
		launchOrderInfo.setLicensePlate(GrabOneApp.userInfo.getLicensePlate());
		//car type
		carTypeTxt.setText(GrabOneApp.userInfo.getCarType());
		launchOrderInfo.setCarType(GrabOneApp.userInfo.getCarType());
		launchOrderInfo.setCarTypeId(GrabOneApp.userInfo.getCarTypeId());
		// A car type id of 0 skips the price lookup and leaves priceTxt as laid out; otherwise a
		// stored price of 25 shows as "25元".
		if (GrabOneApp.userInfo.getCarTypeId() != 0) {
			CarTypeDb carTypeDb = new CarTypeDb();
			priceTxt.setText(new StringBuilder().append(carTypeDb.getServingPriceByCarTypeId(
							GrabOneApp.userInfo.getCarTypeId())).append("元").toString());
		}		
		// The initial address carries no photo path, so a photo must be taken or a saved address
		// with one picked.
		launchOrderInfo.setAddress(servingAddrInfo.getAddress());
		launchOrderInfo.setLatitude(servingAddrInfo.getLatitude());
		launchOrderInfo.setLongitude(servingAddrInfo.getLongitude());
		carLocTxt.setText(launchOrderInfo.getAddress());
	}
	
	/**
	 * Only starts the camera when external storage is mounted; the output file is
	 * Pictures/<currentTimeMillis>.jpg, created after making the directory if needed.
	 */
	private void camare()
	{
		String status=Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if(!file.exists()) {
				file.mkdirs();
			}
			File captureFile = new File(file, System.currentTimeMillis()+".jpg");
			picFileFullName = captureFile.getAbsolutePath();
			Uri imageUri = Uri.fromFile(captureFile);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intentFromCapture, REQUEST_CODE_CAMARE);
		}else {
			CustomToast.showToast("请确认已插入SD卡！");
		}
	}
	/**
	 * Sends a multipart POST with the file and the user token. Both callbacks end by posting
	 * SUBMIT_PIC_END with a RequestInfo, so the handler always learns the outcome and can dismiss
	 * the dialog.
	 */
	private void submitPic(String picPath)
	{
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("file",new File(picPath));
		params.addBodyParameter("token", GrabOneApp.userInfo.getToken());
		LogUtil.LogD("发起订单上传图片到服务端发送的数据：http://203.0.113.10:8082/api/customer/service_shoot  file:"+picPath);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8082/api/customer/service_shoot", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String errorMsg) {
				LogUtil.LogE("上传图片失败："+error.getMessage() + " " + errorMsg);
				RequestInfo requestInfo = new RequestInfo();
				requestInfo.setSuccess(false);
				requestInfo.setMsg("上传图片失败"+errorMsg);
				Message message = new Message();
				message.what = HANDLER_MSG_SUBMIT_PIC_END;
				message.obj = requestInfo;
				mHandler.sendMessage(message);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestInfo requestInfo = new RequestInfo();
				LogUtil.LogD("上传图片服务端返回的数据："+responseInfo.result);
				String result = responseInfo.result;
				JSONObject jReusltO;
				try {
					// Any missing key ("success", "msg" or "infor.shootimage") throws
					// JSONException and is turned into a failed RequestInfo; on success the
					// returned image URL is stored in the order's car location picture path.
					jReusltO = new JSONObject(result);
					String picUrl;
					requestInfo.setSuccess(jReusltO.getBoolean("success"));
					requestInfo.setMsg(jReusltO.getString("msg"));
					picUrl = jReusltO.getJSONObject("infor").getString("shootimage");
					LogUtil.LogD("图片链接："+picUrl);
					launchOrderInfo.setCarLocPicPath(picUrl);
				}catch (JSONException e) {
					requestInfo.setSuccess(false);
					requestInfo.setMsg("数据错误："+e.toString());
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = HANDLER_MSG_SUBMIT_PIC_END;
				message.obj = requestInfo;
				mHandler.sendMessage(message);
			}
		});
	}
	/**
	 * Handles two results: the camera capture and the plate text from EditInfoActivity; other
	 * request codes and non-OK results change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CAMARE) {
			if (resultCode == Activity.RESULT_OK) {
				
				if (picFileFullName != null) {
					LogUtil.LogD("拍照得到图片路径："+picFileFullName);
					BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
					// Sample size 2 halves width and height, so a 4000x3000 photo decodes as
					// 2000x1500, and RGB_565 uses 2 bytes per pixel.
					bitmapOption.inSampleSize = 2;
					bitmapOption.inPreferredConfig = Bitmap.Config.RGB_565;
					// 设置可以清理
					bitmapOption.inPurgeable = true;
					// 以及通过共享内存参考
					bitmapOption.inInputShareable = true;
					//按照片的旋转角度摆正图片
					int degree = Bimp.readPictureDegree(picFileFullName);
					// The rotation angle is read from the file before decoding, and the decoded
					// bitmap is turned by that angle.
					Bitmap bitmap = BitmapFactory.decodeFile(picFileFullName, bitmapOption);
					bitmap = Bimp.rotaingImageView(degree, bitmap);
					
					// Saves the upright bitmap to the media store; a null return means the save
					// failed and the method stops with a toast.
					String dataString = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, null, null);
					// Recycled right after the insert because only the saved copy is used from
					// here on.
					if (bitmap != null) {
						bitmap.recycle();
					}
					if (dataString == null) {
						CustomToast.showToast("拍照获取照片失败");
						return;
					}
					Uri imageUri = Uri.parse(dataString);
					String filePath = UriUtil.getRealFilePathByUri(getActivity(), imageUri);
					try {
						// Makes two scaled copies from the saved image: the 400-bounded one is
						// shown, the 1200-bounded one is saved again and its real file path
						// becomes carLocPicPath, the file later uploaded.
						carLocPicBmp = Bimp.revitionImageSize(filePath,400,400);
						Bitmap normalBitmap = Bimp.revitionImageSize(filePath,1200,1200);
						String normalPicFullName = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), normalBitmap, null, null);
						carLocPicPath = UriUtil.getRealFilePathByUri(getActivity(), Uri.parse(normalPicFullName));
						carLocPicIgv.setImageBitmap(carLocPicBmp);
					} catch (IOException e) {
						LogUtil.LogE("图片转换失败");
						CustomToast.showToast("图片转换失败");
						e.printStackTrace();
					}
				}else {
					LogUtil.LogE("拍照获取照片失败");
					CustomToast.showToast("拍照获取照片失败");
				}
				
			}
		}else if (requestCode == REQUEST_CODE_PLICENSE_PLATE) {
			// The edited plate comes back under "result_txt" and replaces both the order value and
			// the shown text.
			if (resultCode == Activity.RESULT_OK) {
				launchOrderInfo.setLicensePlate(data.getStringExtra("result_txt"));
				carIDTxt.setText(launchOrderInfo.getLicensePlate());
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.definiteBtn:
			definiteClick();
			break;
		case R.id.completeTimeBtn:
			completeTimeClick();
			break;
		case R.id.carIDBtn:
			// Opens the generic edit screen with a title and hint; its result returns through
			// REQUEST_CODE_PLICENSE_PLATE.
			Intent intent = new Intent();
			intent.putExtra("title_txt", "车牌号码");
			intent.putExtra("edt_hint", "请输入车牌照");
			intent.setClass(getActivity(), EditInfoActivity.class);
			startActivityForResult(intent, REQUEST_CODE_PLICENSE_PLATE);
			break;
		case R.id.carTypeBtn:
			carTypeClick();
			break;
		case R.id.carLocBtn:
			carLocClick();
			break;
		case R.id.carLocPicIgv:
			camare();
			break;
		case R.id.previewIgv:
			previewClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The popup is anchored at completeTimeBtn; picking a type updates the order's type name and
	 * id and shows that type's serving price.
	 */
	private void carTypeClick()
	{
		ChooseCarTypePop chooseCarTypePop = new ChooseCarTypePop(getActivity(), completeTimeBtn, false);
		chooseCarTypePop.setChooseCarTypeClickListener(new ChooseCarTypePop.ChooseCarTypeClickListener() {
			
			@Override
			public void carTypeClick(CarTypeInfo carTypeInfo) {
				launchOrderInfo.setCarType(carTypeInfo.getCarType());
				launchOrderInfo.setCarTypeId(carTypeInfo.getCarTypeId());
				carTypeTxt.setText(carTypeInfo.getCarType());
				priceTxt.setText(new StringBuilder().append(carTypeInfo.getServingPrice()).append("元").toString());
			}
		});
	}
	/**
	 * Choosing a saved address replaces location, picture path and picture URL together, and drops
	 * any fresh photo so definiteClick will not upload and previewClick falls back to the URL.
	 */
	private void carLocClick()
	{
		ChooseServingAddrPop chooseServingAddrPop = new ChooseServingAddrPop(getActivity(), completeTimeBtn, servingAddrInfo);
		chooseServingAddrPop.setChooseServingAddrClickListener(new ChooseServingAddrPop.ChooseServingAddrClickListener() {
			
			@Override
			public void carLocClick(ServingAddrInfo servingAddrInfo) {
				launchOrderInfo.setAddress(servingAddrInfo.getAddress());
				launchOrderInfo.setLatitude(servingAddrInfo.getLatitude());
				launchOrderInfo.setLongitude(servingAddrInfo.getLongitude());
				launchOrderInfo.setCarLocPicPath(servingAddrInfo.getPicPath());
				launchOrderInfo.setCarLocPicUrl(servingAddrInfo.getNormalPicUrl());
				carLocTxt.setText(launchOrderInfo.getAddress());
				carLocPicBmp = null;
				carLocPicPath = "";
				// An empty saved picture path restores the default car icon instead of loading the
				// URL.
				if (!launchOrderInfo.getCarLocPicPath().equals("")) {
					UserInfo.setPicByPicName(carLocPicIgv, launchOrderInfo.getCarLocPicUrl());
				}else {
					carLocPicIgv.setImageResource(R.drawable.launch_car_icon);
				}
			}
		});
	}
	/**
	 * The picked time is stored as the popup returns it; definiteClick treats 0 as "not chosen".
	 */
	private void completeTimeClick()
	{
		DatePickerPop datePickerPop = new DatePickerPop(getActivity(), carIDBtn);
		datePickerPop.setDateTimePopClickListenr(new DatePickerPop.DateTimePopClickListenr() {
			
			@Override
			public void definiteClick(long timeInMillis,String showTime) {
				completeTimeTxt.setText(showTime);
				launchOrderInfo.setCompleteTime(timeInMillis);
			}
		});
	}
	/**
	 * Preview order: local fresh photo through a system image viewer, then the saved address
	 * picture URL in the in-app browser, else a hint toast.
	 */
	private void previewClick()
	{
		if (!carLocPicPath.equals("")) {
			Intent picIntent = new Intent();
			picIntent.setAction(Intent.ACTION_VIEW);
			//根据路径获取文件
			File picFile = new File(carLocPicPath);
			picIntent.setDataAndType(Uri.fromFile(picFile), "image/*");
			startActivity(picIntent);
		}else if (!launchOrderInfo.getCarLocPicUrl().equals("")) {
			List<String> pics = new ArrayList<String>();
			pics.add(launchOrderInfo.getCarLocPicUrl());
			UserInfo.enterImageBrowse(getActivity(), pics, 0);
		}else {
			CustomToast.showToast("您还没有拍摄照片噢！");
		}
	}
	/**
	 * Checks time, plate, type and photo in that order and toasts only the first missing one. The
	 * photo check passes with either a fresh photo or a saved address picture path.
	 */
	private void definiteClick()
	{
		if (launchOrderInfo.getCompleteTime() == 0) {
			CustomToast.showToast("请选择时间");
		}else if (launchOrderInfo.getLicensePlate().equals("")) {
			CustomToast.showToast("请输入车牌号");
		}else if (launchOrderInfo.getCarType().equals("")) {
			CustomToast.showToast("请选择车辆类型");
		}else if (carLocPicPath.equals("") && launchOrderInfo.getCarLocPicPath().equals("")) {
			CustomToast.showToast("请拍摄您的车辆车位照片");
		}else {
			// Avoids calling show on a dialog already visible if confirm is tapped again.
			if (!operateDialog.isShowing()) {
				operateDialog.show();
			}
			// With a fresh photo, the submit waits for the upload, which sets the picture path;
			// otherwise it starts at once with the saved path.
			if (!carLocPicPath.equals("")) {
				submitPic(carLocPicPath);
			}else {
				Message message = new Message();
				message.what = HANDLER_MSG_SUBMIT_ADDR_INFO_START;
				mHandler.sendMessage(message);
			}
			
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Holds the fragment weakly so queued messages do not keep it alive; messages are dropped once
	 * the fragment is gone or detached from its activity.
	 */
	private static class LaunchOrderHandler extends Handler
	{
		private WeakReference<LaunchEngineerFragment> weakReference;
		public LaunchOrderHandler(LaunchEngineerFragment launchEngineerFragment)
		{
			weakReference = new WeakReference<LaunchEngineerFragment>(launchEngineerFragment);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LaunchEngineerFragment launchEngineerFragment = weakReference.get();
			if (launchEngineerFragment != null && launchEngineerFragment.getActivity() != null) {
				switch (msg.what) {
				case HANDLER_MSG_SUBMIT_PIC_END:
					RequestInfo requestInfo = (RequestInfo) msg.obj;
					// A successful upload moves on to the order submit with the dialog still
					// showing; a failure ends the chain here, dismissing the dialog and showing
					// the message.
					if (requestInfo.isSuccess()) {
						Message message = new Message();
						message.what = HANDLER_MSG_SUBMIT_ADDR_INFO_START;
						launchEngineerFragment.mHandler.sendMessage(message);
					}else {
						if (launchEngineerFragment.operateDialog.isShowing()) {
							launchEngineerFragment.operateDialog.dismiss();
						}
						CustomToast.showToast(requestInfo.getMsg());
					}
					break;
				case HANDLER_MSG_SUBMIT_ADDR_INFO_START:
					// The thread gets the handler and the reply code, so its result comes back as
					// BROAD_LAUNCH_SERVING.
					LaunchEngineerThread launchEngineerThread = new LaunchEngineerThread(launchEngineerFragment.mHandler, HANDLER_MSG_BROAD_LAUNCH_SERVING, launchEngineerFragment.launchOrderInfo);
					launchEngineerThread.start();
					break;
				case HANDLER_MSG_BROAD_LAUNCH_SERVING:
					// Dismissed on both outcomes, since this is the last step of the chain.
					if (launchEngineerFragment.operateDialog.isShowing()) {
						launchEngineerFragment.operateDialog.dismiss();
					}
					requestInfo = (RequestInfo) msg.obj;
					if (requestInfo.isSuccess()) {
						// On success the host activity finishes with RESULT_OK and the
						// PayOrderInfo under "pay_order_info"; on failure the user stays on this
						// screen.
						PayOrderInfo payOrderInfo = (PayOrderInfo) requestInfo.getObject();
						Intent intent = new Intent();
						intent.putExtra("pay_order_info", payOrderInfo);
						launchEngineerFragment.getActivity().setResult(Activity.RESULT_OK, intent);
						launchEngineerFragment.getActivity().finish();
					}else {
						CustomToast.showToast(new StringBuilder().append(requestInfo.getMsg()).toString());
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
