/*
 * Shows a paged list of warning messages for the vehicle stored in the shared user info. Pages
 * come from a JSON web service as the user pulls down to refresh or up to load more. loadData
 * posts one page request, setList parses the reply into listData and binds or updates the
 * WarnAdapter, and onLoad stops the list's refresh and load-more indicators. pageIndex is shared
 * state: refresh and vehicle selection reset it to zero and clear listData, load-more increments
 * it, and a failed later page rolls it back. A popup list of vehicles can change the selected
 * vehicle and writes the choice back to the shared user info.
 */
package com.veltatro.main.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.veltatro.BaseAppData;
import com.veltatro.BaseFragment;
import com.veltatro.adapter.WarnAdapter;
import com.veltatro.entity.VehicleWarn;
import com.veltatro.main.R;
import com.veltatro.syns.http.AsyncHttpClient;
import com.veltatro.syns.http.AsyncHttpResponseHandler;
import com.veltatro.utils.DateHelper;
import com.veltatro.utils.LogUtil;
import com.veltatro.utils.ToastUtil;
import com.veltatro.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报警信息界面
 */
public class FragTab2 extends BaseFragment implements XListView.IXListViewListener{


    private View view;

    private LinearLayout mLoadingLinearLayout;

    private TextView mLoadingTextView;

    private ProgressBar mLoadingProgressBar;

    private RelativeLayout mRelList;

    /**
     * Captured once when the view is created and shown by onLoad as the list's refresh time.
     */
    private String lastRefreshTime="";
    /**
     * Zero-based page number; page 0 replaces the adapter, while higher pages append to it.
     */
    private int pageIndex=0;
    private int pagesize=10;
    private int totalCount=0;

    private String vehicleCode="";
    private String vehicleName ="";

    public WarnAdapter adapter;

    private Button btnSelVehicle;
    private ListView vlistView;

    private PopupWindow window;

    private XListView mListView;

    /**
     * Holds every row loaded so far across pages; it is the list passed to the adapter, so
     * clearing it and notifying the adapter empties the screen.
     */
    protected List<VehicleWarn> listData =new ArrayList<>();

    /**
     * 在这里加载布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** 加载布局 **/
        View view = inflater.inflate(R.layout.fragment_tab2, container, false);
        ButterKnife.bind(this, view);

        mLoadingLinearLayout = view.findViewById(R.id.app_loading);

        mLoadingProgressBar = view.findViewById(R.id.app_loading_pbar);

        mLoadingTextView = view.findViewById(R.id.app_loading_tip);

        mRelList=view.findViewById(R.id.rel_list);

        lastRefreshTime= DateHelper.getStringDate();
        mListView = view.findViewById(R.id.infomation_tab_list);
        // Enables the pull-up footer that triggers onLoadMore; loadData calls setIsMoreDate(true)
        // on page 0, and setList calls setIsMoreDate(false) once an empty later page arrives.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        // Starts from the vehicle last chosen anywhere in the app; with none chosen, no request is
        // sent and the user is prompted to pick one.
        vehicleCode= BaseAppData.getInstance().getUserInfo().VehicleCode;
        btnSelVehicle = view.findViewById(R.id.btnSelVehicle);
        initshowSelect();

        if (vehicleCode==null||vehicleCode.equals(""))
        {
            mLoadingLinearLayout.setVisibility(View.GONE);
            mLoadingProgressBar.setVisibility(View.GONE);
            ToastUtil.showShortToast(getContext(),"请选择车辆");
        }
        else {
            loadData();
        }

