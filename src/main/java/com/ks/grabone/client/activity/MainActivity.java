/*
 * Runs the client's main screen: a map with a draggable center point, a side drawer menu, and a
 * serving panel that follows one car-wash order from launch to completion. Moving the map
 * reverse-geocodes the center into addrInfo, which launchClick sends to the order flow. Results of
 * the launch and pay screens come back through onActivityResult. Background threads report to
 * MainHandler by message code, and it moves the screen to a matching state method such as
 * engineerReplyBefore or engineerStartWork. orderInfo is the order those states read, and
 * TimeRunnable polls the server while the screen waits for an engineer to accept.
 */
package com.ks.grabone.client.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.igexin.sdk.PushManager;
import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.ServingLayoutOperate;
import com.ks.grabone.client.entry.BDPushRequestInfo;
import com.ks.grabone.client.entry.EngineerAddrInfo;
import com.ks.grabone.client.entry.EngineerOrderInfo;
import com.ks.grabone.client.entry.PayOrderInfo;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.SelfOrderInfo;
import com.ks.grabone.client.entry.ServingAddrInfo;
import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.popup.ServingBeforePop;
import com.ks.grabone.client.request.BDPushConstructor;
import com.ks.grabone.client.shared.UserInfoShared;
import com.ks.grabone.client.thread.CancelServingThread;
import com.ks.grabone.client.thread.CheckOrderStatusThread;
import com.ks.grabone.client.thread.GetNearEngineerThread;
import com.ks.grabone.client.thread.GetOrderDetailThread;
import com.ks.grabone.client.thread.GetSelfOrderDetailThread;
import com.ks.grabone.client.thread.GetUserInfoThread;
import com.ks.grabone.client.thread.PushOrderThread;
import com.ks.grabone.client.thread.SubmitServingPicOkThread;
import com.ks.grabone.client.utils.BaseHelper;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.DialogUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: MainActivity 
* @Description: 主界面
 */
public class MainActivity extends MainBaseActivity implements View.OnClickListener{
	/** 退出程序的广播 */
	public static final String BROADCAST_MSG_BACK_QUIT_APP = "com.ks.grabone.client.broadcast.back.quit.app";
	/** 消息标识，接收退出程序的广播 */
	private static final int HANDLER_MSG_BROAD_BACK = 1;
	
	/** 消息标识，接收退出登录的广播 */
	private static final int HANDLER_MSG_BROAD_QIUT_LOGIN = 2;
	
	/** 消息标识，接收百度推送的数据 */
	private static final int HANDLER_MSG_BROAD_BAIDU_PUSH_DATA = 3;
	
	/** 消息标识，获取用户信息 */
	private static final int HANDLER_MSG_GET_USER_INFO = 6;
	/** 消息标识，提交服务前车辆照片确认 */
	private static final int HANDLER_MSG_SUBMIT_PIC_OK = 7;
	/** 消息标识，检测订单状态 */
	private static final int HANDLER_MSG_CHECK_ORDER_STATUS = 8;
	/** 消息标识，获取订单详细 */
	private static final int HANDLER_MSG_GET_ORDER_DETAIL = 9;
	/** 消息标识，取消服务 */
	private static final int HANDLER_MSG_CANCEL_SERVING = 10;
	/** 消息标识，获取附近技师 */
	private static final int HANDLER_MSG_GET_NEAR_ENGINEER = 11;
	/** 消息标识，获取自助洗车订单信息 */
	private static final int HANDLER_MSG_GET_SELF_ORDER_INFO = 12;
	/** 消息标识，下单后推送订单 */
	private static final int HANDLER_MSG_PUSH_LAUNCH_ORDER = 13;
	
	/** 接收广播的过滤器 */
	private IntentFilter mFilter = new IntentFilter();
	/** 广播管理器 */
	private LocalBroadcastManager mBroadManager;
	/** 消息处理对象 */
	private Handler mHandler;
	
	/** 请求码：发起洗车 */
	private static final int REQUEST_CODE_LAUNCH_ORDER = 1;
	/** 请求码：付款 */
	private static final int REQUEST_CODE_PAY_MONEY = 2;
	/** 请求码：服务前取车辆图片 */
	private static final int REQUEST_CODE_SERVING_PIC = 3;
	/** 请求码：取车辆照片通过后，拍摄服务后车辆图片 */
	private static final int REQUEST_CODE_SERVING_AFTER = 4;
	/** 请求码：退出登录 */
	private static final int REQUEST_CODE_QUIT_LOGIN = 5;
	
	/**
	 * 高德地图相关
	 */
	/** 菜单图标 */
	private ImageButton menuIgb;
	/** 地图视图 */
	private MapView mapView;
	/** 高德地图控件 */
	private AMap aMap;
	/** 中心地址点地址获取 */
	private GeocodeSearch geocoderSearch;
	/**
	 * Listener the map hands over in LocationSource.activate; each good location fix is passed to
	 * it so the map can draw the current-position marker. It stays null until the map activates
	 * the source, so callers check it first.
	 */
	private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created and started in initLoc and released in onDestroy, so it lives as long as the
     * activity.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
	
	/**
	 * 发起取消服务
	 */
	private Button cancelServingBtn;
	/** 发起洗车 */
	private Button launchBtn;
	/** 对话框 */
	private ProgressDialog operateDialog;
	
	/**
	 * 侧滑菜单相关
	 */
	/** 抽屉 */
	private DrawerLayout drawerLayout;
	/** 抽屉的标签按钮 */
	private ActionBarDrawerToggle mDrawerToggle;
	/** 侧滑菜单布局 */
	private LinearLayout menuLayout;
	/** 用户信息布局 */
	private RelativeLayout menuUserInfoLayout;
	/** 用户头像 */
	private ImageView menuIconIgv;
	/** 用户昵称 */
	private TextView menuNicknameTxt;
	/** 用户车牌 */
	private TextView menuLicensePlateTxt;
	/** 用户手机号 */
	private TextView menuPhoneTxt;
	/** 订单列表 */
	private Button menuOrderListBtn;
	/** 优惠券 */
	private Button menuCouponBtn;
	/** 邀请码 */
	private Button menuInvitationCodeBtn;
	/** 地址 */
	private Button menuAddresBtn;
	/** 自助洗车 */
	private Button menuSelfWashBtn;
	/** 余额 */
	private Button menuBalanceBtn;
	/** 消息中心 */
	private Button menuMsgBtn;
	/** 帮助 */
	private Button menuHelpBtn;
	
