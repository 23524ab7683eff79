/*
 * Shows every vehicle of the logged-in tenant as a marker on an AMap map and keeps the markers
 * current. onCreateView reads the chosen vehicle from BaseAppData's user info, sets up the map,
 * the refresh button and the popup list, then calls initALLMapData. That method posts the ticket
 * to GetAllPosition, refills nodeDatas and calls setMarker to redraw. A Timer ticks every 15
 * seconds and, while toRefresh is true, makes the main-thread handler click the refresh button
 * without the progress dialog. The user-info index is shared with the main activity's adapter and
 * the popup list, and markerList and nodeDatas are kept in the same order so one index selects
 * both a marker and its vehicle.
 */
package com.veltatro.main.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.veltatro.BaseAppData;
import com.veltatro.BaseFragment;
import com.veltatro.entity.TicketEntity;
import com.veltatro.entity.VehicleView;
import com.veltatro.main.R;
import com.veltatro.main.VehicleSelectorActivity;
import com.veltatro.syns.http.AsyncHttpClient;
import com.veltatro.syns.http.AsyncHttpResponseHandler;
import com.veltatro.utils.DialogFactory;
import com.veltatro.utils.LogUtil;
import com.veltatro.utils.MainTopClicklistener;
import com.veltatro.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragTab1 extends BaseFragment implements
		AMap.OnMarkerClickListener, MainTopClicklistener.MainClicklistener {

	private MapView mapView;

	private MarkerOptions markerOption;

	private Button btnmaprefresh;

	private AMap aMap;

	private VehicleView vehicleView;

	private PopupWindow window;

	private View popView;

	private String vehicleCode;

	private String vehicleName;

	/**
	 * Decides whether the next showRequestDialog call displays its dialog; showRequestDialog
	 * resets it to true, so a false value silences exactly one request.
	 */
	private boolean isshow = true;

	/**
	 * Holds one marker per entry of nodeDatas, in the same order; setMarker rebuilds both lists
	 * together.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();

	/**
	 * Refilled by each GetAllPosition response and cleared before parsing, even when ResultCode is
	 * not 1.
	 */
	public List<VehicleView> nodeDatas = new ArrayList<VehicleView>();

	private Timer timer;

	/**
	 * Gates the timer. It is cleared when a full reload starts and on pause, and set again on
	 * resume and when any response or failure arrives.
	 */
	private boolean toRefresh = false;

	private Unbinder unbinder;

	/**
	 * Runs on the Timer's own thread, so it never touches views; it only sends message 0 to
	 * handler, which runs on the Looper of the thread that built the fragment.
	 */
	private TimerTask task = new TimerTask() {
		public void run() {
			LogUtil.i("toRefresh=" + toRefresh);
			if (toRefresh) {
				handler.sendEmptyMessage(0);
			}

		}
	};

	// Periodic refresh: reloads positions without showing the progress dialog
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The task only sends the message while toRefresh is true, so the click listener does
			// not set isshow back to true, and showRequestDialog creates the dialog but keeps it
			// hidden.
			isshow = false;
			btnmaprefresh.performClick();
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab1, container, false);
		unbinder = ButterKnife.bind(this, view);
		mapView = view.findViewById(R.id.map);
		// The MapView must receive its lifecycle onCreate with the saved state before initView
		// calls getMap on it.
		mapView.onCreate(savedInstanceState);

		// vehicleCode may be null here; setMarker treats null as no selection and picks the first
		// vehicle.
		vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
		vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;

		initView(view);
		initALLMapData();
		return view;
	}

	private void initView(View view) {
		initMap(view);
		btnmaprefresh = view.findViewById(R.id.btn_maprefresh);
		btnmaprefresh.setVisibility(View.VISIBLE);
		// A manual click while toRefresh is false forces the dialog on. Otherwise isshow keeps its
		// value: false on the timer path, and true after any earlier showRequestDialog.
		btnmaprefresh.setOnClickListener(arg0 -> {
			if (!toRefresh) {
				isshow = true;
			}
			initALLMapData();
		});
		initshowSelect();
		// initView and onResume both check for null, so one Timer is scheduled, and onDestroy
		// cancels it and clears the field.
		if (timer == null) {
			timer = new Timer();
			// The first tick comes 15 s after scheduling, then one every 15 s.
			timer.schedule(task, 15000, 15000);
		}
	}

	private void initMap(View view) {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// Starts at zoom 12 centred on a fixed coordinate until vehicle data moves the camera.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.61667,
				114.06667)));
		aMap.setOnMarkerClickListener(this);// 覆盖物点击事件
		aMap.getUiSettings().setCompassEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Turns timer refreshes back on after onPause turned them off.
		toRefresh = true;
		mapView.setVisibility(View.VISIBLE);
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, 15000, 15000);
		}
		// Registers this fragment to receive the main activity's top-bar command, which arrives in
		// onSendCmdListener.
		MainActivity.SetMainClick(this);
		if (vehicleCode != null && !vehicleCode.equals("")) {
			LogUtil.i("onResume=" + vehicleCode);
			// The stored index may have changed while the fragment was paused. Both lists are
			// checked first so an unloaded or shorter list is skipped, then the code and name are
			// reloaded, that marker's window is opened and the camera pans to it.
			if (markerList.size() > BaseAppData.getInstance().getUserInfo().index
					&& nodeDatas.size() > BaseAppData.getInstance().getUserInfo().index) {
				LogUtil.i("markerList size=" + BaseAppData.getInstance().getUserInfo().index);
				vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
				vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
				LogUtil.i("vehicleName=" + vehicleName);
				markerList.get(BaseAppData.getInstance().getUserInfo().index)
						.showInfoWindow();
				LatLng latLng = new LatLng(nodeDatas.get(BaseAppData.getInstance().getUserInfo().index)
						.get_latitude(),
						nodeDatas.get(BaseAppData.getInstance().getUserInfo().index).get_longitude());

				aMap.animateCamera(CameraUpdateFactory
						.changeLatLng(latLng));

			}
		}
		LogUtil.d("Position  onResume   ");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the flag stops refreshes; the Timer keeps firing, and its ticks do nothing until
		// onResume.
		toRefresh = false;
		LogUtil.d("Position  onPause   ");
		mapView.setVisibility(View.GONE);
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d("Position  onStop   ");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("Position  onDestroy   ");
		mapView.onDestroy();
		// The Timer lives until the fragment is destroyed, not just until it is paused.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getExtras() != null) {
			// Only a RESULT_FIRST_USER reply with extras switches the vehicle: "key" becomes the
			// code and "value" the name, then only that vehicle is fetched.
			if (resultCode == Activity.RESULT_FIRST_USER) {
				String resultKey = data.getExtras().getString("key");
				String resultValue = data.getExtras().getString("value");
				vehicleCode = resultKey;
				vehicleName = resultValue;
				initMapData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches one vehicle by vehicleCode from GetVehicleInfo and draws a single marker titled with
	 * vehicleName. That marker is not put in markerList, and the aMap.clear in the next setMarker
	 * removes it.
	 */
	private void initMapData() {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			JSONObject object = new JSONObject();
			object.put("VehicleCode", this.vehicleCode);
			object.put("Ticket", BaseAppData.getInstance().getUserInfo().Ticket);
			object.put("ClientSystem", 2);
			// The JSON body is sent as UTF-8 bytes with content type application/json.
			byte[] bytes = object.toString().getBytes("utf-8");
			ByteArrayEntity stringEntity = new ByteArrayEntity(bytes);
			client.post(getContext(), "http://api.fleet.example/WCFService/AndroidService.svc/GetVehicleInfo",
					stringEntity,
					"application/json", new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							showRequestDialog();
						}

						@Override
						public void onSuccess(String result) {
							LogUtil.i(getContext(), result);
							try {
								JSONObject obj = new JSONObject(result);
								int i = obj.getInt("ResultCode");
								if (i == 1) {
									vehicleView = new VehicleView();
									String strData = obj.getString("ResultData");
									if (strData != null && strData != "" && strData != "null") {
										// ResultData arrives as a string holding a nested JSON
										// object, so it is parsed a second time.
										JSONObject objData = new JSONObject(obj
												.getString("ResultData"));
										vehicleView
												.set_vehicleCode(vehicleCode);
										vehicleView.set_licenceNumber(objData
												.getString("LicenceNumber"));
										vehicleView.set_gpsCode(objData
												.getString("GPSCode"));
										vehicleView.set_direction(objData
												.getInt("Direction"));
										vehicleView.set_longitude(objData
												.getDouble("Longitude"));
										vehicleView.set_latitude(objData
												.getDouble("Latitude"));
										vehicleView.set_location(objData
												.getString("Location"));
										vehicleView
												.set_city(objData.getString("City"));
										vehicleView.set_roadName(objData
												.getString("RoadName"));
										vehicleView.set_acc(objData
												.getInt("Acc"));
										vehicleView.set_speed(objData
												.getDouble("Speed"));
										vehicleView.set_runningOrOffTime(objData
												.getString("RunningOrOffTime"));
										// ConvertDate keeps only the first 16 characters of the
										// report time.
										vehicleView
												.set_reportTime(ConvertDate(objData
														.getString("ReportTime")));
										vehicleView.set_totalMileage(objData
												.getDouble("TotalMileage"));
										vehicleView
												.set_isWarning(objData
														.getBoolean("IsWarning"));
										vehicleView
												.set_warning(objData.getString("Warning"));

										LatLng latLng = new LatLng(vehicleView
												.get_latitude(), vehicleView
												.get_longitude());
										aMap.animateCamera(CameraUpdateFactory
												.changeLatLng(latLng));
										String accState = "";
										// Acc 0 maps to the off label; any other value maps to the
										// on label.
										if (vehicleView.get_acc() == 0) {
											accState = "关";
										} else {
											accState = "开";
										}
										markerOption = new MarkerOptions()
												.icon(BitmapDescriptorFactory
														.fromResource(R.drawable.overbus))
												.position(latLng)
												.title(vehicleName)
												.snippet(
														vehicleView
																.get_location()
																+ vehicleView
																		.get_roadName()
																+ "\n"
																+ vehicleView
																		.get_speed()
																+ "KM/H\nACC："
																+ accState)
												.draggable(true);
										Marker marker = aMap
												.addMarker(markerOption);
										marker.showInfoWindow();
									}
								} else {
									// A ResultCode other than 1 shows the server's Message as a
									// toast.
									alert(obj.getString("Message"));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Reached after both success and a swallowed parse error, so the
							// dialog closes either way.
							closeRequestDialog();
						}

						@Override
						public void onFailure(Throwable error) {
							// closeRequestDialog sets mDialog to null, so the second call finds
							// nothing and does nothing.
							closeRequestDialog();
							alert("无法连接服务器");
							closeRequestDialog();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			mDialog.dismiss();
			closeRequestDialog();
		}
	}

	/**
	 * Requests the positions of every vehicle for the tenant and user. This is the path used by
	 * the refresh button and, through the button, by the timer.
	 */
	private void initALLMapData() {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			JSONObject object = new JSONObject();
			TicketEntity ticketEntity = BaseAppData.getInstance().getUserInfo();
			object.put("TenantCode", ticketEntity.TenantCode);
			object.put("Ticket", ticketEntity.Ticket);
			object.put("ClientSystem", 2);
			object.put("UserCode", ticketEntity.UserCode);
			LogUtil.d(getContext(), object.toString());
			byte[] bytes = object.toString().getBytes("utf-8");
			ByteArrayEntity stringEntity = new ByteArrayEntity(bytes);
			client.post(getContext(), "http://api.fleet.example/WCFService/AndroidService.svc/GetAllPosition",
					stringEntity,
					"application/json", new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							// Clearing the flag as the request starts makes timer ticks do nothing
							// until a response or failure sets it again.
							toRefresh = false;
							LogUtil.d(getContext(), "onStart");
							showRequestDialog();
						}

						@Override
						public void onSuccess(String result) {
							LogUtil.i(getContext(), result);
							try {
								// If parsing fails part-way, nodeDatas keeps only the items read
								// so far and setMarker is not called, so the markers drawn earlier
								// stay on the map.
								nodeDatas.clear();
								JSONObject json = new JSONObject(result);
								if (json.getString("ResultCode").equals("1")) {
									JSONArray jsonArray = json
											.getJSONArray("ResultData");
									VehicleView item;
									LogUtil.i("------length------>"
											+ jsonArray.length());
									// An empty array shows a toast and skips setMarker, which
									// needs at least one vehicle.
									if (jsonArray.length() != 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											item = new VehicleView();
											JSONObject obj = jsonArray
													.getJSONObject(i);
											item.set_vehicleCode(obj
													.getString("VehicleCode"));
											item.set_licenceNumber(obj
													.getString("LicenceNumber"));
											item.set_gpsCode(obj
													.getString("GPSCode"));
											item.set_direction(obj
													.getInt("Direction"));
											item.set_longitude(obj
													.getDouble("Longitude"));
											item.set_latitude(obj
													.getDouble("Latitude"));
											item.set_location(obj
													.getString("Location"));
											item.set_city(obj.getString("City"));
											item.set_roadName(obj
													.getString("RoadName"));
											item.set_acc(obj.getInt("Acc"));
											item.set_speed(obj.getDouble("Speed"));
											item.set_runningOrOffTime(obj
													.getString("RunningOrOffTime"));
											item.set_reportTime(ConvertDate(obj
													.getString("ReportTime")));
											item.set_totalMileage(obj
													.getDouble("TotalMileage"));
											item.set_isWarning(obj
													.getBoolean("IsWarning"));
											item.set_warning(obj
													.getString("Warning"));
											// The temperature fields are read only when the
											// object's JSON text contains the key name. Otherwise
											// the item keeps its default values.
											if(obj.toString().contains("IsSupportTemperature")){
												item.setIsSupportTemperature(obj.getBoolean("IsSupportTemperature"));
												item.setDetector1(obj.getString("Detector1"));
												item.setDetector2(obj.getString("Detector2"));
												item.setDetector3(obj.getString("Detector3"));
												item.setDetector4(obj.getString("Detector4"));
											}

											nodeDatas.add(item);
										}
										setMarker();
									} else {
										alert("此租户下没有查询到车辆");
									}
									// Each outcome (data, empty list, error code, parse error,
									// failure) sets toRefresh back to true so the timer resumes.
									toRefresh = true;
								} else {
									alert(json.getString("Message"));
									toRefresh = true;
								}
							} catch (Exception e) {
								alert("数据解析错误");
								toRefresh = true;
								e.printStackTrace();
							}
							closeRequestDialog();
						}

						@Override
						public void onFailure(Throwable error) {
							closeRequestDialog();
							alert("无法连接服务器");
							toRefresh = true;
							closeRequestDialog();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			mDialog.dismiss();
			closeRequestDialog();
		}

	}

	/**
	 * Clears every overlay on the map, then publishes nodeDatas to BaseAppData and refreshes the
	 * main activity's adapter. It then adds one marker per vehicle in list order, so
	 * markerList.get(i) matches nodeDatas.get(i). Callers only reach it with a non-empty list.
	 */
	private void setMarker() {
		aMap.clear();
		markerList.clear();
		BaseAppData.getInstance().setVehicleViewList(nodeDatas);
		MainActivity.adapter.setindex(BaseAppData.getInstance().getUserInfo().index);
		MainActivity.adapter.notifyDataSetChanged();
		for (int i = 0; i < nodeDatas.size(); i++) {
			VehicleView vehicleView = nodeDatas.get(i);
			LatLng latLng = new LatLng(vehicleView.get_latitude(), vehicleView
					.get_longitude());
			String accState = "";
			if (vehicleView.get_acc() == 0) {
				accState = "关";
			} else {
				accState = "开";
			}
			// The temperature line is added only for vehicles that support it. Each detector shows
			// its value, or the placeholder when it is null or the literal text "null". With
			// Detector1 "5.2" and the others null, the line shows 5.2 followed by three
			// placeholders.
			StringBuilder tm=new StringBuilder();
			if(vehicleView.isIsSupportTemperature()){
				tm.append("\n");
				tm.append("温度：");
				tm.append((vehicleView.getDetector1()!=null&&!vehicleView.getDetector1().equals("null"))?vehicleView.getDetector1():"无");
				tm.append("、");
				tm.append((vehicleView.getDetector2()!=null&& !vehicleView.getDetector2().equals("null"))?vehicleView.getDetector2():"无");
				tm.append("、");
				tm.append((vehicleView.getDetector3()!=null && !vehicleView.getDetector3().equals("null"))?vehicleView.getDetector3():"无");
				tm.append("、");
				tm.append((vehicleView.getDetector4()!=null&& !vehicleView.getDetector4().equals("null"))?vehicleView.getDetector4():"无");
			}
			// The title is the licence number plus the shortened report time. Speed 40.0 with Acc
			// 1 and mileage 1200.5 gives snippet lines ending "40.0KM/H", "ACC：开" and "1200.5KM",
			// plus the optional temperature line.
			MarkerOptions markerOption = new MarkerOptions()
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.overbus))
					.position(latLng)
					.title((vehicleView.get_licenceNumber() + "      " + vehicleView.get_reportTime()))
					.snippet("地址：" + vehicleView.get_location()
							+ vehicleView.get_roadName() + "\n车速："
							+ vehicleView.get_speed() + "KM/H\nACC：" + accState
							+ "\n里程：" + vehicleView.get_totalMileage() + "KM"+tm.toString())
					.draggable(true);
			Marker marker = aMap.addMarker(markerOption);
			markerList.add(marker);
		}

		// With a vehicle already chosen, the stored index decides which marker opens and where the
		// camera pans. Otherwise the first vehicle becomes the selection and is written back to
		// user info, while the index is left unchanged.
		if (vehicleCode != null) {
			markerList.get(BaseAppData.getInstance().getUserInfo().index)
					.showInfoWindow();
			LatLng latLng = new LatLng(nodeDatas.get(BaseAppData.getInstance().getUserInfo().index)
					.get_latitude(),
					nodeDatas.get(BaseAppData.getInstance().getUserInfo().index).get_longitude());

			aMap.animateCamera(CameraUpdateFactory
					.changeLatLng(latLng));
		} else {
			vehicleCode = nodeDatas.get(0).get_vehicleCode();
			vehicleName = nodeDatas.get(0).get_licenceNumber();
			BaseAppData.getInstance().getUserInfo().VehicleCode = vehicleCode;
			BaseAppData.getInstance().getUserInfo().VehicleName = vehicleName;
			LatLng latLng = new LatLng(nodeDatas.get(0)
					.get_latitude(), nodeDatas.get(0).get_longitude());

			aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));

			markerList.get(0).showInfoWindow();
		}
	}

	/**
	 * Finds the clicked marker's position in markerList and stores that vehicle's code, name and
	 * index in user info. Returning true marks the click as handled, which is why the info window
	 * is opened explicitly. The fragment's own vehicleCode and vehicleName are not changed here.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		String title = marker.getTitle();
		LogUtil.i("marker id  " + marker.getId());
		for (int i = 0; i < nodeDatas.size(); i++) {
			LogUtil.i("node id  "+i);
			if (marker.equals(markerList.get(i))) {
				BaseAppData.getInstance().getUserInfo().VehicleCode = nodeDatas.get(i).get_vehicleCode();
				BaseAppData.getInstance().getUserInfo().VehicleName = nodeDatas.get(i).get_licenceNumber();
				BaseAppData.getInstance().getUserInfo().index = i;
			}
		}
		marker.showInfoWindow();
		return true;
	}

	// Bounces the marker down from slightly above its position
	public void jumpPoint(final Marker marker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		final LatLng markerLatlng = marker.getPosition();
		Point markerPoint = proj.toScreenLocation(markerLatlng);
		// The start point is 30 pixels above the marker on screen, converted back to map
		// coordinates, so the marker drops into place.
		markerPoint.offset(0, -30);
		final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// Dividing by 1500 spreads the animation over 1.5 s; at 750 ms the interpolator
				// gets 0.5.
				float t = interpolator.getInterpolation((float) elapsed
						/ 1500);
				// A linear blend: t = 0 gives the raised start point and t = 1 the marker's real
				// position.
				double lng = t * markerLatlng.longitude + (1 - t)
						* startLatLng.longitude;
				double lat = t * markerLatlng.latitude + (1 - t)
						* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				// Reposts every 16 ms, about one frame, until the interpolated value reaches 1.0.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * At most one request dialog is held; both request methods show and close it through the two
	 * methods below.
	 */
	private Dialog mDialog = null;

	/**
	 * Dismisses any earlier dialog before building a new one, so two overlapping requests leave
	 * only one dialog. It shows the dialog only when isshow allows, then re-arms isshow.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(getContext(), "正在获取车辆信息");
		if (isshow){
			mDialog.show();
		}
		isshow = true;
	}

	@Override
	public void closeRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * A short toast centred on screen.
	 */
	private void alert(String msg) {
		Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * A value of 16 or more characters is cut to its first 16; for example, a 19-character value
	 * loses its last 3. A shorter or null value is returned unchanged.
	 */
	private String ConvertDate(String value) {
		String result = value;
		if (value != null && value.length() >= 16) {
			result = value.substring(0, 16);
		}
		return result;
	}

	/**
	 * Inflates the popup list once and shares the main activity's adapter. A tap stores the index
	 * first. The rest runs only when markers exist, so a tap before the first load just records
	 * the index and closes the popup.
	 */
	private void initshowSelect() {
		popView = getLayoutInflater().inflate(R.layout.show_select, null);
		ListView listView = popView.findViewById(R.id.list);
		listView.setAdapter(MainActivity.adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				BaseAppData.getInstance().getUserInfo().index = position;
				if (markerList.size() > position) {
					// These fields are read from user info before it is overwritten with the
					// tapped vehicle below.
					vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
					vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
					markerList.get(position).showInfoWindow();
					BaseAppData.getInstance().getUserInfo().VehicleCode = nodeDatas.get(position)
							.get_vehicleCode();
					BaseAppData.getInstance().getUserInfo().VehicleName = nodeDatas.get(position)
							.get_licenceNumber();
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(
							nodeDatas.get(position).get_latitude(), nodeDatas
							.get(position).get_longitude())));
				}
				// window is set only by showSelect, so it is null until the popup has been opened
				// once.
				if (window != null)
					window.dismiss();
			}

		});

	}

	/**
	 * Opens the popup at 70% of the screen width and 60% of its height, centred on the refresh
	 * button; on a 1080 × 1920 screen that is 756 × 1152. The background drawable lets touches
	 * outside dismiss it. The adapter's highlight is then synced with the stored index.
	 */
	private void showSelect() {
		int width = Utils.getScreenWidth(getContext());
		int height = Utils.getScreenHeight(getContext());
		window = new PopupWindow(popView, (int) (width * 0.7), (int) (height * 0.6), true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAtLocation(btnmaprefresh, Gravity.CENTER, 0, 0);
		MainActivity.adapter.setindex(BaseAppData.getInstance().getUserInfo().index);
		MainActivity.adapter.notifyDataSetChanged();
	}

	/**
	 * When a vehicle is chosen, the selection popup opens; otherwise VehicleSelectorActivity
	 * starts. It is started without a request code, so onActivityResult does not receive its
	 * reply.
	 */
	@Override
	public void onSendCmdListener(MainTopClicklistener.MainHostCmd type) {
		if (vehicleCode != null && !vehicleCode.equals("")) {
			showSelect();
		} else {
			startActivity(new Intent(getContext(), VehicleSelectorActivity.class));
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ButterKnife bindings made in onCreateView, since the view is gone.
		unbinder.unbind();
	}
}
