/*
 * Places one Baidu map marker for each cloud POI, choosing its icon from the BMapType and the
 * point's extras fields. It then installs click listeners that show a popup for the tapped marker.
 * setData stores the map, activity and type, builds a marker list whose order matches the point
 * list, and then calls createPaopao. That method inflates a single popup layout and reuses it for
 * every click. On each click it fills in the popup fields for the current type, renders the layout
 * into an InfoWindow, and sends a tap on that window to the activity's jumptoRoute. A plain tap on
 * the map hides the window.
 */
package cn.com.solvitro.baidumap;

import android.view.View;
import android.widget.TextView;

import cn.com.solvitro.lbs.LbsActivity;
import cn.com.solvitro.ssp.shengzhou.R;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据不同条件设置标注图标、气泡内容;
 * 通过OnMarkerClickListener处理Marker点击事件；
 *
 */
public class CloudOverlay    {

    /**
     * All of these views come from the one layout inflated in createPaopao, and every marker click
     * reuses them, so visibility and text set by one click remain until a later click changes
     * them.
     */
    private TextView popupText = null;// ///泡内容
    private TextView popaddress = null;
    private TextView popnum = null;
    private TextView popprice = null;
    private TextView popmake = null;// ////收费说明，营业时间。

    private TextView popphone = null;
    private View popupInfo = null;
    private View popupLeft = null;
    private TextView popupRight = null;
    private View popshow = null;
    /**
     * The inflated popup layout, rendered to a bitmap each time a marker is clicked.
     */
    private View viewCache = null;

    private BaiduMap mBaiduMap;
    private BMapType bMapType;
    LbsActivity mContext;
    /**
     * Holds the most recent non-null list passed to setData. Marker index i corresponds to element
     * i of this list.
     */
    List<CloudPoiInfo> mLbsPoints;
    private InfoWindow mInfoWindow;
    /**
     * The point most recently matched by a marker click. The info window listener reads it when
     * the window is tapped.
     */
    private CloudPoiInfo info = new CloudPoiInfo();

