/*
 * Shows a paged list of warning messages for the currently selected vehicle, fetched by posting
 * JSON to the GetWebMsmInfo endpoint. The vehicle code is shared with other screens through the
 * user info in BaseAppData, and it can change in three ways: the popup selector, onActivityResult
 * and onResume. Each change resets pageIndex to 0 and reloads. loadData sends the request, and its
 * handler passes the response body to setList, which parses rows into VehicleWarn items and
 * appends them to listData. On the first page setList builds a new Adapter; on later pages it
 * notifies the existing one. XListView pull-to-refresh and load-more drive pageIndex, and a failed
 * later page rolls it back.
 */
package com.veltatro.main.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatro.AppApplication;
import com.veltatro.BaseAppData;
import com.veltatro.config.AppConfig;
import com.veltatro.entity.VehicleWarn;
import com.veltatro.entity.event.MessageEvent;
import com.veltatro.main.AdapterActivity;
import com.veltatro.main.R;
import com.veltatro.syns.http.AsyncHttpClient;
import com.veltatro.syns.http.AsyncHttpResponseHandler;
import com.veltatro.utils.DateHelper;
import com.veltatro.utils.LogUtil;
import com.veltatro.utils.MainTopClicklistener;
import com.veltatro.utils.Utils;
import com.veltatro.widget.XListView;

