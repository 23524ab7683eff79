/*
 * Shows an organisation tree of groups and vehicles, taken from a service method whose name
 * arrives as the fragment argument. That name is also the suffix of the preferences key. When the
 * view is created, a cached response under that key is shown if present; otherwise, and on every
 * pull-to-refresh, httpData fetches it. A successful fetch is cached and passed to initData, which
 * rebuilds the children of the persistent root under tView. Tapping a vehicle node that is not
 * marked expired writes its id and text into the shared user info and finishes the host activity.
 * getVehicleInfo fetches one vehicle's details and copies its code and licence number into the
 * same shared info.
 */
package com.veltatro.main.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.maps.model.LatLng;
import com.veltatro.BaseAppData;
import com.veltatro.BaseFragment;
import com.veltatro.adapter.TreeItemHolder;
import com.veltatro.entity.CarOrganizationResult;
import com.veltatro.entity.TicketEntity;
import com.veltatro.entity.VehicleView;
import com.veltatro.main.R;
import com.veltatro.syns.http.AsyncHttpClient;
import com.veltatro.syns.http.AsyncHttpResponseHandler;
import com.veltatro.utils.GsonUtil;
import com.veltatro.utils.LogUtil;
import com.veltatro.utils.PreferencesUtils;
import com.veltatro.utils.ToastUtil;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * 车辆组织树
 */
public class CarOrganizationFragment extends BaseFragment implements TreeNode.TreeNodeClickListener {

    /**
     * Joined with mParam1 to form the preferences key, so each service method caches separately.
     */
    public static final String TAG = "com.veltatro.main.fragment.CarOrganizationFragment";

