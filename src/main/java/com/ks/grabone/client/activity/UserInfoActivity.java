/*
 * Lets the signed-in user see their profile and change the avatar, nickname and licence plate. Row
 * clicks open EditInfoActivity for the text fields, or a ChoosePicPop for the avatar. The camera
 * or album result comes back through onActivityResult, which scales the image in saveIconPic,
 * stores the path in iconPath, then posts HANDLER_MSG_SUBMIT_PIC_START to mHandler. The handler
 * calls submitPic, and its HTTP callback posts HANDLER_MSG_SUBMIT_PIC_END with a RequestInfo,
 * which closes the progress dialog or shows the error. Edited text is shown at once and sent by
 * background threads.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.popup.ChoosePicPop;
import com.ks.grabone.client.publish.Bimp;
import com.ks.grabone.client.shared.UserInfoShared;
import com.ks.grabone.client.thread.SubmitLicensePlateThread;
import com.ks.grabone.client.thread.SubmitNicknameThread;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.DialogUtil;
import com.ks.grabone.client.utils.LogUtil;
import com.ks.grabone.client.utils.UriUtil;
import com.ks.grabone.client.widget.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息页面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener
{

	// 上传图片的接口
	private final String USER_INFO_POST_URL = "http://203.0.113.10:8082/api/customer/saveuser";
	/**
	 * onActivityResult matches these request codes to tell the camera, album and edit-screen
	 * results apart, so each value must be distinct.
	 */
	private final int REQUEST_CODE_CAMARE = 1;
	private final int REQUEST_CODE_ALBUM = 2;
	public final static int REQUEST_CODE_NICKNAME = 3;
	public final static int REQUEST_CODE_PHONE = 4;
	public final static int REQUEST_CODE_PLATENUM = 5;

	/**
	 * Being static, the capture path belongs to the class rather than one instance, so it still
	 * holds the path set by camare when the camera result is delivered, as long as the process
	 * lives.
	 */
	private static String picFileFullName;
	private ImageButton backIgb;
	private LinearLayout iconLay;
	private CircleImageView iconIgv;
	private LinearLayout nickNameLay;
	private TextView nickNameTv;
	private LinearLayout phoneLay;
	private TextView phoneTv;
	private LinearLayout plateNumLay;
	private TextView plateNumTv;
	private LinearLayout verNameLay;
	private LinearLayout contectUsLay;
	private Button quitLoginBtn;

	private String result = "";
	private Bitmap iconBmp;
	/**
	 * File path of the larger image that saveIconPic inserts into the media store; submitPic
	 * uploads this file when the start message is handled, so it must be set before that message
	 * is sent.
	 */
	private String iconPath;

	/**
	 * RegHandler dismisses this dialog at upload end whenever it is showing.
	 */
	private ProgressDialog mRegDialog;
	/**
	 * Created in onCreate on the main thread, so RegHandler's handleMessage runs there and may
	 * update views.
	 */
	private Handler mHandler;

	/**
	 * START triggers the upload; END carries the RequestInfo outcome in Message.obj.
	 */
	public final static int HANDLER_MSG_SUBMIT_PIC_START = 0x0001;
	public final static int HANDLER_MSG_SUBMIT_PIC_END = 0x0002;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();

		mRegDialog = DialogUtil.createProgressDialog(UserInfoActivity.this,
				"正在注册，请稍等…");
		// The handler must exist before any activity result arrives, since onActivityResult sends
		// to it.
		mHandler = new RegHandler(this);
	}

	private void initView()
	{
		// 设置内容视图，引入布局
		setContentView(R.layout.atv_user_info);

		backIgb = (ImageButton) findViewById(R.id.backIgb);
		iconLay = (LinearLayout) findViewById(R.id.iconLay);
		iconIgv = (CircleImageView) findViewById(R.id.iconIgv);
		nickNameLay = (LinearLayout) findViewById(R.id.nickNameLay);
		nickNameTv = (TextView) findViewById(R.id.nickNameTv);
		phoneLay = (LinearLayout) findViewById(R.id.phoneLay);
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		plateNumLay = (LinearLayout) findViewById(R.id.plateNumLay);
		plateNumTv = (TextView) findViewById(R.id.plateNumTv);
		verNameLay = (LinearLayout) findViewById(R.id.verNameLay);
		contectUsLay = (LinearLayout) findViewById(R.id.contectUsLay);
		quitLoginBtn = (Button) findViewById(R.id.quitLoginBtn);

		backIgb.setOnClickListener(this);

		iconLay.setOnClickListener(this);
		nickNameLay.setOnClickListener(this);
		phoneLay.setOnClickListener(this);
		plateNumLay.setOnClickListener(this);
		verNameLay.setOnClickListener(this);
		contectUsLay.setOnClickListener(this);
		quitLoginBtn.setOnClickListener(this);

		// Fills the rows from the shared GrabOneApp.userInfo, which must already be populated when
		// this screen opens.
		UserInfo.setUserIconByPicName(iconIgv,
				GrabOneApp.userInfo.getIconUrl());
		nickNameTv.setText(GrabOneApp.userInfo.getNickname());
		phoneTv.setText(GrabOneApp.userInfo.getUserPhone());
		plateNumTv.setText(GrabOneApp.userInfo.getLicensePlate());
	}

	@Override
	public void onClick(View v)
	{
		// Clicks on the phone, version and contact rows reach the default branch and cause no
		// action.
		Intent intent = new Intent();
		switch (v.getId())
		{
		case R.id.backIgb:
			finish();
			break;
		case R.id.iconLay:
			addPic();
			break;
		case R.id.nickNameLay:// 修改昵称
			intent.setClass(this, EditInfoActivity.class);
			// EditInfoActivity gets the field title and current value under "title_txt" and
			// "edt_hint"; its reply is read from the "result_txt" extra in onActivityResult.
			intent.putExtra("title_txt", "昵称");
			intent.putExtra("edt_hint", GrabOneApp.userInfo.getNickname());
			startActivityForResult(intent, REQUEST_CODE_NICKNAME);
			break;
		case R.id.plateNumLay:// 修改车牌号
			intent.setClass(this, EditInfoActivity.class);
			intent.putExtra("title_txt", "车牌号");
			intent.putExtra("edt_hint",
					GrabOneApp.userInfo.getLicensePlate());
			startActivityForResult(intent, REQUEST_CODE_PLATENUM);
			break;
		case R.id.quitLoginBtn:
			// Stored login data is cleared before finishing, and result code 1 is what the
			// launching activity receives.
			new UserInfoShared().clearLoginInfo(UserInfoActivity.this);
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加图片
	 */
	private void addPic()
	{
		// The popup reports the chosen source through this listener, which starts either the
		// camera or the album picker.
		ChoosePicPop choosePicPop = new ChoosePicPop(UserInfoActivity.this,
				iconIgv);
		choosePicPop
				.setChoosePicPopClickListener(new ChoosePicPop.ChoosePicPopClickListener()
				{
					@Override
					public void camareBtn()
					{
						camare();
					}

					@Override
					public void albumBtn()
					{
						intentForAlbum();
					}
				});
	}

	/**
	 * 拍照
	 */
	private void camare()
	{
		// 判断外存是否可用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			// 打开照相机，获取照片
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 获取指定文件对应的Uri
			// step 1: create a file handler for Uri
			File outDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// Creates the public Pictures directory if it is missing so the output file has
			// somewhere to go.
			if (!outDir.exists())
			{
				outDir.mkdirs();
			}
			// Each capture gets its own file, named by the current time in milliseconds plus
			// ".jpg".
			File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
			// 保存完整路径，供后面使用
			picFileFullName = outFile.getAbsolutePath();
			// step 2: convert java io file to android file uri
			Uri uri = Uri.fromFile(outFile);
			// step 3: add extra output
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// 跳转到照相界面，并且执行去照相界面之后的操作
			startActivityForResult(intent, REQUEST_CODE_CAMARE);
		} else
		{
			// With no mounted external storage no output file can be made, so the camera is not
			// started.
			CustomToast.showToast("请确认已插入SD卡！");
		}
	}

	/**
	 * 跳转到相册
	 */
	private void intentForAlbum()
	{
		// ACTION_PICK with an image MIME type asks a gallery app to return the chosen picture,
		// read from data.getData() in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		// 相册选择图片
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	/**
	 * 当startActivityForResult()执行后，返回时的操作
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 拍照完成后，返回数据
		if (requestCode == REQUEST_CODE_CAMARE
				&& resultCode == Activity.RESULT_OK)
		{

			// picFileFullName is null only if camare never ran in this process, so there is no
			// file to read.
			if (null != picFileFullName)
			{
				LogUtil.LogD("拍照得到图片路径：" + picFileFullName);
				// 取出指定文件路径图片，并且压缩后进行显示，因为原图很大
				BitmapFactory.Options options = new BitmapFactory.Options();
				// 数值越高，图片像素越低
				options.inSampleSize = 2;
				// With inSampleSize 2 each dimension is halved, so a 4000x3000 photo decodes to
				// 2000x1500, and RGB_565 uses 2 bytes per pixel: about 6 MB instead of 48 MB for
				// the full photo in ARGB_8888.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				// The decoded photo is rotated by the degree Bimp.readPictureDegree reports for
				// the file, then inserted into the media store. The bitmap is recycled only after
				// insertImage has used it, and a null record URL ends the flow with a toast.
				int degree = Bimp.readPictureDegree(picFileFullName);
				BitmapFactory bitmapFactory = new BitmapFactory();
				Bitmap bitmap = Bimp.rotaingImageView(degree,
						bitmapFactory.decodeFile(picFileFullName, options));
				String recordUrl = MediaStore.Images.Media.insertImage(
						getContentResolver(), bitmap, null, null);
				if (null != bitmap)
				{
					bitmap.recycle();
				}
				if (null == recordUrl)
				{
					CustomToast.showToast("拍照获取照片失败");
					return;
				}
				// The media-store Uri is turned back into a file path because saveIconPic works
				// from paths.
				String targetUri = UriUtil.getRealFilePathByUri(this,
						Uri.parse(recordUrl));

				// saveIconPic shows its own toast on failure, so here the flow just stops.
				if (!saveIconPic(targetUri))
				{
					return;
				}

				// 通知上传图片
				Message msg = new Message();
				// The upload goes through the handler rather than being called directly; submitPic
				// then reads iconPath, which saveIconPic has just set.
				msg.what = HANDLER_MSG_SUBMIT_PIC_START;
				mHandler.sendMessage(msg);

			} else
			{
				LogUtil.LogE("拍照获取照片失败");
				CustomToast.showToast("拍照获取照片失败");
			}
		} else if (requestCode == REQUEST_CODE_ALBUM
				&& resultCode == Activity.RESULT_OK)
		{
			Uri targetUri = data.getData();
			if (null == targetUri)
			{
				// 没有返回Uri时，从Bundle中取出Bitmap并保存
				Bundle bundle = data.getExtras();
				if (null == bundle)
				{
					CustomToast.showToast("获取图片失败！");
					return;
				}
				Bitmap bitmap = (Bitmap) bundle.get("data");
				String recordUrl = MediaStore.Images.Media.insertImage(
						getContentResolver(), bitmap, null, null);
				// Recycling waits until insertImage has used the bitmap, and the isRecycled check
				// avoids recycling it twice.
				if (null != bitmap && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
				if (null == recordUrl)
				{
					CustomToast.showToast("获取图片失败！");
					return;
				}
				targetUri = Uri.parse(recordUrl);
			}

			// When this point is reached, targetUri comes either from the picker or from the
			// media-store insert above.
			if (null != targetUri)
			{
				String filePath = UriUtil.getRealFilePathByUri(this, targetUri);

				if (!saveIconPic(filePath))
				{
					return;
				}

				Message msg = new Message();
				msg.what = HANDLER_MSG_SUBMIT_PIC_START;
				mHandler.sendMessage(msg);

			}
		} else if (requestCode == REQUEST_CODE_NICKNAME
				&& resultCode == Activity.RESULT_OK)
		{
			// The edited nickname is shown at once and sent on a SubmitNicknameThread without
			// waiting for its outcome; the plate branch below works the same way.
			String result = data.getExtras().getString("result_txt");
			nickNameTv.setText(result);
			
			new SubmitNicknameThread(result).start();
		} else if (requestCode == REQUEST_CODE_PLATENUM
				&& resultCode == Activity.RESULT_OK)
		{
			String plicensePlate = data.getExtras().getString("result_txt");
			plateNumTv.setText(plicensePlate);
			new SubmitLicensePlateThread(plicensePlate).start();
		}
	}

	/**
	 * Returns true only when both Bimp calls succeed. The 400, 400 version goes to the avatar
	 * view; the 1200, 1200 version is inserted into the media store, and its resolved file path
	 * becomes iconPath. An IOException leaves both iconPath and the view unchanged.
	 */
	private boolean saveIconPic(String filePath)
	{

		try
		{
			// 显示，压缩尺寸比较小
			iconBmp = Bimp.revitionImageSize(filePath, 400, 400);
			// 保存，压缩大一点
			Bitmap bmpTemp = Bimp.revitionImageSize(filePath, 1200, 1200);
			String recordUrl = MediaStore.Images.Media.insertImage(
					getContentResolver(), bmpTemp, null, null);
			String tempPath = UriUtil.getRealFilePathByUri(this,
					Uri.parse(recordUrl));

			iconPath = tempPath;
			iconIgv.setImageBitmap(iconBmp);
			return true;
		} catch (IOException e)
		{
			LogUtil.LogE("图片转换失败");
			CustomToast.showToast("图片转换失败");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends a POST whose body carries the image file under "file" and the user's token under
	 * "token". Both callbacks turn the outcome into a RequestInfo and post
	 * HANDLER_MSG_SUBMIT_PIC_END, so the screen is updated only through RegHandler.
	 */
	private void submitPic(String filePath)
	{
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		File file = new File(filePath);
		params.addBodyParameter("file", file);
		params.addBodyParameter("token", GrabOneApp.userInfo.getToken());

		httpUtils.send(HttpRequest.HttpMethod.POST, USER_INFO_POST_URL, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException error, String msg)
					{
						// The failure text joins the exception message and the callback's msg with
						// a space.
						RequestInfo info = new RequestInfo();
						info.setSuccess(false);
						info.setMsg(error.getMessage() + " " + msg);

						LogUtil.LogE("上传图片失败：" + error.getMessage() + " " + msg);

						Message message = new Message();
						message.what = HANDLER_MSG_SUBMIT_PIC_END;
						message.obj = info;
						mHandler.sendMessage(message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						RequestInfo myInfo = new RequestInfo();

						LogUtil.LogD("上传图片服务端返回的数据：" + responseInfo.result);

						JSONObject jsonObject;
						try
						{
							// The reply must be JSON holding "success" and "msg", and on success
							// also "infor" with "avatar"; for example
							// {"success":true,"msg":"ok","infor":{"avatar":"a.jpg"}} saves a.jpg
							// through UserInfoShared. A missing key or malformed body raises
							// JSONException and becomes a failure whose message starts with
							// "数据错误：".
							jsonObject = new JSONObject(responseInfo.result);
							myInfo.setSuccess(jsonObject.getBoolean("success"));
							myInfo.setMsg(jsonObject.getString("msg"));
							if (myInfo.isSuccess())
							{
								JSONObject inforObj = jsonObject
										.getJSONObject("infor");
								String iconUrl = inforObj.getString("avatar");

								UserInfoShared uis = new UserInfoShared();
								uis.setIconUrl(iconUrl);
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
							myInfo.setSuccess(false);
							myInfo.setMsg("数据错误：" + e.toString());
						}

						Message message = new Message();
						message.what = HANDLER_MSG_SUBMIT_PIC_END;
						message.obj = myInfo;
						mHandler.sendMessage(message);
					}
				});

	}

	/**
	 * Static nested class that holds the activity only weakly, so queued messages do not keep a
	 * finished activity in memory; once the activity has been collected, messages are ignored.
	 */
	private static class RegHandler extends Handler
	{
		private WeakReference<UserInfoActivity> weakReference;

		public RegHandler(UserInfoActivity activity)
		{
			weakReference = new WeakReference<UserInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			UserInfoActivity activity = weakReference.get();

			if (null != activity)
			{
				switch (msg.what)
				{
				case HANDLER_MSG_SUBMIT_PIC_START:
					// Uploads whatever iconPath holds when the message is handled.
					activity.submitPic(activity.iconPath);
					break;
				case HANDLER_MSG_SUBMIT_PIC_END:
					// Both outcomes dismiss the dialog if it is showing; only a failure shows its
					// message as a toast.
					RequestInfo info = (RequestInfo) msg.obj;
					if (info.isSuccess())
					{
						String msgTxt = (String) info.getObject();
						if (activity.mRegDialog.isShowing())
						{
							activity.mRegDialog.dismiss();
						}
					} else
					{
						if (activity.mRegDialog.isShowing())
						{
							activity.mRegDialog.dismiss();
						}
						CustomToast.showToast(info.getMsg());
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
