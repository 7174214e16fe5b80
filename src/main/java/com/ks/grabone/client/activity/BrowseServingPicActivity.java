/*
 * Shows a grid of service photos passed in the launching intent under PICS, titled as before-wash
 * or after-wash photos according to IS_BEFORE. Tapping a cell calls UserInfo.enterImageBrowse with
 * the full list and the tapped position.
 */
package com.ks.grabone.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.adapter.BrowseServingPicGrvAdp;
import com.ks.grabone.client.entry.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class BrowseServingPicActivity extends BaseActivity implements View.OnClickListener{
    public static final String PICS = "pics";
    public static final String IS_BEFORE = "is_before";
    private ImageButton backIgb;
    private TextView titleTxt;
    private GridView picGrv;
    private List<String> picList = new ArrayList<>();
    private BrowseServingPicGrvAdp picAdp;
    private boolean isBefore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, which initView calls further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        picList = this.getIntent().getStringArrayListExtra(PICS);
        // A missing flag defaults to true, so the before-wash title is shown.
        isBefore = this.getIntent().getBooleanExtra(IS_BEFORE, true);
        // A missing PICS extra gives the adapter an empty list instead of null, so the grid is
        // just empty.
        if(picList == null){
            picList = new ArrayList<>();
        }
        initView();
        initGrv();

        if(isBefore){
            titleTxt.setText("洗车前照片");
        } else {
            titleTxt.setText("洗车后照片");
        }
    }

    private void initView(){
        setContentView(R.layout.atv_browse_serving_pic);
        backIgb = (ImageButton)findViewById(R.id.backIgb);
        titleTxt = (TextView)findViewById(R.id.titleTxt);
        picGrv = (GridView)findViewById(R.id.picGrv);
        backIgb.setOnClickListener(this);
    }

    private void initGrv(){
        picAdp = new BrowseServingPicGrvAdp(this, picList);
        picGrv.setAdapter(picAdp);
        picGrv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands over the whole list and the tapped index, not only the single photo.
                UserInfo.enterImageBrowse(BrowseServingPicActivity.this, picList, position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIgb:
                finish();
                break;
        }
    }
}