import org.apache.http.entity.ByteArrayEntity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TabWarningActivity extends AdapterActivity<VehicleWarn> implements
		XListView.IXListViewListener, MainTopClicklistener.MainClicklistener {

	private View view;
	private ListView vlistView;
	private Button btnSelVehicle;
	private PopupWindow window;
	private XListView mListView;
	private LinearLayout mLoadingLinearLayout;
	private ProgressBar mLoadingProgressBar;
	private RelativeLayout mRelList;
	private TextView mLoadingTextView;
	/**
	 * Set once in onCreate and shown by onLoad each time loading stops, so it holds the activity's
	 * creation time rather than the time of the latest load.
	 */
	private String lastRefreshTime = "";
	/**
	 * Zero-based page number: page 0 replaces the list and higher pages append to it. It becomes
	 * RowIndex as pageIndex * 10, so page 2 asks for rows from offset 20.
	 */
	private int pageIndex = 0;
	private int pagesize = 10;
	private int totalCount = 0;
	/**
	 * Empty or null means no vehicle is chosen; onCreate then shows an alert instead of sending a
	 * request.
	 */
	private String vehicleCode = "";
	private String vehicleName = "";
	/**
	 * Makes onResume skip its second reload block on the first resume after onCreate, since
	 * onCreate has already loaded or alerted by then.
	 */
	boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getInstance().addActivity(this);
		mLoadingLinearLayout = findViewById(R.id.app_loading);
		mLoadingProgressBar = findViewById(R.id.app_loading_pbar);
		mLoadingTextView = findViewById(R.id.app_loading_tip);
		mRelList = findViewById(R.id.rel_list);
		lastRefreshTime = DateHelper.getStringDate();

		mListView = findViewById(R.id.infomation_tab_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
		btnSelVehicle = findViewById(R.id.btnSelVehicle);
		initshowSelect();
		if (vehicleCode == null || vehicleCode.equals("")) {
			mLoadingLinearLayout.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.GONE);
			alert("请选择车辆");
		} else {
			loadData();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key sends the whole task to the background instead of finishing this
			// activity.
			moveTaskToBack(true);
		}
		return false;
	}

	public void onResume() {
		super.onResume();
		// Registers this activity as the target of top-bar clicks, which arrive in
		// onSendCmdListener and open the vehicle selector.
		MainActivity.SetMainClick(this);
		// Reacts to a vehicle changed on another screen. For example, local code "A" and shared
		// code "B" clear the list, adopt "B" and load page 0.
		if (vehicleCode != null
				&& !vehicleCode.equals("")
				&& (!vehicleCode.equals(BaseAppData.getInstance().getUserInfo().VehicleCode))) {
			pageIndex = 0;
			if (adapter != null) {
				this.listData.clear();
				adapter.notifyDataSetChanged();
			}
			vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
			LogUtil.i("vehicleName=" + vehicleName);
			vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
			loadData();
		}
		// After the first resume, reloads whenever the shared code is non-empty, adopting it first
		// if it differs from the local one.
		if (!isFirst
				&& !TextUtils.isEmpty(BaseAppData.getInstance().getUserInfo().VehicleCode)) {
			if (!BaseAppData.getInstance().getUserInfo().VehicleCode
					.equals(vehicleCode)) {
				vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
				vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
			}
			loadData();
		}
		isFirst = false;
		// Publishes the vehicle name as a MessageEvent on the default EventBus; nothing is posted
		// when the name is null.
		if (BaseAppData.getInstance().getUserInfo().VehicleName != null) {
			EventBus.getDefault().post(
					new MessageEvent(BaseAppData.getInstance().getUserInfo().VehicleName));
		}
	}

	private void loadData() {
		try {
			// Re-enables load-more on the first page, so a list that earlier reached its end can
			// page again.
			if (pageIndex == 0) {
				mListView.setIsMoreDate(true);
			}
			JSONObject params = new JSONObject();
			params.put("UserCode", BaseAppData.getInstance().getUserInfo().UserCode);
			params.put("RowIndex", pageIndex * 10);
			params.put("RowSize", pagesize);
			params.put("VehicleCode", vehicleCode);
			params.put("Ticket", BaseAppData.getInstance().getUserInfo().Ticket);
			params.put("ClientSystem", 2);
			// The body is the JSON text encoded as UTF-8, sent with an application/json content
			// type.
			byte[] bytes = params.toString().getBytes("utf-8");
			ByteArrayEntity stringEntity = new ByteArrayEntity(bytes);
			LogUtil.i(params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(
					this,
					AppConfig.REQUEST_URL + "GetWebMsmInfo",
					stringEntity,
					"application/json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							mLoadingLinearLayout.setVisibility(View.VISIBLE);
							mLoadingProgressBar.setVisibility(View.VISIBLE);
							mLoadingTextView.setText(R.string.app_loading);
						}

						@Override
						public void onSuccess(String result) {
							mLoadingLinearLayout.setVisibility(View.GONE);
							if (pageIndex > 0) {
								mListView.stopLoadMore();
							}
							LogUtil.i(result);
							setList(result);
						}

						@Override
						public void onFailure(Throwable error) {
							// On a failed later page, pageIndex is stepped back so the next
							// load-more asks for the same page again. For example, page 3 fails,
							// pageIndex returns to 2, and the next load-more requests 3 again. The
							// overlay then shows the failure text, and the list is hidden with its
							// adapter detached.
							if (pageIndex > 0) {
								mListView.stopLoadMore();
								pageIndex--;
							}
							mLoadingProgressBar.setVisibility(View.INVISIBLE);
							mLoadingTextView.setText(R.string.app_loading_fail);
							((ListView) listView).setAdapter(null);
							listView.setVisibility(View.INVISIBLE);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setList(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			// Only ResultCode "1" is parsed. A missing key makes getString throw, which lands in
			// the catch and shows the same alert.
			if (json.getString("ResultCode").equals("1")) {
				JSONArray jsonArray = json.getJSONArray("ResultData");
				if (jsonArray.length() > 0) {
					// Clearing again on page 0 makes the first page replace whatever is in
					// listData, even when the caller did not clear it.
					if (pageIndex == 0) {
						listData.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						VehicleWarn vehicleWarn = new VehicleWarn();
						// A missing field throws JSONException and stops the loop; rows added
						// before it stay in listData, and the catch alerts.
						vehicleWarn.set_sort(obj.getString("Sort"));
						vehicleWarn.set_title(obj.getString("Title"));
						vehicleWarn.set_content(obj.getString("Content"));
						vehicleWarn.set_receiveTime(obj.getString("ReceiveTime"));
						listData.add(vehicleWarn);
					}
					if (pageIndex == 0) {
						adapter = new Adapter(this);
						((ListView) listView).setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					mRelList.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
				} else {
					// An empty first page shows a no-data message in the overlay and hides the
					// list container. An empty later page shows a toast and turns load-more off.
					if (pageIndex == 0) {
						mLoadingLinearLayout.setVisibility(View.VISIBLE);
						mLoadingProgressBar.setVisibility(View.GONE);
						mLoadingTextView.setVisibility(View.VISIBLE);
						mRelList.setVisibility(View.GONE);
						mLoadingTextView.setText("没有查询到数据");
					} else {
						Toast.makeText(TabWarningActivity.this, "加载完毕",
								Toast.LENGTH_SHORT).show();
						mListView.setIsMoreDate(false);
					}
				}
			} else {
				alert("数据加载失败...");
			}
			// Runs after every parsed response, successful or not, so the refresh and load-more
			// indicators always stop.
			onLoad();
		} catch (Exception e) {
			alert("数据加载失败...");
			onLoad();
			e.printStackTrace();
		}
	}

	// A vehicle chosen elsewhere comes back here; reload from the first page
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_FIRST_USER with extras triggers a reload, and requestCode is not checked.
		// The shared user info is not updated here, unlike in the popup selector.
		if (resultCode == TabWarningActivity.RESULT_FIRST_USER) {
			if (data != null && data.getExtras() != null) {
				vehicleCode = data.getExtras().getString("vehicleCode");
				vehicleName = data.getExtras().getString("value");
				pageIndex = 0;
				listData.clear();
				loadData();
			}
		}
	}

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.warning_activity);
		// Binds infomation_tab_list as the inherited listView, which setList and onFailure cast to
		// ListView.
		setListView(R.id.infomation_tab_list);
	}

	@Override
	protected View getView(int position, View convertView) {
		VehicleWarn item = listData.get(position);
		// A recycled convertView brings its ViewHolder in its tag, so only new rows inflate the
		// layout and look up their views.
		ViewHolder viewHolder = null;
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.warning_item_left, null);
			viewHolder.txtSort = convertView
					.findViewById(R.id.sort);
			viewHolder.txtTime = convertView
					.findViewById(R.id.time);
			viewHolder.txtContent = convertView
					.findViewById(R.id.content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (item.get_sort().equals("1")) {
			viewHolder.txtSort.setText("[" + item.get_title() + "]");
			// Shows the first 16 characters of ReceiveTime; a shorter string would throw
			// StringIndexOutOfBoundsException.
			viewHolder.txtTime.setText(item.get_receiveTime().substring(0, 16));
			viewHolder.txtContent.setText(item.get_content());
		}
		else {
			viewHolder.txtSort.setText("[" + item.get_title() + "]");
			viewHolder.txtTime.setText(item.get_receiveTime().substring(0, 16));
			viewHolder.txtContent.setText(item.get_content());
		}
		return convertView;
	}

	@Override
	protected void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {

	}

	@Override
	public void onRefresh() {
		// Clears the list and notifies the adapter first, so the old rows disappear at once while
		// page 0 is requested.
		listData.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pageIndex = 0;
		loadData();
	}

	@Override
	public void onLoadMore() {
		LogUtil.i(pageIndex + "onLoadMore    "
				+ Math.ceil((double) totalCount / pagesize));
		// Increments the page before the request; onFailure undoes the step if the page fails.
		pageIndex++;
		loadData();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(lastRefreshTime);
	}

	/**
	 * Caches the three row TextViews so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView txtSort;
		public TextView txtTime;
		public TextView txtContent;
	}
	
	/**
	 * Inflates the selector content once from onCreate. It must run before showSelect, which puts
	 * this view in the popup. The list reuses the static MainActivity.adapter.
	 */
	private void initshowSelect() {
		view = getLayoutInflater().inflate(R.layout.show_select, null);
		vlistView = view.findViewById(R.id.list);
		vlistView.setAdapter(MainActivity.adapter);
		vlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Writes the index, code and name into the shared user info, so onResume then sees
				// matching codes and the other screens see the same vehicle.
				BaseAppData.getInstance().getUserInfo().index = position;
				vehicleCode = MainActivity.adapter.getDate().get(position)
						.get_vehicleCode();
				BaseAppData.getInstance().getUserInfo().VehicleCode = vehicleCode;
				BaseAppData.getInstance().getUserInfo().VehicleName = MainActivity.adapter
						.getDate().get(position).get_licenceNumber();
				pageIndex = 0;
				if (adapter != null) {
					TabWarningActivity.this.listData.clear();
					adapter.notifyDataSetChanged();
				}
				loadData();
				// window is created by showSelect, and a row can only be clicked while that popup
				// is showing.
				window.dismiss();
			}
		});
	}

	private void showSelect() {
		int width = Utils.getScreenWidth(getApplicationContext());
		int height = Utils.getScreenHeight(getApplicationContext());

		// The popup takes 70% of the screen width and 60% of the height, so a 1080x1920 screen
		// gives 756x1152.
		window = new PopupWindow(view, (int) (width * 0.7),
				(int) (height * 0.6), true);
		// A background drawable is set so the focusable popup can be dismissed by touching outside
		// it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAtLocation(mListView, Gravity.CENTER, 0, 0);
		// Marks the currently selected vehicle index in the shared adapter and refreshes it.
		MainActivity.adapter
				.setindex(BaseAppData.getInstance().getUserInfo().index);
		MainActivity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onSendCmdListener(MainTopClicklistener.MainHostCmd type) {
		showSelect();
	}

}