    public void setData(List<CloudPoiInfo> LbsPoints, BMapType type, LbsActivity Context, BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
        bMapType = type;
        mContext = Context;
        // A null argument keeps the previous list, and the loop below then runs over that list.
        if (LbsPoints != null) {
            this.mLbsPoints = LbsPoints;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Exactly one marker is added for each point, in either branch below, so marklist index i
        // always matches mLbsPoints index i.
        final ArrayList<Marker> marklist = new ArrayList<Marker>();
        for (CloudPoiInfo LbsPoint : mLbsPoints) {
            LatLng latLng = new LatLng(LbsPoint.latitude, LbsPoint.longitude);

            BitmapDescriptor mBitmaps = null;
            switch (bMapType) {
                case CARPARK:        //停車
                    // Points whose C_TYPE is "1" get an icon based on C_AVAILABLE. For example, 60
                    // gives private_filling, 30 gives private_more, and 20 gives private_nervous,
                    // because 20 is not greater than 20. Every other C_TYPE gets downpark.
                    if (LbsPoint.extras.get("C_TYPE").equals("1")) {
                        // The value goes through String.valueOf before parsing, so a non-numeric
                        // value throws NumberFormatException here.
                        int num = Integer.parseInt(String.valueOf(LbsPoint.extras.get("C_AVAILABLE")));
                        if (num > 50) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.private_filling);
                        } else if (num > 20) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.private_more);
                        } else {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.private_nervous);
                        }
                    } else {
                        mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.downpark);
                    }
                    break;
                case RESTROOM:     //如果是公共厕所，那么该图标
                    mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.toiletpin);
                    break;
                case BIKEPARK:        //自行车
                    String c_bikenum = String.valueOf(LbsPoint.extras.get("C_BIKENUM")); //// 可借数
                    String c_returnnum = String.valueOf(LbsPoint.extras.get("C_RETURNNUM")); //// 可还数
                    // With 0 bikes to borrow and some to return, the icon is empty_bike. With some
                    // to borrow and 0 to return, it is full_bike. Any other combination, such as
                    // both 0 or both positive, gets normal_bike.
                    if (Integer.parseInt(c_bikenum) == 0 && Integer.parseInt(c_returnnum) > 0) {
                        mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.empty_bike);
                    } else if (Integer.parseInt(c_bikenum) > 0 && Integer.parseInt(c_returnnum) == 0) {
                        mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.full_bike);
                    } else {
                        mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.normal_bike);
                    }
                    break;
                case PERSONSERVICE:    //便民服务
                    // C_TYPE values "0" to "12" each select a specific icon. Any other value
                    // leaves mBitmaps null, so the fallback at the null check is used. A missing
                    // C_TYPE gets nav_turn_via_1 directly.
                    if (LbsPoint.extras.get("C_TYPE") != null) {
                        if (LbsPoint.extras.get("C_TYPE").equals("0")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.mechanism);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("1")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.bicycle_repair);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("2")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.shoe_repair);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("3")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.watch_repair);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("4")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.lock_repair);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("5")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.appliance_repair);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("6")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.cloth_repair);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("7")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.shop);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("8")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.school);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("9")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.hospital);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("10")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.hotel);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("11")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.gas);
                        } else if (LbsPoint.extras.get("C_TYPE").equals("12")) {
                            mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.station);
                        }
                    } else {
                        mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.nav_turn_via_1);
                    }
                    break;
                case PARTMENT:
                    mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.stationpin);   //政台
                    break;
                case BUSSTOP:
                    if (LbsPoint.extras.get("C_BUSLINE").equals("1")) {
                        mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.busline_1);    //公交线路
                    } else if (LbsPoint.extras.get("C_BUSLINE").equals("2")) {
                        mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.busline_2);
                    } else if (LbsPoint.extras.get("C_BUSLINE").equals("3")) {
                        mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.busline_3);
                    } else if (LbsPoint.extras.get("C_BUSLINE").equals("7")) {
                        mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.busline_7);
                    }
                    break;
                case DOGSHOP:            //宠物医院
                    mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.dogshop);
                    break;
                // Each of the seven current BMapType constants has its own case, so no current
                // constant reaches this branch.
                default:
                    mBitmaps = BitmapDescriptorFactory.fromResource(R.drawable.nav_turn_via_1);  //默认图标
                    break;
            }
            // Both branches build the same options, with z-index 9, draggable and the drop
            // animation, and differ only in the icon.
            if (mBitmaps != null) {
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions().position(latLng).icon(mBitmaps).zIndex(9).draggable(true);
                // 掉下动画
                option.animateType(MarkerOptions.MarkerAnimateType.drop);
                // 在地图上添加Marker，并显示
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                marklist.add(marker);
            } else {
                // Used when a branch left mBitmaps null, so that every point still gets a marker
                // and the list indexes stay aligned.
                BitmapDescriptor mBitmapsDefault = BitmapDescriptorFactory.fromResource(R.drawable.nav_turn_via_1);
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions().position(latLng).icon(mBitmapsDefault).zIndex(9).draggable(true);
                // 掉下动画
                option.animateType(MarkerOptions.MarkerAnimateType.drop);
                // 在地图上添加Marker，并显示
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                marklist.add(marker);
            }
        }
        // 添加一个点击事件
        createPaopao(mLbsPoints, marklist);
    }

    public void createPaopao(final List<CloudPoiInfo> LbsPoints, final ArrayList<Marker> marklist) {
        // Inflated with no parent. Each call replaces the cached view and all the field views
        // below it.
        viewCache = mContext.getLayoutInflater().inflate(R.layout.custom_text_view, null);
        popupInfo = viewCache.findViewById(R.id.popinfo);
        popupRight = (TextView) viewCache.findViewById(R.id.popright);
        popshow = viewCache.findViewById(R.id.popshow);
        popupText = (TextView) viewCache.findViewById(R.id.textcache);
        popaddress = (TextView) viewCache.findViewById(R.id.textaddress);
        popnum = (TextView) viewCache.findViewById(R.id.textnum);
        popprice = (TextView) viewCache.findViewById(R.id.textprice);
        popmake = (TextView) viewCache.findViewById(R.id.textmake);
        popphone = (TextView) viewCache.findViewById(R.id.textphone);

        // Replaces any marker click listener previously set on this map.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 根据点击的Marker在列表中的位置，取出对应的点信息
                for (int i = 0; i < marklist.size(); i++) {
                    // Markers are matched by identity. The loop does not break, and if no marker
                    // matches, info keeps the previously clicked point.
                    if (marker == marklist.get(i)) {
                        info = LbsPoints.get(i);
                    }
                }
                InfoWindow.OnInfoWindowClickListener listener = null;

                listener = new InfoWindow.OnInfoWindowClickListener() {
                    public void onInfoWindowClick() {
                        // Reads info when the window is tapped, which is the point selected by the
                        // latest marker click.
                        mContext.jumptoRoute(info.latitude, info.longitude, info.address);
                    }
                };

                popupText.setText(info.title);
                popaddress.setText("地址:" + info.address);

                // These type sections are independent ifs, so more than one can run. For PARTMENT,
                // both the hotline section and the contact section run, and the second replaces
                // popnum's text.
                if (bMapType.equals(BMapType.CARPARK)) {    //停车

                    popnum.setVisibility(View.VISIBLE);
                    popprice.setVisibility(View.VISIBLE);
                    popphone.setVisibility(View.VISIBLE);

                    String availablecount = String.valueOf(info.extras.get("C_AVAILABLE"));   //余位数
                    // String.valueOf turns a missing value into the text "null". This check treats
                    // that text as no data, as it does -1.
                    if (availablecount != null && !availablecount.equals("-1") && !availablecount.equals("null")) {

                        popnum.setText("剩余车位：" + info.extras.get("C_AVAILABLE"));
                    } else {
                        popnum.setText("剩余车位：无数据");

                    }
                    String strfullState = String.valueOf(info.extras.get("C_FULLSTATE"));     //停车位描述
                    popprice.setVisibility(View.VISIBLE);
                    if (info.extras.get("C_FULLSTATE") == null
                            || strfullState.equals("-1") || strfullState.equals("null")) {
                        popprice.setText("停车位描述：无描述");
                    } else {
                        popprice.setText("停车位描述：" + strfullState);
                    }
                    // A missing charging description hides that line rather than showing an empty
                    // label.
                    if (info.extras.get("C_DISCRIPTION") == null) {    //收费说明
                        popmake.setVisibility(View.GONE);
                    } else {
                        popmake.setVisibility(View.VISIBLE);
                        String charging_description = String.valueOf(info.extras.get("C_DISCRIPTION"));
                        popmake.setText("收费说明：" + charging_description);
                    }

                    // A missing C_COMPLAINT shows as unknown.
                    if (info.extras.get("C_COMPLAINT") == null) {
                        popphone.setText("服务热线:未知");
                    } else {
                        popphone.setText("服务热线:" + info.extras.get("C_COMPLAINT").toString()); // 停车的电话投诉
                    }
                }
                // For restrooms, popprice shows the opening time and popnum shows the hotline. A
                // missing hotline hides popnum entirely.
                if (bMapType.equals(BMapType.RESTROOM)) {  //厕所
                    popprice.setVisibility(View.VISIBLE);
                    String strtime = String.valueOf(info.extras.get("C_OPENTIME"));
                    if (info.extras.get("C_OPENTIME") == null || strtime.equals("null") || strtime.equals("-1")) {
                        popprice.setText("开放时间：未知");
                    } else {
                        popprice.setText("开放时间：" + strtime);
                    }
                    String strtel = String.valueOf(info.extras.get("C_COMPLAINT"));
                    if (info.extras.get("C_COMPLAINT") == null || strtel.equals("null")) {
                        popnum.setVisibility(View.GONE);// 公厕的服务热线
                    } else {
                        popnum.setVisibility(View.VISIBLE);
                        popnum.setText("服务热线：" + strtel);
                    }
                }
                if (bMapType.equals(BMapType.BIKEPARK)) {

                    popnum.setVisibility(View.VISIBLE);
                    popmake.setVisibility(View.VISIBLE);
                    popprice.setVisibility(View.VISIBLE);

                    // The extras value is compared with the strings "null" and "-1", so either of
                    // them, or a missing key, shows as unknown.
                    if (info.extras.get("C_HOTLINE") == null
                            || info.extras.get("C_HOTLINE").equals("null") || info.extras.get("C_HOTLINE").equals("-1")) {
                        popnum.setText("服务热线：未知");
                    } else {
                        popnum.setText("服务热线：" + info.extras.get("C_HOTLINE"));
                    }

                    if (info.extras.get("C_BIKENUM") == null
                            || info.extras.get("C_BIKENUM").equals("-1")
                            || info.extras.get("C_BIKENUM").equals("null")) {
                        popprice.setText("可借数：未知");
                    } else {
                        popprice.setText("可借数：" + info.extras.get("C_BIKENUM") + "辆");
                    }

                    if (info.extras.get("C_RETURNNUM") == null
                            || info.extras.get("C_RETURNNUM").equals("null")
                            || info.extras.get("C_RETURNNUM").equals("-1")) { //->可还数
                        popmake.setText("可还数：未知");
                    } else {
                        popmake.setText("可还数：" + info.extras.get("C_RETURNNUM") + "辆");
                    }
                }

                // Service points and departments show C_HOTLINE in popnum with a hotline label.
                if (bMapType.equals(BMapType.PERSONSERVICE) || bMapType.equals(BMapType.PARTMENT)) {   //便民服务,政策部门

                    popnum.setVisibility(View.VISIBLE);
                    if (info.extras.get("C_HOTLINE") == null
                            || info.extras.get("C_HOTLINE").equals("null")) {
                        popnum.setText("热线电话：未知");
                    } else {
                        popnum.setText("热线电话：" + info.extras.get("C_HOTLINE"));
                    }
                }
                // Also runs for PARTMENT after the section above, relabelling popnum as a contact
                // phone and adding C_OWNER in popmake.
                if (bMapType.equals(BMapType.DOGSHOP) || bMapType.equals(BMapType.PARTMENT)) {   //宠物医院,政策部门
                    popnum.setVisibility(View.VISIBLE);
                    popmake.setVisibility(View.VISIBLE);
                    if (info.extras.get("C_HOTLINE") == null
                            || info.extras.get("C_HOTLINE").equals("null")) {
                        popnum.setText("联系电话：未知");
                    } else {
                        popnum.setText("联系电话：" + info.extras.get("C_HOTLINE"));
                    }

                    if (info.extras.get("C_OWNER") == null
                            || info.extras.get("C_OWNER").equals("null")) {
                        popmake.setText("负责人：未知");
                    } else {
                        popmake.setText("负责人：" + info.extras.get("C_OWNER"));
                    }
                }
                // 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量，并显示
                LatLng ll = marker.getPosition();
                // fromView captures the layout as it looks at this moment. The -47 is the y offset
                // passed to InfoWindow, and the listener receives taps on the window.
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(viewCache), ll, -47, listener);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the marker click as handled.
                return true;
            }
        });


        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng point) {
                // Any tap on empty map area closes the current popup.
                mBaiduMap.hideInfoWindow();
            }

            public boolean onMapPoiClick(MapPoi poi) {
                // Returns false for taps on the map's own POIs, which get no popup from this
                // class.
                return false;
            }
        });
    }

    /**
     * CloudOverlay does not implement Cloneable, so Object.clone throws CloneNotSupportedException
     * here.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