	/**
	 * 服务中的布局
	 */
	/** 服务中的布局 */
	private LinearLayout servingLayout;
	/** 服务布局的操作类 */
	private ServingLayoutOperate servingLayoutOperate;
	/** 底部中间的车辆坐标图片 */
	private ImageView carLocIgv;
	
	private long mExitTime;
	
	// 付款成功之后的订单信息
	private PayOrderInfo payOrderInfo;
	
	/**
	 * 高德地图运用
	 */
	/** 技师标记 */
	private Marker engineerMarker;
	/** 订单的地点 */
	private Marker orderMarker;
	
	/**
	 * 计时刷新
	 */
    /** 要执行的任务对象 */
	private TimeRunnable timeRunnable;
	/** 计时等待时间 */
	private final int WAIT_TIME = 60;
	/** 计时 */
	private int mWaitTime = WAIT_TIME;
	
	/**
	 * The order the serving states read. Launch results fill only some fields, and each successful
	 * detail fetch replaces the whole object. Its id is what the cancel, poll, push-update and
	 * picture-confirm threads send.
	 */
	private EngineerOrderInfo orderInfo = new EngineerOrderInfo();
	/** 當前發起前的請求參數 */
	private ServingAddrInfo addrInfo = new ServingAddrInfo();
	
	/** 定位到的经纬度 */
	private double geoLatitude = 0D;
	/**
	 * Latest map-center coordinates, written by setGeocoderSearch on every camera move. They are
	 * read later by the geocode callback and by engineerReplyBefore, so both use the center at
	 * that moment, not the point a query was made for.
	 */
	private double geoLongitude = 0D;
	
	/** 是否找过附近技师，便于搜索附近技师的标识 */
	private boolean isNearEngineer = false;
	/**
	 * 初始化函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once and reused by every long operation. Each use shows it only if hidden and then
		// changes its message, so two overlapping operations share one dialog.
		operateDialog = DialogUtil.createProgressDialog(this, "正在操作，请稍后...");
		
		/**
		 * 创建广播
		 */
	    mFilter.addAction(BROADCAST_MSG_BACK_QUIT_APP);
	    // Action string for pass-through push payloads; mReceiver compares against this same
	    // literal, so the two must be changed together.
	    mFilter.addAction("com.ks.grabone.client.broadcast.baidu.push.data");
	    mBroadManager = LocalBroadcastManager.getInstance(this);
	    mBroadManager.registerReceiver(mReceiver, mFilter);
	    // Receiver callbacks and thread results all go through this handler, so every UI change
	    // below happens on the main thread.
	    mHandler = new MainHandler(this);
	    // Only one instance is kept, so removeCallbacks(timeRunnable) can always find and cancel
	    // the queued poll.
	    timeRunnable = new TimeRunnable();
	    // The views must exist before initMap reads mapView, and before beforeOrder at the end of
	    // onCreate touches the buttons and drawer.
	    initView();
	    initMap(savedInstanceState);
	    initLoc();
	    