    private static final String ARG_PARAM1 = "param1";

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.container)
    RelativeLayout container;

    private Unbinder unbinder;
    private String mParam1;
    /**
     * Invisible root that tView is built on; initData swaps its children instead of creating a new
     * root.
     */
    private TreeNode treeNode = TreeNode.root();
    private AndroidTreeView tView;


    public CarOrganizationFragment() {
        // Required empty public constructor
    }


    /**
     * param1 is appended to the service path in httpData and names the cache entry.
     */
    public static CarOrganizationFragment newInstance(String param1) {
        CarOrganizationFragment fragment = new CarOrganizationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_goup, container, false);
        // Binding must happen before initView, which uses container and swipeRefreshLayout.
        unbinder = ButterKnife.bind(this, view);

        initView();

        // When a cached response exists, no request is made here; fresh data then comes only from
        // pull-to-refresh. Only responses with ResultCode 1 are ever stored.
        String preObj = PreferencesUtils.getStringPreference(getContext(), CarOrganizationFragment.TAG + mParam1, null);
        if(!TextUtils.isEmpty(preObj)) {
            CarOrganizationResult result = GsonUtil.GsonToBean(preObj, CarOrganizationResult.class);
            initData(result.getResultData());
        }else {
            httpData();
        }

        return view;
    }


    private void initView() {

        // Created on the still-empty root; later changes to the root are shown through this view.
        tView = new AndroidTreeView(getContext(), treeNode);
        tView.setDefaultAnimation(true);
        tView.setUse2dScroll(true);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom, true);
        tView.setDefaultViewHolder(TreeItemHolder.class);
        tView.setDefaultNodeClickListener(this);

        container.addView(tView.getView());
        // The tree is empty at this point; initData expands again after adding nodes.
        tView.expandAll();

        // 让进度图标的颜色动态改变
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 当状态一旦改变时，回调这个方法
        swipeRefreshLayout.setOnRefreshListener(() -> {
            //刷新状态 更改完后，设置setRefresh 为false
            swipeRefreshLayout.setRefreshing(false);
            // 请求数据
            httpData();
        });
    }


    /**
     * Posts tenant code, ticket, ClientSystem 2 and user code to the service method named by
     * mParam1.
     */
    private void httpData() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            JSONObject jObject = new JSONObject();
            TicketEntity ticketEntity = BaseAppData.getInstance().getUserInfo();
            jObject.put("TenantCode", ticketEntity.TenantCode);
            jObject.put("Ticket", ticketEntity.Ticket);
            jObject.put("ClientSystem", 2);
            jObject.put("UserCode", ticketEntity.UserCode);

            byte[] byteArray = jObject.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(byteArray);
            client.post(getContext(),"http://app.fleettrack.example/WCFService/AndroidService.svc/"+mParam1,
                    entity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            // 打开dialog
                            showRequestDialog("正在获取车辆信息");
                        }

                        @Override
                        public void onSuccess(String content) {

                            // 关闭dialog
                            closeRequestDialog();
                            try {
                                CarOrganizationResult result = GsonUtil.GsonToBean(content,CarOrganizationResult.class);
                                // If ResultCode is absent, this is null and equals throws; the
                                // catch shows the data-error toast.
                                Integer resultCode = result.getResultCode();
                                if (resultCode.equals(1))// 服务器返回结果成功，进入判断
                                {
                                    CarOrganizationResult.ChildrenBean resultData = result.getResultData();
                                    // The raw text is cached only after a success code, so a later
                                    // onCreateView can rebuild from it.
                                    PreferencesUtils.setStringPreferences(getContext(), TAG + mParam1, content);
                                    initData(resultData);
                                }else {
                                    ToastUtil.showShortToast(getContext(), "请求错误："+result.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showShortToast(getContext(), "数据异常");
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // 关闭dialog
                            closeRequestDialog();
                            ToastUtil.showShortToast(getContext(), "无法连接服务器");
                            closeRequestDialog();
                        }
                    });
        } catch (Exception e) {
            mDialog.dismiss();
            closeRequestDialog();
        }
    }

    /**
     * Replaces the whole tree with one top node for resultData and, depth-first, all of its
     * descendants.
     */
    private void initData(CarOrganizationResult.ChildrenBean resultData) {

        // Iterates over a copy because deleteChild changes the child list, and changing an
        // ArrayList while looping over it throws ConcurrentModificationException.
        for (TreeNode node : new ArrayList<>(treeNode.getChildren())) {
            treeNode.deleteChild(node);
        }

        TreeNode parentNode = new TreeNode(resultData).setViewHolder(new TreeItemHolder(getContext()));
        treeNode.addChildren(parentNode);
        if (resultData.getChildren() != null) {
            makeChildren(parentNode, resultData.getChildren());
        }
        tView.expandAll();
    }


    /**
     * Recursion depth equals tree depth; a group holding two vehicles gets two leaf nodes, each
     * with its own holder. Null or empty lists end the branch.
     */
    private void makeChildren(TreeNode parentNode, List<CarOrganizationResult.ChildrenBean> childrenList) {
        if (childrenList != null && !childrenList.isEmpty()) {
            for (CarOrganizationResult.ChildrenBean children : childrenList) {
                TreeNode childrenNode = new TreeNode(children).setViewHolder(new TreeItemHolder(getContext()));
                parentNode.addChild(childrenNode);
                makeChildren(childrenNode, children.getChildren());
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; treeNode and tView stay on the fragment.
        unbinder.unbind();
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        // The cast holds because initData and makeChildren only store ChildrenBean values.
        CarOrganizationResult.ChildrenBean children = (CarOrganizationResult.ChildrenBean) value;
        // Nodes of type "Group" trigger nothing here.
        if (!"Group".equals(children.getType())) {
            // A remark containing "已过期" (expired) blocks selection and shows a toast, leaving the
            // fragment open.
            if (!TextUtils.isEmpty(children.getRemark()) && children.getRemark().contains("已过期")) {
                ToastUtil.showShortToast(getContext(), children.getText() + "车辆已过期，不可查看");
            } else {
                BaseAppData.getInstance().getUserInfo().VehicleCode = children.getId();
                BaseAppData.getInstance().getUserInfo().VehicleName = children.getText();
                // No result intent is set; the host activity's caller must read the choice from
                // the shared user info.
                getActivity().finish();
            }
        }
    }

    /**
     * Posts the vehicle code, ticket and ClientSystem 2. On ResultCode 1 with ResultData present,
     * it parses the vehicle's fields and copies its code and licence number into the shared user
     * info. Other codes show the server's Message.
     */
    private void getVehicleInfo(final String vehicleCode) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            JSONObject jObject = new JSONObject();
            jObject.put("VehicleCode", vehicleCode);
            jObject.put("Ticket", BaseAppData.getInstance().getUserInfo().Ticket);
            jObject.put("ClientSystem", 2);

            byte[] byteArray = jObject.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(byteArray);
            client.post(getContext(),
                    "http://app.fleettrack.example/WCFService/AndroidService.svc/GetVehicleInfo",
                    entity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            // 打开dialog
                            showRequestDialog("正在获取车辆信息");
                        }

                        @Override
                        public void onSuccess(String content) {
                            LogUtil.i(getContext(), content);
                            try {
                                JSONObject jObject = new JSONObject(content);
                                int resultCode = jObject.getInt("ResultCode");
                                if (resultCode == 1)// 服务器返回结果成功，进入判断
                                {
                                    String strData = jObject.getString("ResultData");
                                    if (strData != null && strData != "" && strData != "null") {
                                        VehicleView vehicleView = new VehicleView();
                                        // ResultData is read as a string and parsed again as an
                                        // object; a missing field throws and is only logged,
                                        // leaving the user info unchanged.
                                        JSONObject objData = new JSONObject(jObject.getString("ResultData"));

                                        // The code comes from the argument, not from the response.
                                        vehicleView.set_vehicleCode(vehicleCode);
                                        vehicleView.set_licenceNumber(objData.getString("LicenceNumber"));
                                        vehicleView.set_gpsCode(objData.getString("GPSCode"));
                                        vehicleView.set_direction(objData.getInt("Direction"));
                                        vehicleView.set_longitude(objData.getDouble("Longitude"));
                                        vehicleView.set_latitude(objData.getDouble("Latitude"));
                                        vehicleView.set_location(objData.getString("Location"));
                                        vehicleView.set_city(objData.getString("City"));
                                        vehicleView.set_roadName(objData.getString("RoadName"));
                                        vehicleView.set_acc(objData.getInt("Acc"));
                                        vehicleView.set_speed(objData.getDouble("Speed"));
                                        vehicleView.set_runningOrOffTime(objData.getString("RunningOrOffTime"));
                                        vehicleView.set_totalMileage(objData.getDouble("TotalMileage"));
                                        vehicleView.set_isWarning(objData.getBoolean("IsWarning"));
                                        vehicleView.set_warning(objData.getString("Warning"));

                                        LatLng latLng = new LatLng(
                                                vehicleView.get_latitude(),
                                                vehicleView.get_longitude());
                                        if (vehicleView.get_acc() == 0) {
                                        }

                                        // Only these two fields change shared state.
                                        BaseAppData.getInstance().getUserInfo().VehicleCode = vehicleView.get_vehicleCode();
                                        BaseAppData.getInstance().getUserInfo().VehicleName = vehicleView.get_licenceNumber();
                                    }
                                } else {
                                    ToastUtil.showShortToast(
                                            getContext(),
                                            jObject.getString("Message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 以上为解析数据
                            closeRequestDialog();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // 关闭dialog
                            closeRequestDialog();
                            ToastUtil.showShortToast(getContext(), "无法连接服务器");
                            closeRequestDialog();
                        }
                    });
        } catch (Exception e) {
            // Reached if building the request fails; the stack trace is printed and the dialog
            // closed.
            e.printStackTrace();
            mDialog.dismiss();
            closeRequestDialog();
        }
    }


}