        return view;
    }

    private void loadData()
    {
        try {
            // A new first page re-enables loading more, undoing setIsMoreDate(false) from an
            // earlier exhausted list.
            if (pageIndex==0)
                mListView.setIsMoreDate(true);

            JSONObject params = new JSONObject();
            params.put("UserCode", BaseAppData.getInstance().getUserInfo().UserCode);
            // RowIndex is the offset of the first row: page 2 gives 2*10 = 20, and with RowSize 10
            // that asks for rows 20 to 29.
            params.put("RowIndex", (pageIndex*10));
            params.put("RowSize", pagesize);
            params.put("VehicleCode", vehicleCode);
            params.put("Ticket",  BaseAppData.getInstance().getUserInfo().Ticket);
            params.put("ClientSystem",2);

            // The JSON is sent as UTF-8 bytes with an application/json content type.
            byte[] bytes=params.toString().getBytes("utf-8");

            ByteArrayEntity stringEntity = new ByteArrayEntity(bytes);

            LogUtil.i(params.toString());
            AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
            String url="http://app.fleet-service.example/WCFService/AndroidService.svc/GetWebMsmInfo";
            asyncHttpClient.post(getContext(), url, stringEntity,"application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    mLoadingLinearLayout.setVisibility(View.VISIBLE);
                    mLoadingProgressBar.setVisibility(View.VISIBLE);
                    mLoadingTextView.setText(R.string.app_loading);
                }

                @Override
                public void onSuccess(String result) {
                    mLoadingLinearLayout.setVisibility(View.GONE);
                    // Only later pages use the footer, so only they stop it here; setList's onLoad
                    // then stops both indicators.
                    if (pageIndex>0)
                        mListView.stopLoadMore();
                    LogUtil.i(result);
                    setList(result);

                }

                @Override
                public void onFailure(Throwable error) {
                    // Rolling pageIndex back makes the next load-more request the same page again
                    // instead of skipping it.
                    if (pageIndex>0){
                        mListView.stopLoadMore();
                        pageIndex--;
                    }

                    mLoadingProgressBar.setVisibility(View.INVISIBLE);
                    mLoadingTextView.setText(R.string.app_loading_fail);
                    // Any failure clears the adapter and hides the list, leaving only the failure
                    // text visible, even when earlier pages had loaded.
                    mListView.setAdapter(null);
                    mListView.setVisibility(View.INVISIBLE);
                }
            });
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    private void setList(String jsonString)
    {
        try {
            JSONObject json=new JSONObject(jsonString);
            // ResultCode is compared as a string; any value other than "1" counts as a failed
            // load, and nothing is added.
            if (json.getString("ResultCode").equals("1"))
            {
                JSONArray jsonArray=json.getJSONArray("ResultData");
                if (jsonArray.length()>0){
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        VehicleWarn vehicleWarn =new VehicleWarn();
                        vehicleWarn.set_sort(obj.getString("Sort"));
                        vehicleWarn.set_title(obj.getString("Title"));
                        vehicleWarn.set_content(obj.getString("Content"));
                        vehicleWarn.set_receiveTime(obj.getString("ReceiveTime"));
                        // Rows are appended, so each later page extends what earlier pages loaded.
                        listData.add(vehicleWarn);
                    }

                    // Page 0 builds a fresh adapter; later pages reuse the one created by an
                    // earlier page 0 response.
                    if (pageIndex==0){
                        adapter =new WarnAdapter(getContext(), listData);
                        mListView.setAdapter(adapter);
                    }
                    else {
                        adapter.notifyDataSetChanged();
                    }
                    mRelList.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                }
                else{
                    // An empty first page means no warnings, so the list area is hidden and a
                    // no-data message fills the loading area. An empty later page means all rows
                    // are loaded, so load-more is turned off.
                    if (pageIndex==0){
                        mLoadingLinearLayout.setVisibility(View.VISIBLE);
                        mLoadingProgressBar.setVisibility(View.GONE);
                        mLoadingTextView.setVisibility(View.VISIBLE);
                        mRelList.setVisibility(View.GONE);
                        mLoadingTextView.setText("没有查询到数据");
                    }
                    else {
                        Toast.makeText(getContext(), "加载完毕", Toast.LENGTH_SHORT).show();
                        mListView.setIsMoreDate(false);
                    }

                }

            }
            else {
                Toast.makeText(getContext(), "数据加载失败...", Toast.LENGTH_SHORT).show();
            }
            // Called for every parsed response, including errors, so the refresh header and
            // load-more footer do not stay spinning.
            onLoad();
        } catch (Exception e) {
            Toast.makeText(getContext(), "数据加载失败...", Toast.LENGTH_SHORT).show();
            onLoad();
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Rows are cleared and the adapter notified before reloading, so stale rows are not shown
        // while page 0 loads.
        listData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pageIndex=0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(pageIndex+"onLoadMore    "+ Math.ceil((double) totalCount /pagesize));
        // Advances the page before requesting it; loadData's onFailure undoes this if the request
        // fails.
        pageIndex++;
        loadData();
    }

    private void initshowSelect() {

        // Builds the content of the vehicle picker popup, listing the vehicles held by
        // MainActivity.adapter.
        view = getLayoutInflater().inflate(R.layout.show_select, null);
        vlistView =  view.findViewById(R.id.list);
        vlistView.setAdapter(MainActivity.adapter);
        vlistView.setOnItemClickListener((parent,view,position,id)->{
            // The choice is written to the shared user info, so other tabs, such as the mileage
            // tab's onResume, pick up the new vehicle.
            BaseAppData.getInstance().getUserInfo().index=position;
            vehicleCode = MainActivity.adapter.getDate().get(position).get_vehicleCode();
            BaseAppData.getInstance().getUserInfo().VehicleCode =vehicleCode;
            BaseAppData.getInstance().getUserInfo().VehicleName =MainActivity.adapter.getDate().get(position).get_licenceNumber();
            // Switching vehicle restarts paging from page 0 with an empty list.
            pageIndex=0;
            if (adapter !=null)
            {
                listData.clear();
                adapter.notifyDataSetChanged();
            }
            loadData();
            window.dismiss();
        });
    }




    /**
     * Stops both the pull-down refresh and pull-up load-more indicators and stamps the header with
     * lastRefreshTime.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(lastRefreshTime);
    }

}