	    /**
	     * 设置定位相关
	     */
	    geocoderSearch = new GeocodeSearch(this);
	    // Receives the async reverse-geocode results started by setGeocoderSearch. It only updates
	    // addrInfo, which is what launchClick later checks and sends.
	    geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// Only rCode 1000 is treated as a result. Any other code is shown raw as a toast,
				// and addrInfo keeps its earlier value.
				if (rCode == 1000) {
					if (result != null && result.getRegeocodeAddress() != null
							&& result.getRegeocodeAddress().getFormatAddress() != null) {
						String address = result.getRegeocodeAddress().getFormatAddress();
						// An address of six characters or fewer, or one not starting with the
						// fixed region prefix, is ignored silently. addrInfo then keeps the last
						// accepted address, so launchClick may still see an older in-region value.
						if (address.length() > 6) {
							if (address.substring(0, 6).equals("湖北省武汉市")) {
								// 同步当前地图中心点地址
								addrInfo.setLatitude(geoLatitude);
								addrInfo.setLongitude(geoLongitude);
								addrInfo.setAddrName("默认地址");
								addrInfo.setAddress(address + "附近");
								LogUtil.LogD(addrInfo.toString());
							}
						}
					} else {
						CustomToast.showToast("无数据");
					}
				} else {
					CustomToast.showToast(rCode+"");
				}
			}
			
			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				
			}
		});
		
		/**
		 * 初始化个推推送
		 */
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		// Starts the screen in its idle state. An order already in progress is picked up later
		// through the onResume user-info check chain.
		beforeOrder();
	}
	
	/**
	 * 
	* @Title: initView 
	* @Description: 初始化控件
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void initView() {
		
		// Must come first in initView; every findViewById below looks into this layout.
		setContentView(R.layout.atv_main);
		
		menuIgb = (ImageButton)findViewById(R.id.menuIgb);
		cancelServingBtn = (Button)findViewById(R.id.cancelServingBtn);
		launchBtn = (Button)findViewById(R.id.launchBtn);
		menuIgb.setOnClickListener(this);
		cancelServingBtn.setOnClickListener(this);
		launchBtn.setOnClickListener(this);
		
		// Idle layout: only the launch button is visible until an order state method changes it.
		launchBtn.setVisibility(View.VISIBLE);
		cancelServingBtn.setVisibility(View.GONE);
		
		// 服务中布局
		servingLayout = (LinearLayout) findViewById(R.id.servingLayout);
		// ServingLayoutOperate owns the panel's contents; this activity only calls show, hide,
		// setServingType and setEngineerInfo on it.
		servingLayoutOperate = new ServingLayoutOperate(this, servingLayout);
		servingLayoutOperate.setServingLayoutOperateListener(new ServingLayoutOperate.ServingLayoutOperateListener() {
			
			@Override
			public void lookPicClick() {
				// Copies the before-service picture URLs into an ArrayList, because the intent
				// extra takes a list, not an array.
				String[] picss = orderInfo.getBeforePics();
				ArrayList<String> pics = new ArrayList<String>();
				for (int i = 0; i < picss.length; i++) {
					pics.add(picss[i]);
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra("pics", pics);
				intent.setClass(MainActivity.this, BrowseServingPicActivity.class);
				startActivity(intent);
			}
		});
		
		// 侧滑菜单
		drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
		menuLayout = (LinearLayout)findViewById(R.id.menuLayout);
		menuUserInfoLayout = (RelativeLayout)findViewById(R.id.menuUserInfoLayout);
		menuIconIgv = (ImageView)findViewById(R.id.menuIconIgv);
		menuNicknameTxt = (TextView)findViewById(R.id.menuNicknameTxt);
		menuLicensePlateTxt = (TextView)findViewById(R.id.menuLicensePlateTxt);
		menuPhoneTxt = (TextView)findViewById(R.id.menuPhoneTxt);
		
		menuOrderListBtn = (Button)findViewById(R.id.menuOrderListBtn);
		menuCouponBtn = (Button)findViewById(R.id.menuCouponBtn);
		menuInvitationCodeBtn = (Button)findViewById(R.id.menuInvitationCodeBtn);
		menuAddresBtn = (Button)findViewById(R.id.menuAddresBtn);
		menuSelfWashBtn = (Button)findViewById(R.id.menuSelfWashBtn);
		menuBalanceBtn = (Button)findViewById(R.id.menuBalanceBtn);
		menuMsgBtn = (Button)findViewById(R.id.menuMsgBtn);
		menuHelpBtn = (Button)findViewById(R.id.menuHelpBtn);
		
		menuUserInfoLayout.setOnClickListener(this);
		menuOrderListBtn.setOnClickListener(this);
		menuCouponBtn.setOnClickListener(this);
		menuInvitationCodeBtn.setOnClickListener(this);
		menuAddresBtn.setOnClickListener(this);
		menuSelfWashBtn.setOnClickListener(this);
		menuBalanceBtn.setOnClickListener(this);
		menuMsgBtn.setOnClickListener(this);
		menuHelpBtn.setOnClickListener(this);
		
		carLocIgv = (ImageView) findViewById(R.id.carLocIgv);
		
		mapView = (MapView) findViewById(R.id.mapView);
		
		// The map size is only known after layout, so positioning the car icon waits for a global
		// layout pass.
		ViewTreeObserver vto2 = mapView.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				final int mapViewWidth = mapView.getWidth();
				final int mapViewHeight = mapView.getHeight();
				LogUtil.LogD("   mapWidth:"+mapViewWidth+"   mapHeight:"+mapViewHeight);
				// Removed right away so the positioning runs once, not on every later layout pass.
				mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				ViewTreeObserver vto3 = carLocIgv.getViewTreeObserver();
				vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						carLocIgv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						int carLocIgvWidth = carLocIgv.getWidth();
						int carLocIgvHeight = carLocIgv.getHeight();
						
						// 让车辆图标的底部对准地图中心点
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) carLocIgv.getLayoutParams();
						// Margins center the icon horizontally and put its bottom edge on the
						// map's center line. Example: with a 1080x1600 map and a 60x80 icon, left
						// and right are (1080-60)/2 = 510, top is 800-80 = 720 and bottom is 800.
						// The icon spans y 720 to 800, so its tip marks the point that gets
						// geocoded.
						params.setMargins((mapViewWidth - carLocIgvWidth) / 2, mapViewHeight / 2 - carLocIgvHeight, (mapViewWidth - carLocIgvWidth) / 2, mapViewHeight / 2);
						carLocIgv.setLayoutParams(params);
						// The icon stays hidden for half a second after its margins change, so it
						// does not show at its old place first.
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								carLocIgv.setVisibility(View.VISIBLE);
							}
						}, 500);
					}
				});
			}
		});
	    
	    /**
	     * 设置侧滑菜单大小
	     */
	    android.support.v4.widget.DrawerLayout.LayoutParams userLayoutParams 
        = (android.support.v4.widget.DrawerLayout.LayoutParams) menuLayout.getLayoutParams();
	    // The drawer takes five sixths of the screen width. Division happens first in integers: a
	    // 1080 px screen gives 1080/6*5 = 900, and a 1000 px screen gives 166*5 = 830.
	    userLayoutParams.width = (BaseHelper.getPhoneWidth(this) / 6*5);
	    menuLayout.setLayoutParams(userLayoutParams);
	}
	
	/**
	 * 
	* @Title: initMap 
	* @Description: 初始化地图
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void initMap(Bundle bundle) {
		// The MapView must get onCreate with the saved bundle before getMap, and it also gets the
		// matching lifecycle calls in onResume, onPause, onSaveInstanceState and onDestroy.
		mapView.onCreate(bundle);
		aMap = mapView.getMap();
		
		// A custom source only saves the listener. Fixes come from mLocationClient in
		// aMapLocationListener, which pushes them through mListener.
		aMap.setLocationSource(new LocationSource() {
			
			@Override
			public void deactivate() {
			}
			
			@Override
			public void activate(OnLocationChangedListener listener) {
				mListener = listener;
			}
		});
		
		// 可触发定位并显示当前位置
		aMap.setMyLocationEnabled(true);
		// My-location display is switched on, and with LOCATION_TYPE_LOCATE the view jumps to the
		// first fix once instead of following the user.
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。  
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点。
		
		/**
		 * 设置地图UI
		 */
		// 指南针
		aMap.getUiSettings().setCompassEnabled(false);
		// 比例尺
		aMap.getUiSettings().setScaleControlsEnabled(false);
		// 缩放控制器
		aMap.getUiSettings().setZoomControlsEnabled(false);
		
		// 自定义系统位置标记
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(
				BitmapDescriptorFactory.fromResource(R.drawable.location_icon));
		myLocationStyle.strokeColor(this.getResources().getColor(R.color.title_bg));
		myLocationStyle.strokeWidth(1.0f);
		
		aMap.setMyLocationStyle(myLocationStyle);
		
		// onCameraChange fires many times during a drag, and each call starts a new
		// reverse-geocode. The last callback to arrive wins in addrInfo.
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				
			}
			
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				setGeocoderSearch(cameraPosition);
			}
		});
		
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			
			@Override
			public void onMapLoaded() {
				// 设置缩放比例
		        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(16);
		        // Zoom level 16 is applied once when the map has loaded.
		        aMap.moveCamera(cameraUpdate);
			}
		});
	}
	
	/**
	 * 
	* @Title: setGeocoderSearch 
	* @Description: 获取当前地图中心点的地址信息
	* @param @param cameraPosition    参数
	* @return void    返回类型
	* @throws
	 */
	private void setGeocoderSearch(CameraPosition cameraPosition) {
        // Stored before the query so the geocode callback and engineerReplyBefore can read the
        // latest center.
        geoLatitude = cameraPosition.target.latitude;
        geoLongitude = cameraPosition.target.longitude;
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude,
        		cameraPosition.target.longitude);
        // The query uses a 200 metre search radius around the point, in the map's own coordinate
        // system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
        		GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // 开始逆地理编码
        geocoderSearch.getFromLocationAsyn(query);
	}
	
	/**
	 * 高德定位相关
	 */
	private void initLoc() {
		// Uses the application context, so the client does not hold the activity.
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationClient.setLocationListener(aMapLocationListener);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		// Locates continuously: setOnceLocation(false) together with the 2000 ms interval below
		// means a fix about every two seconds until onDestroy.
		mLocationOption.setOnceLocation(false);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setInterval(2000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();//启动定位
	}
	AMapLocationListener aMapLocationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location or a non-zero error code only gets logged. GrabOneApp.aMapLocation
            // stays as it was, so launchClick keeps refusing until a first good fix arrives.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                	amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    // Shared through the app class; launchClick checks it for null to know whether
                    // any fix has come in.
                    GrabOneApp.aMapLocation = amapLocation;
                    if (mListener != null) {
                    	mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    }
                    
                    // The flag limits the nearby-engineer fetch and the first center geocode to
                    // one per fix cycle. onResume clears it, so each return to the screen fetches
                    // once on the next good fix.
                    if (!isNearEngineer) {
                    	isNearEngineer = true;
                    	new GetNearEngineerThread(mHandler, HANDLER_MSG_GET_NEAR_ENGINEER).start();
                    	// Geocodes the current center right away, so addrInfo gets an address even
                    	// if the user never moves the map.
                    	setGeocoderSearch(aMap.getCameraPosition());
					}
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    LogUtil.LogE("定位错误："+amapLocation.getErrorCode() + "  "
                        + amapLocation.getErrorInfo());
                }
            }
        }
    };
	
	/**
	 * 百度推送的数据操作
	 * @param bdPush
	 */
	private void BDPushOperate(String bdPush) {
		// The type from the parsed payload is read but not used: any successful payload triggers
		// the same detail fetch for the current orderInfo id.
		BDPushConstructor constructor = new BDPushConstructor();
		BDPushRequestInfo requestInfo = constructor.parsePushRequestInfo(bdPush);
		// A failed parse does nothing, so an unreadable payload leaves the screen as it is.
		if (requestInfo.isSuccess()) {
			requestInfo.getType();
			// 订单更新
			new GetOrderDetailThread(mHandler, HANDLER_MSG_GET_ORDER_DETAIL, orderInfo.getId()).start();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// While an order is active the state methods remove this button's listener, so the toggle
		// only works in the idle state.
		case R.id.menuIgb:
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
			} else {
				drawerLayout.openDrawer(Gravity.START);
			}
			break;
		case R.id.cancelServingBtn:
			cancelServingClick();
			break;
		case R.id.launchBtn:
			launchClick();
			break;
		case R.id.menuUserInfoLayout:
			Intent intent1 = new Intent();
			intent1.setClass(this, UserInfoActivity.class);
			// Opened for a result: UserInfoActivity returning resultCode 1 makes onActivityResult
			// go to login and finish this screen.
			startActivityForResult(intent1, REQUEST_CODE_QUIT_LOGIN);
			break;
		case R.id.menuOrderListBtn:
			Intent intent2 = new Intent();
			intent2.setClass(this, OrderListActivity.class);
			startActivity(intent2);
			break;
		case R.id.menuSelfWashBtn:
			Intent intent3 = new Intent();
			intent3.setClass(this, SelfWashListActivity.class);
			startActivity(intent3);
			break;
		case R.id.menuAddresBtn:
			Intent intent4 = new Intent();
			intent4.setClass(this, AddressActivity.class);
			startActivity(intent4);
			break;
		case R.id.menuBalanceBtn:
			Intent intent5 = new Intent();
			intent5.setClass(this, BalanceActivity.class);
			startActivity(intent5);
			break;
		case R.id.menuCouponBtn:
			Intent intent6 = new Intent();
			intent6.setClass(this, CouPonActivity.class);
			startActivity(intent6);
			break;
		case R.id.menuInvitationCodeBtn:
			Intent intent7 = new Intent();
			intent7.setClass(this, InviteCodeActivity.class);
			startActivity(intent7);
			break;
		// These two menu entries only show a toast and open no screen.
		case R.id.menuMsgBtn:
			CustomToast.showToast("消息中心被点击");
			break;
		case R.id.menuHelpBtn:
			CustomToast.showToast("帮助被点击");
			break;
		}
	}
	
	/**
	 * 
	* @Title: launchClick 
	* @Description: 发起按钮点击
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void launchClick() {
		// A launch needs at least one good location fix and a non-empty geocoded address;
		// otherwise the user is asked to wait.
		if (GrabOneApp.aMapLocation == null || addrInfo.getAddress().equals("")) {
			CustomToast.showToast("请等待定位成功后发起订单");
			return;
		}
		// The address must be longer than six characters and start with the region prefix, the
		// same test the geocode callback uses. Both a short address and a different prefix give
		// the same refusal toast.
		if (addrInfo.getAddress().length() > 6) {
			if (!addrInfo.getAddress().substring(0, 6).equals("湖北省武汉市")) {
				CustomToast.showToast("请您选择湖北省武汉市以内的地址");
				return;
			}
		}
		else {
			CustomToast.showToast("请您选择湖北省武汉市以内的地址");
			return;
		}
		// LaunchActivity gets the geocoded address and returns a PayOrderInfo, which
		// onActivityResult handles under REQUEST_CODE_LAUNCH_ORDER.
		Intent intent = new Intent();
		intent.putExtra("serving_addr", addrInfo);
		intent.setClass(this, LaunchActivity.class);
		startActivityForResult(intent, REQUEST_CODE_LAUNCH_ORDER);
	}
	
	/**
	 * 
	* @Title: cancelServingClick 
	* @Description: 取消服务点击
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void cancelServingClick() {
		String msg = "取消订单后，您支付的费用会以洗车券的方式返回到您的账户！";
		// Status 8 or higher is the same value the detail dispatch maps to engineerStartWork and
		// later states, so from then on the dialog uses the second message about payment.
		if (orderInfo.getOrderStatus() >= 8) {
			msg = "技师已经开始为您清洗车辆，取消订单后您支付的费用会支付给技师！";
		}
		new AlertDialog.Builder(this)
		.setTitle("确定要取消订单吗？")
		.setMessage(msg)
		.setPositiveButton("确认取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The cancel thread's reply arrives as HANDLER_MSG_CANCEL_SERVING, which hides
				// this dialog, stops the poll timer and returns to beforeOrder on success.
				if (!operateDialog.isShowing()) {
					operateDialog.show();
				}
				operateDialog.setMessage("正在取消订单，请稍后...");
				new CancelServingThread(mHandler, HANDLER_MSG_CANCEL_SERVING, orderInfo.getId()).start();
			}
		})
		.setNegativeButton("暂不取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Flow: launch returns an order, which opens payment; payment returns OK and starts
		// waiting; picture screens move the service forward. Each branch matches one request code
		// with its result code, and pairs that match no branch are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		// MainActivity请求付款返回成功，付款成功
		if (requestCode == REQUEST_CODE_PAY_MONEY && resultCode == RESULT_OK) {
			// 自助洗车订单
			if (payOrderInfo.getOrderType() == 4) {
				// Order type 4 follows its own path: its detail is fetched, and the
				// HANDLER_MSG_GET_SELF_ORDER_INFO reply opens TakeToolActivity instead of the
				// serving panel.
				if (!operateDialog.isShowing()) {
					operateDialog.show();
				}
				operateDialog.setMessage("正在获取取货信息，请稍后...");
				new GetSelfOrderDetailThread(mHandler, HANDLER_MSG_GET_SELF_ORDER_INFO,
						payOrderInfo.getOrderId()).start();
			} else {
				// Any other paid order goes to the waiting state, which also starts the periodic
				// poll.
				engineerReplyBefore();
			}
		} else if (requestCode == REQUEST_CODE_PAY_MONEY && resultCode == RESULT_CANCELED) {
			// 取消付款，不做处理
		} else if (requestCode == REQUEST_CODE_SERVING_PIC && resultCode == RESULT_OK) {
			// A missing extra counts as BEFORE_PIC_OK, so an OK result without a status still
			// moves to the washing state.
			int servingStatus = data.getIntExtra("before_pic_status", ServingBeforeActivity.BEFORE_PIC_OK);
			
			// Any other status leaves the screen in its current state until a later detail fetch
			// moves it.
			if (servingStatus == ServingBeforeActivity.BEFORE_PIC_OK) {
				engineerStartWork();
			} else {
				CustomToast.showToast("请等待技师重拍");
			}
		} else if (requestCode == REQUEST_CODE_SERVING_AFTER && resultCode == RESULT_OK) {
			// 订单完成，去到订单详细界面
			servingComplete();
		} else if (requestCode == REQUEST_CODE_QUIT_LOGIN && resultCode == 1) {
			// Reached when UserInfoActivity returns result code 1; this screen is replaced by the
			// login screen.
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		} else if (requestCode == REQUEST_CODE_LAUNCH_ORDER && resultCode == RESULT_OK) {
			// Copies the launched order's id and display fields into orderInfo, so the cancel and
			// poll threads have an id before any detail fetch. Payment then runs on the same
			// PayOrderInfo.
			payOrderInfo = (PayOrderInfo) data.getSerializableExtra("pay_order_info");
			orderInfo.setId(payOrderInfo.getOrderId());
			orderInfo.setOrderNo(payOrderInfo.getOrderNO());
			orderInfo.setPrice(payOrderInfo.getActualPrice());
			orderInfo.setLicensePlate(payOrderInfo.getLicensePlate());
			orderInfo.setCompleteTime(payOrderInfo.getCompleteTime());
			orderInfo.setCarType(payOrderInfo.getCarType());
			Intent intent = new Intent();
			intent.setClass(this, PayMoneyActivity.class);
			intent.putExtra("order_info", payOrderInfo);
			startActivityForResult(intent, REQUEST_CODE_PAY_MONEY);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back presses both return true, so the system's default handling, such as
		// finishing on back, never runs; only the dialog below can finish the activity.
		boolean isKey = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			isKey = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open drawer, and only a press with the drawer closed asks
			// whether to exit.
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
			} else {
				new AlertDialog.Builder(this)
				.setTitle("您确定要退出吗？")
				.setMessage("退出后将接收不到新的消息推送")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
			}
		} else {
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}
	
	/**
	 * 主处理类
	 */
	static class MainHandler extends Handler {
		/**
		 * Static class with a weak reference, so queued messages and running threads do not keep a
		 * finished activity in memory.
		 */
		WeakReference<MainActivity> weakReference;
		
		public MainHandler(MainActivity activity) {
			weakReference = new WeakReference<MainActivity>(activity);
		}
		
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Messages that arrive after the activity has been collected are dropped here.
			final MainActivity activity = weakReference.get();
			if (activity == null) {
				return;
			}
			
			switch (msg.what) {
			case HANDLER_MSG_BROAD_BACK:
				// 退出应用
				activity.finish();
				break;
			case HANDLER_MSG_BROAD_QIUT_LOGIN:
				Intent intent = new Intent();
				intent.putExtra("is_start", true);
				intent.setClass(activity, LoginActivity.class);
				activity.startActivity(intent);
				activity.finish();
				break;
			case HANDLER_MSG_GET_NEAR_ENGINEER:
				RequestInfo requestInfo2 = (RequestInfo) msg.obj;
				if (requestInfo2.isSuccess()) {
					List<EngineerAddrInfo> addrInfos = (List<EngineerAddrInfo>) requestInfo2.getObject();
					// clear() removes every overlay only when there are engineers to draw, so
					// markers from an earlier fetch do not pile up. An empty list leaves the old
					// markers in place.
					if (addrInfos.size() > 0) {
						activity.aMap.clear();
					}
					for (EngineerAddrInfo engineerAddrInfo : addrInfos) {
						// 创建自定义view实例   
				        View view = LayoutInflater.from(activity).inflate(R.layout.map_marker_engineer_icon, null);
				        // Each marker's title holds the engineer id as a string.
				        activity.aMap.addMarker(new MarkerOptions()
						.title(engineerAddrInfo.getEngineerId()+"")
						.position(new LatLng(engineerAddrInfo.getLatitude(), engineerAddrInfo.getLongitude()))
						.icon(BitmapDescriptorFactory.fromView(view)));
					}
				}
				
				break;
			case HANDLER_MSG_BROAD_BAIDU_PUSH_DATA:
				String bdPush = (String)msg.obj;
				activity.BDPushOperate(bdPush);
				break;
			case HANDLER_MSG_GET_USER_INFO:
				RequestInfo requestInfo1 = (RequestInfo) msg.obj;
				// 获取用户信息
				if (requestInfo1.isSuccess()) {
					// Login check passed: the next step asks the server whether this user has an
					// open order, and the reply comes back as HANDLER_MSG_CHECK_ORDER_STATUS.
					if (!activity.operateDialog.isShowing()) {
						activity.operateDialog.show();
					}
					activity.operateDialog.setMessage("正在获取数据...");
					new CheckOrderStatusThread(activity.mHandler, HANDLER_MSG_CHECK_ORDER_STATUS).start();
				} else {
					LogUtil.LogD("验证用户信息失败");
					// The dialog cannot be cancelled, so the only way on is the button, which
					// clears stored login info and goes to login.
					AlertDialog.Builder tipDialog = new AlertDialog.Builder(activity)
					.setMessage("请点击确认进度登录状态")
					.setCancelable(false)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int id) {
							final MainActivity atv = activity;
							UserInfoShared userInfoShared = new UserInfoShared();
							userInfoShared.clearLoginInfo(atv);
							Intent intent = new Intent();
							intent.setClass(atv, LoginActivity.class);
							atv.startActivity(intent);
							atv.finish();
						}
					});
					tipDialog.show();
				}
				break;
			case HANDLER_MSG_CHECK_ORDER_STATUS:
				// 检测订单状态完成
				if (activity.operateDialog.isShowing()) {
					activity.operateDialog.dismiss();
				}
				RequestInfo requestInfo4 = (RequestInfo) msg.obj;
				// A failed check or an order id of 0 leaves the screen idle; the dialog was
				// already dismissed above.
				if (requestInfo4.isSuccess()) {
					int orderId = (Integer) requestInfo4.getObject();
					if (orderId != 0) {
						// 查询订单详细信息
						if (!activity.operateDialog.isShowing()) {
							activity.operateDialog.show();
						}
						activity.operateDialog.setMessage("正在获取订单信息...");
						// 查询该订单详情
						new GetOrderDetailThread(activity.mHandler, HANDLER_MSG_GET_ORDER_DETAIL, orderId).start();
					}
				}
				break;
			case HANDLER_MSG_GET_ORDER_DETAIL:
				
				if (activity.operateDialog.isShowing()) {
					activity.operateDialog.dismiss();
				}
				// 获取订单详细完成
				RequestInfo requestInfo5 = (RequestInfo) msg.obj;
				if (requestInfo5.isSuccess()) {
					// The fetched detail replaces orderInfo as a whole, and the state methods
					// below read engineer fields from this new object.
					activity.orderInfo = (EngineerOrderInfo) requestInfo5.getObject();
					
					// Each status value maps to one state method: 2 waiting, 3 or 4 accepted, 5
					// tools, 6 on the way, 7 before-picture check, 8 washing, 9 finished, 10 after
					// pictures. Any other value leaves the current layout unchanged.
					if (activity.orderInfo.getOrderStatus() == 2) {
						// 技师接单，准备前往服务
						activity.engineerReplyBefore();
					} else if (activity.orderInfo.getOrderStatus() == 3 
							|| activity.orderInfo.getOrderStatus() == 4) {
						activity.engineerReplyAfter();
					} else if (activity.orderInfo.getOrderStatus() == 5) {
						// 拿工具
						activity.engineerTakeTool();
					} else if (activity.orderInfo.getOrderStatus() == 6) {
						// 正在赶往取车点
						activity.engineerGetToCarLoc();
					} else if (activity.orderInfo.getOrderStatus() == 7) {
						// 服务前车辆照片
						activity.clientBeforePic();
					} else if (activity.orderInfo.getOrderStatus() == 8) {
						// 清洗
						activity.engineerStartWork();
					} else if (activity.orderInfo.getOrderStatus() == 9) {
						// 清洗完成
						activity.engineerCompleteWork();
					} else if (activity.orderInfo.getOrderStatus() == 10) {
						// 服务后车辆照片
						activity.clientAfterPic();
					}
				} else {
					// A failed detail fetch only shows the server message and keeps the current
					// state.
					CustomToast.showToast(requestInfo5.getMsg());
				}
				break;
			case HANDLER_MSG_SUBMIT_PIC_OK:
				// 服务前确认车辆图片
				if (activity.operateDialog.isShowing()) {
					activity.operateDialog.dismiss();
				}
				// After the before-picture confirmation, the order is fetched again so its new
				// status drives the screen.
				new GetOrderDetailThread(activity.mHandler, HANDLER_MSG_GET_ORDER_DETAIL, activity.orderInfo.getId()).start();
				break;
			case HANDLER_MSG_CANCEL_SERVING:
				// 取消服务
				if (activity.operateDialog.isShowing()) {
					activity.operateDialog.dismiss();
				}
				// 关闭计时
	            activity.mHandler.removeCallbacks(activity.timeRunnable);
				// The timer was already stopped above whether or not the cancel succeeded; only on
				// success does the screen return to idle.
				RequestInfo requestInfo7 = (RequestInfo) msg.obj;
				CustomToast.showToast(requestInfo7.getMsg());
				if (requestInfo7.isSuccess()) {
					activity.beforeOrder();// 初始状态
				}
				break;
			case HANDLER_MSG_PUSH_LAUNCH_ORDER:
				// 下单后计时
				RequestInfo requestInfo6 = (RequestInfo) msg.obj;
				// A poll reply of type 3 leads to a detail fetch; any other type waits for the
				// next poll.
				if (requestInfo6.isSuccess()) {
					int type = (Integer) requestInfo6.getObject();
					if (type == 3) {
						// 接单了,获取订单信息
						new GetOrderDetailThread(activity.mHandler, HANDLER_MSG_GET_ORDER_DETAIL, activity.orderInfo.getId()).start();
					}
				}
				break;
			case HANDLER_MSG_GET_SELF_ORDER_INFO:
				if (activity.operateDialog.isShowing()) {
					activity.operateDialog.dismiss();
				}
				RequestInfo requestInfo3 = (RequestInfo) msg.obj;
				if (requestInfo3.isSuccess()) {
					// This local shadows the handler's view of activity.orderInfo; the
					// self-service order is passed only to TakeToolActivity and is not stored.
					SelfOrderInfo orderInfo = (SelfOrderInfo) requestInfo3.getObject();
					Intent intent3 = new Intent();
					intent3.putExtra("self_order", orderInfo);
					intent3.setClass(activity, TakeToolActivity.class);// 去到取货界面
					activity.startActivity(intent3);
				} else {
					CustomToast.showToast(requestInfo3.getMsg() + "");
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 
	* @Title: beforeOrder 
	* @Description: 发起服务前
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void beforeOrder() {
		// Returns to idle: the launch button shows, the serving panel and cancel button hide, and
		// the drawer and menu button work again.
		launchBtn.setVisibility(View.VISIBLE);
		servingLayoutOperate.hide();
		cancelServingBtn.setVisibility(View.GONE);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		menuIgb.setOnClickListener(this);
		// The field is nulled after removal, so a later engineerReplyBefore does not remove the
		// marker twice.
		if (orderMarker != null) {
			orderMarker.remove();
			orderMarker = null;
		}
	}
	
	/**
	 * 
	* @Title: engineerReplyBefore 
	* @Description: 技师抢单后，准备前往服务前
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void engineerReplyBefore() {
		// 添加当前位置指向的图标，先移除上一次添加的
		if (orderMarker != null) {
			// Only one order marker is kept; the old one is removed before a new one is added.
			orderMarker.remove();
		}
        // The marker goes at the current map center from geoLatitude and geoLongitude, not at a
        // position stored on the order.
        orderMarker = aMap.addMarker(new MarkerOptions()
		.title("车辆位置")
		.position(new LatLng(geoLatitude, geoLongitude))
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.local_icon)));
        
        // Locks the drawer and disables the menu button, so the menu cannot be used while an order
        // is active.
        menuIgb.setOnClickListener(null);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        
        launchBtn.setVisibility(View.GONE);
        servingLayoutOperate.show();
        servingLayoutOperate.setServingType(ServingLayoutOperate.SERVING_TYPE_WAIT_REPLY);
        cancelServingBtn.setVisibility(View.VISIBLE);
        
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        menuIgb.setOnClickListener(null);
        
        // 计时，一分钟的计时，每一分钟去刷新服务端数据；已在计时的先停掉，只留一个
        mHandler.removeCallbacks(timeRunnable);
        // removeCallbacks just above keeps at most one TimeRunnable queued. mWaitTime is not reset
        // here, so the first poll after a restart comes when the remaining count runs out.
        mHandler.postDelayed(timeRunnable, 1000);
	}
	
	/**
	 * 
	* @Title: engineerReplyAfter 
	* @Description: 清洗前界面
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void engineerReplyAfter() {
		// 关闭计时
        mHandler.removeCallbacks(timeRunnable);
		// The engineer has accepted, so the poll stopped above is no longer needed; from here on
		// updates come from push payloads and detail fetches.
		servingLayoutOperate.show();
		launchBtn.setVisibility(View.GONE);
		servingLayoutOperate.setServingType(ServingLayoutOperate.SERVING_TYPE_AFTER_ORDERS);
		// The engineer fields come from the latest detail fetch stored in orderInfo.
		servingLayoutOperate.setEngineerInfo(orderInfo.getIconUrl(), orderInfo.getNickname(),
				orderInfo.getEngineerPhone(), orderInfo.getOrderCount(), orderInfo.getScore());
		cancelServingBtn.setVisibility(View.VISIBLE);
		
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		menuIgb.setOnClickListener(null);
	}
	
	/**
	 * 
	* @Title: engineerTakeTool 
	* @Description: 拿工具
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void engineerTakeTool() {
		servingLayoutOperate.show();

		// Same layout as the accepted state; only the serving type passed to the panel differs.
		launchBtn.setVisibility(View.GONE);
		servingLayoutOperate.setServingType(ServingLayoutOperate.SERVING_TYPE_TAKE_TOOL);
		servingLayoutOperate.setEngineerInfo(orderInfo.getIconUrl(), orderInfo.getNickname(),
				orderInfo.getEngineerPhone(), orderInfo.getOrderCount(), orderInfo.getScore());
		cancelServingBtn.setVisibility(View.VISIBLE);
		
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		menuIgb.setOnClickListener(null);
	}
	
	/**
	 * 
	* @Title: engineerGetToCarLoc 
	* @Description: 正在赶往取车点
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void engineerGetToCarLoc() {
		servingLayoutOperate.show();

		launchBtn.setVisibility(View.GONE);
		// Same layout again, with the on-the-way serving type.
		servingLayoutOperate.setServingType(ServingLayoutOperate.SERVING_TYPE_GET_TO_CAR_LOC);
		servingLayoutOperate.setEngineerInfo(orderInfo.getIconUrl(), orderInfo.getNickname(),
				orderInfo.getEngineerPhone(), orderInfo.getOrderCount(), orderInfo.getScore());
		cancelServingBtn.setVisibility(View.VISIBLE);
		
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		menuIgb.setOnClickListener(null);
	}
	
	/**
	 * 
	* @Title: clientBeforePic 
	* @Description: 客户确定是否达标
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void clientBeforePic() {
		// The popup is anchored to launchBtn. Its two choices either open the picture screen or
		// confirm the pictures without looking.
		ServingBeforePop carPop = new ServingBeforePop(this, launchBtn);
		carPop.setIsLookCarPopClickListener(new ServingBeforePop.IsLookCarPopClickListener() {

			@Override
			public void lookClick() {
				// 发起服务前车辆照片确认
				Intent intent = new Intent();
				intent.putExtra("order_info", orderInfo);
				intent.setClass(MainActivity.this, ServingBeforeActivity.class);
				// The result arrives under REQUEST_CODE_SERVING_PIC, and its status chooses
				// between engineerStartWork and waiting for a retake.
				startActivityForResult(intent, REQUEST_CODE_SERVING_PIC);
			}

			@Override
			public void unLookClick() {
				// 提交服务前车辆照片确认
				if (!operateDialog.isShowing()) {
					operateDialog.show();
				}
				// Sends BEFORE_PIC_OK directly; the HANDLER_MSG_SUBMIT_PIC_OK reply fetches the
				// detail again.
				new SubmitServingPicOkThread(mHandler, HANDLER_MSG_SUBMIT_PIC_OK, orderInfo.getId(),
						ServingBeforeActivity.BEFORE_PIC_OK).start();
			}
		});
	}
	
	/**
	 * 
	* @Title: engineerStartWork 
	* @Description: 开始洗车状态
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void engineerStartWork() {
		// Washing state; cancelling is still offered, and cancelServingClick shows its second
		// message for status 8 or higher.
		servingLayoutOperate.show();

		launchBtn.setVisibility(View.GONE);
		servingLayoutOperate.setServingType(ServingLayoutOperate.SERVING_TYPE_START_WORK);
		servingLayoutOperate.setEngineerInfo(orderInfo.getIconUrl(), orderInfo.getNickname(),
				orderInfo.getEngineerPhone(), orderInfo.getOrderCount(), orderInfo.getScore());
		cancelServingBtn.setVisibility(View.VISIBLE);
		
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		menuIgb.setOnClickListener(null);
	}
	
	/**
	 * 
	* @Title: engineerCompleteWork 
	* @Description: 清洗完成状态
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void engineerCompleteWork() {
		servingLayoutOperate.show();

		launchBtn.setVisibility(View.GONE);
		servingLayoutOperate.setServingType(ServingLayoutOperate.SERVING_TYPE_COMPLETE_WORK);
		servingLayoutOperate.setEngineerInfo(orderInfo.getIconUrl(), orderInfo.getNickname(),
				orderInfo.getEngineerPhone(), orderInfo.getOrderCount(), orderInfo.getScore());
		// Once washing is finished the cancel button is hidden, so the order can no longer be
		// cancelled from this screen.
		cancelServingBtn.setVisibility(View.GONE);
		
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		menuIgb.setOnClickListener(null);
	}
	
	/**
	 * 
	* @Title: clientAfterPic 
	* @Description: 服务后车辆照片
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void clientAfterPic() {
		// The after-service screen gets the current order; its OK result leads to servingComplete.
		Intent intent = new Intent();
		intent.putExtra("serving_after_info", orderInfo);
		intent.setClass(MainActivity.this, ServingAfterActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SERVING_AFTER);
		// Hidden here as well, in case this state is reached without passing through
		// engineerCompleteWork.
		cancelServingBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 
	* @Title: servingComplete 
	* @Description: 服务完成，去到订单详细界面
	* @param     参数
	* @return void    返回类型
	* @throws
	 */
	private void servingComplete() {
		// Resets the layout before opening the detail screen, so the idle screen is waiting when
		// the user comes back.
		beforeOrder();// 恢复到最初始状态
		Intent intent = new Intent();
		intent.putExtra("order_id", orderInfo.getId());
		intent.setClass(this, OrderDetailActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 
	 * @ClassName: TimeRunnable 
	 * @Description: 定时任务，定时推送订单
	 */
	class TimeRunnable implements Runnable {
		/**
		 * Runs once a second on the main thread through mHandler. Example: starting from 60, the
		 * runs take the count 59, 58 and so on down to -1 on the 61st run. That run resets it to
		 * 60 and starts a PushOrderThread, so a poll goes out about every 61 seconds.
		 */
		public void run() {
			mWaitTime--;
			if (mWaitTime < 0) {
				mWaitTime = WAIT_TIME;
				new PushOrderThread(mHandler, HANDLER_MSG_PUSH_LAUNCH_ORDER, orderInfo.getId()).start();
			}
			// Always posts itself again, so polling goes on until removeCallbacks in a state
			// method, in the cancel reply, or in onDestroy.
			mHandler.postDelayed(this, 1000);
		}
	}
	
	/**
	 * 接收广播消息
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread for local broadcasts; both cases below just forward work to
			// mHandler.
			LogUtil.LogD("接收到广播：" + intent.getAction());
			// 退出
			if (intent.getAction().equals(BROADCAST_MSG_BACK_QUIT_APP)) {
				// The quit broadcast finishes this activity through HANDLER_MSG_BROAD_BACK.
				Message msg = new Message();
				msg.what = HANDLER_MSG_BROAD_BACK;
				mHandler.sendMessage(msg);
			} 
			// 百度推送的是透传消息
			else if (intent.getAction().equals("com.ks.grabone.client.broadcast.baidu.push.data")) {
				Message message = new Message();
                message.what = HANDLER_MSG_BROAD_BAIDU_PUSH_DATA;
                // The raw payload string goes in msg.obj and is parsed later in BDPushOperate.
                message.obj = intent.getStringExtra("data");
				LogUtil.LogD("MainActivity中接收到的百度推送的透传信息："+intent.getStringExtra("data"));
                mHandler.sendMessage(message);
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// 初始化头像等信息
		UserInfo.setUserIconByPicName(menuIconIgv, GrabOneApp.userInfo.getIconUrl());
		// The drawer header is refreshed from GrabOneApp.userInfo each time the screen comes back,
		// so edits made in other screens show up here.
		menuNicknameTxt.setText(GrabOneApp.userInfo.getNickname());
		menuLicensePlateTxt.setText(GrabOneApp.userInfo.getLicensePlate());
		menuPhoneTxt.setText(GrabOneApp.userInfo.getUserPhone());
		// Forwards the lifecycle event to the MapView, as the map requires.
		mapView.onResume();
		// Starts the check chain on every resume: user info, then open-order status, then order
		// detail, then the state method for that status.
		new GetUserInfoThread(mHandler, HANDLER_MSG_GET_USER_INFO).start();
		
		GrabOneApp.isActive = true;
		// Allows one more nearby-engineer fetch and center geocode on the next good location fix.
		isNearEngineer = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		
		// Cleared on pause and set again on resume, so GrabOneApp.isActive is true only while this
		// screen is in the foreground.
		GrabOneApp.isActive = false;
	}
	
	/**
	 * 保存地图当前的状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map save its own state in the bundle that onCreate later passes to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	    // Stops broadcast delivery before the handler is cleared, so no new messages get queued
	    // for a dying activity.
	    mBroadManager.unregisterReceiver(mReceiver);
	    // A null token removes every queued message and runnable, including TimeRunnable and the
	    // delayed icon reveal.
	    mHandler.removeCallbacksAndMessages(null);
	    mLocationClient.unRegisterLocationListener(aMapLocationListener);
        mLocationClient.onDestroy();//销毁定位客户端。
	}
}
