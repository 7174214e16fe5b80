/*
 * Lets the user pick a service address by dragging a map under a fixed pin, then returns it to the
 * caller as a ServingAddrInfo. Each camera change reverse-geocodes the map centre through
 * geocoderSearch. A successful reply stores the coordinates in addrInfo and writes the formatted
 * address, suffixed with 附近, into the editable field. A continuous location client feeds the map's
 * location dot through mListener, and its first good fix after each onResume geocodes the current
 * view once. On submit the field text must be non-empty and start with 湖北省武汉市 before the result is
 * set and the screen closes.
 */
package com.ks.grabone.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.ServingAddrInfo;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.LogUtil;

import java.lang.ref.WeakReference;

public class ChooseAddrActivity extends BaseActivity implements View.OnClickListener{
    public static final String ADDR_INFO = "addr_info";
    private ImageButton backIgb;
    private MapView mapView;
    private GeocodeSearch geocoderSearch;
    private ImageView carLocIgv;
    private EditText addrEdt;
    private Button submitBtn;

    /**
     * Used only to post the delayed pin reveal; onDestroy clears its queue.
     */
    private ChooseAddrHandler mHandler;

    private AMap aMap;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;// 声明mLocationOption对象
    /**
     * Set when the map activates the custom location source, and fixes from mLocationClient are
     * pushed through it to draw the location dot. It stays null until then, so earlier fixes are
     * not forwarded.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Result returned on submit: the coordinates come from the last successful reverse geocode and
     * the address from the edit field.
     */
    private ServingAddrInfo addrInfo = new ServingAddrInfo();
    /**
     * Map-centre coordinates of the latest geocode request, copied into addrInfo only when a reply
     * succeeds.
     */
    private double geoLatitude = 0;
    private double geoLongitude = 0;
    /**
     * False until the first successful fix after onResume; it guards the one-time geocode in the
     * location listener.
     */
    private boolean isNearEngineer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mHandler = new ChooseAddrHandler(this);
        initView();
        // initMap runs before initLoc because the location listener reads aMap.
        initMap(savedInstanceState);
        initLoc();

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener(){
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Only code 1000 with a non-null formatted address updates addrInfo and the field.
                // Any other code is shown as a toast of its number, and the field keeps its
                // previous text.
                if (rCode == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        addrInfo.setLatitude(geoLatitude);
                        addrInfo.setLongitude(geoLongitude);
                        // The 附近 suffix becomes part of both the stored and the displayed address;
                        // submit checks only the leading province-and-city prefix.
                        addrInfo.setAddress(result.getRegeocodeAddress().getFormatAddress() + "附近");
                        addrEdt.setText(addrInfo.getAddress());
                    } else {
                        CustomToast.showToast("无数据");
                    }
                } else {
                    CustomToast.showToast(rCode + "");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
    }

