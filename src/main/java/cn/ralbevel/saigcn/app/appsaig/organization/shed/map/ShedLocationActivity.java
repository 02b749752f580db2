/*
 * Shows one user's location as a single marker on an AMap 2D map. The user record arrives as a
 * serializable intent extra. onCreate binds the MapView and passes it the saved state. initMap
 * then gets the AMap and places the marker. Each lifecycle callback below is forwarded to the
 * MapView, so the map follows the activity's state.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.map;

import android.os.Bundle;
import android.text.TextUtils;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.saig.UserBean;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

public class ShedLocationActivity extends BaseActivity {
    private MapView mapView;
    private AMap aMap;
    private UserBean.Data.ListData user;

    // 添加标记
    private void addMarker(double lat, double lng, String title, String snippet, BitmapDescriptor icon) {
        // Builds the marker from its position, title, info-window snippet and icon. aMap must
        // already be set by initMap, or the last line fails.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.title(title);
        markerOptions.snippet(snippet);
        markerOptions.icon(icon);
        aMap.addMarker(markerOptions);
    }

    // 加载用户地址数据
    private void loadUserLocation() {
        // The extra is read under the key "paramUserData". If the extra is missing, the result is
        // null, the check below skips it, and the map shows no marker.
        user = (UserBean.Data.ListData) getIntent().getSerializableExtra("paramUserData");
        // The id must be non-zero and both coordinate strings non-empty. Only emptiness is
        // screened here, so non-numeric text reaches Double.valueOf, which throws
        // NumberFormatException.
        if (user != null && user.getId() !=0 && !TextUtils.isEmpty(user.getLongitude()) && !TextUtils.isEmpty(user.getLatitude())) {
            double lat = Double.valueOf(user.getLatitude());
            double lng = Double.valueOf(user.getLongitude());
            // The nickname becomes the marker title and the address becomes its snippet.
            addMarker(lat, lng, user.getNickname(), user.getAddress(), BitmapDescriptorFactory.fromResource(R.drawable.marker_shed));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initMap();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    /**
     * 初始化AMap对象
     */
    protected void initMap() {
        // An AMap that is already held is reused. The marker can only be placed after this,
        // because loadUserLocation needs aMap to be non-null.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        loadUserLocation();
    }
    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shed_location;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }
}