    private void initView(){
        setContentView(R.layout.atv_choose_addr);
        backIgb = (ImageButton)findViewById(R.id.backIgb);
        mapView = (MapView)findViewById(R.id.mapView);
        carLocIgv = (ImageView)findViewById(R.id.carLocIgv);
        addrEdt = (EditText)findViewById(R.id.addrEdt);
        submitBtn = (Button)findViewById(R.id.submitBtn);
        backIgb.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Placing the pin needs real sizes, so this waits for the map's first layout and then the
        // pin's. Each listener removes itself after one call, so the margins are set only once.
        ViewTreeObserver vto2 = mapView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int mapViewWidth = mapView.getWidth();
                final int mapViewHeight = mapView.getHeight();
                LogUtil.LogD("   mapWidth:" + mapViewWidth + "   mapHeight:"+ mapViewHeight);
                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewTreeObserver vto3 = carLocIgv.getViewTreeObserver();
                vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        carLocIgv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int carLocIgvWidth = carLocIgv.getWidth();
                        int carLocIgvHeight = carLocIgv.getHeight();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)carLocIgv.getLayoutParams();
                        // Centres the pin horizontally and puts its bottom edge on the map's
                        // vertical centre, which is the point the camera targets and geocodes. A
                        // 1080x1600 map and a 60x90 pin give left and right margins of 510, a top
                        // of 710 and a bottom of 800.
                        params.setMargins((mapViewWidth-carLocIgvWidth)/2, mapViewHeight/2-carLocIgvHeight,
                                (mapViewWidth-carLocIgvWidth)/2, mapViewHeight/2);
                        carLocIgv.setLayoutParams(params);
                        // The pin stays hidden for 500 ms after it is repositioned; onDestroy
                        // clears the handler's queue, so this does not run after destruction.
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
    }

    private void initMap(Bundle bundle){
        // MapView needs its lifecycle calls forwarded. This one gets the saved state and is
        // matched by onResume, onPause, onSaveInstanceState and onDestroy below.
        mapView.onCreate(bundle);
        aMap = mapView.getMap();
        // The map receives fixes only through this source: activate captures the listener that the
        // location client's callback then feeds.
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void deactivate() {
            }

            @Override
            public void activate(OnLocationChangedListener listener) {
                mListener = listener;
            }
        });
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_icon));// 设置小蓝点的图标
        myLocationStyle.strokeColor(getResources().getColor(R.color.title_bg));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Zooms to level 16 once the map has loaded, keeping the current centre.
                CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(16);
                aMap.moveCamera(cameraUpdate);
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Runs on each camera change during a drag, not only at its end, so the field
                // follows the centre as it moves.
                setGeocoderSearch(cameraPosition);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
    }

    private void setGeocoderSearch(CameraPosition cameraPosition){
        geoLatitude = cameraPosition.target.latitude;
        geoLongitude = cameraPosition.target.longitude;
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        // Searches within a radius of 200 around the centre using the map's own coordinate system;
        // the reply arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    private void initLoc() {
        // Uses the application context rather than the activity; the client is unregistered and
        // destroyed in onDestroy.
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationClient.setLocationListener(aMapLocationListener);
        mLocationOption = new AMapLocationClientOption();// 初始化AMapLocationClientOption对象
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setNeedAddress(true);
        // Asks for continuous updates every 2000 ms in high-accuracy mode with mock locations
        // refused, so the dot keeps moving while the screen is open.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);// 设置定位间隔,单位毫秒
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();// 启动定位
    }

    /**
     * 定位监听
     */
    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Error code 0 is a successful fix. Other codes are logged and the fix is dropped,
                // which leaves the dot and the field unchanged.
                if (location.getErrorCode() == 0) {
                    location.getLocationType();// 获取当前定位结果来源
                    location.getLatitude();// 获取纬度
                    location.getLongitude();// 获取经度
                    location.getAccuracy();// 获取精度信息
                    location.getAddress();//获取地址信息
                    location.getCountry();// 国家信息
                    location.getProvince();//省信息
                    location.getCity();//城市信息
                    location.getDistrict();//城区信息
                    location.getStreet();//街道信息
                    location.getStreetNum();
                    if (mListener != null) {
                        mListener.onLocationChanged(location);
                    }
                    // Only the first good fix after each onResume geocodes the current camera
                    // position, which fills the field even if the user never drags the map.
                    if(!isNearEngineer){
                        isNearEngineer = true;
                        setGeocoderSearch(aMap.getCameraPosition());
                    }
                } else {
                    LogUtil.LogE("定位错误：" + location.getErrorCode() + "  "
                            + location.getErrorInfo());
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIgb:
                finish();
                break;
            case R.id.submitBtn:
                // The typed text replaces the geocoded address, so the user can edit it, while the
                // coordinates stay those of the last geocode.
                addrInfo.setAddress(addrEdt.getText().toString().trim() + "");
                if(!addrInfo.getAddress().equals("")){
                    // The length check keeps substring from throwing on short text, and text equal
                    // to just 湖北省武汉市 is also rejected. On success the result goes into the intent
                    // as ADDR_INFO with RESULT_OK.
                    if(addrInfo.getAddress().length() > 6 && addrInfo.getAddress().substring(0, 6).equals("湖北省武汉市")){
                        Intent intent = new Intent();
                        intent.putExtra(ADDR_INFO, addrInfo);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        CustomToast.showToast("请您选择湖北省武汉市以内的地址");
                    }
                } else {
                    CustomToast.showToast("请等待获取地址后提交");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Re-arms the one-time geocode for the next successful fix.
        isNearEngineer = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Drops the pending pin-reveal runnable so it cannot touch the views after destruction.
        this.mHandler.removeCallbacksAndMessages(null);
        // The listener is unregistered before the client is destroyed, which ends the 2000 ms
        // updates.
        mLocationClient.unRegisterLocationListener(aMapLocationListener);
        mLocationClient.onDestroy();
    }

    /**
     * Holds the activity weakly. It handles no message kinds and only serves to post the delayed
     * runnable.
     */
    private static class ChooseAddrHandler extends Handler {
        private WeakReference<ChooseAddrActivity> weakReference;

        public ChooseAddrHandler(ChooseAddrActivity activity){
            this.weakReference = new WeakReference<ChooseAddrActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChooseAddrActivity activity = weakReference.get();
            if(activity != null){
                switch (msg.what){
                }
            }
        }
    }
}
