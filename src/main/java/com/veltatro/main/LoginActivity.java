/*
 * Login screen that pre-fills the fields from saved preferences and posts the user name with an
 * MD5 hash of the password as JSON. On success it stores the returned user, ticket and tenant data
 * in preferences and BaseAppData. It then opens the main screen or a tenant selector, depending on
 * how many tenants came back. The isnologin flag is cleared only on success, and onDestroy uses it
 * to decide whether the whole process exits.
 */
package com.veltatro.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.veltatro.AppApplication;
import com.veltatro.BaseActivity;
import com.veltatro.BaseAppData;
import com.veltatro.entity.TicketEntity;
import com.veltatro.main.tab.MainActivity;
import com.veltatro.syns.http.AsyncHttpClient;
import com.veltatro.syns.http.AsyncHttpResponseHandler;
import com.veltatro.utils.LogUtil;
import com.veltatro.utils.NetworkUtils;
import com.veltatro.utils.PreferencesUtils;
import com.veltatro.utils.StringUtils;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户登录的界面
 * 
 */
public class LoginActivity extends BaseActivity {

	private EditText mLoginUserName;
	private EditText mLoginPwd;
	private Button mBtnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_activity);

		AppApplication.getInstance().addActivity(this);

		initView();

		// With no network, the Wi-Fi settings screen is opened on top, and the login screen stays
		// underneath.
		if (NetworkUtils.isNetworkAvaliable(this) == false) {
			Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
			startActivity(wifiSettingsIntent);
		}
	}

	/**
	 * initialize the control
	 * */
	private void initView() {
		mLoginUserName = findViewById(R.id.login_username);
		mLoginPwd = findViewById(R.id.login_pwd);
		mBtnLogin = findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(listener);
		// The empty defaults leave both fields blank when nothing was saved before.
		String rememberName = PreferencesUtils.getStringPreference(this,
				"UserName", "");
		String rememberPwd = PreferencesUtils.getStringPreference(this,
				"Password", "");
		LogUtil.i("this is a test rememberName is " + rememberName);

		mLoginUserName.setText(rememberName);
		mLoginPwd.setText(rememberPwd);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				submit();
				break;
			default:
				break;
			}
		}
	};

	/** 提交的方法提 */
	private void submit() {
		// validate
		final String userName = mLoginUserName.getText().toString();
		final String passWord = mLoginPwd.getText().toString();
		// An empty field only becomes focusable; no message is shown and no request is sent.
		if (userName == null || userName.equals("")) {
			mLoginUserName.setFocusable(true);
			mLoginUserName.setFocusableInTouchMode(true);
			return;
		}
		if (passWord == null || passWord.equals("")) {
			mLoginPwd.setFocusable(true);
			mLoginPwd.setFocusableInTouchMode(true);
			return;
		}

		// The progress dialog opens before the request. Each later path (success, server error,
		// parse error, network failure, setup exception) dismisses it.
		showRequestDialog("正在登录");

		try {
			AsyncHttpClient client = new AsyncHttpClient();
			JSONObject params = new JSONObject();
			params.put("UserName", userName);
			// Only the hash goes over the wire, while the typed password itself is what gets saved
			// to preferences after a successful login.
			params.put("Password", StringUtils.EncodeMD5(passWord));
			// getBytes with a named charset can throw UnsupportedEncodingException, which the
			// outer catch handles by closing the dialog.
			byte[] bt = params.toString().getBytes("utf-8");
			ByteArrayEntity bytentity = new ByteArrayEntity(bt);
			client.post(this,
					"http://service.example/WCFService/AndroidService.svc/LoginNormal", bytentity,
					"application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(String content) {
							try {
								JSONObject obj = new JSONObject(content);

								int RetCode = obj.getInt("ResultCode");
								// ResultCode 1 means success; any other value shows the server's
								// Message text.
								if (RetCode == 1) {
									// Cleared before finish() runs below, so onDestroy does not
									// end the process after a successful login.
									isnologin = false;
									LogUtil.i("this is a test userName is "
											+ userName);
									PreferencesUtils.setStringPreferences(
											LoginActivity.this, "UserName",
											userName);
									PreferencesUtils.setStringPreferences(
											LoginActivity.this, "Password",
											passWord);
									// ResultData arrives as a JSON string and is parsed here for
									// the user fields. The raw string is also saved and later
									// parsed again for the tenant list.
									JSONObject result = new JSONObject(obj
											.getString("ResultData"));
									String usercode = result
											.getString("UserCode");
									String username = result
											.getString("RealName");
									String ticket = obj.getString("Ticket");
									TicketEntity ticketEntity = new TicketEntity();
									ticketEntity.UserCode = usercode;
									ticketEntity.UserName = username;
									ticketEntity.Ticket = ticket;
									ticketEntity.ResultData = obj
											.getString("ResultData");
									PreferencesUtils.setStringPreferences(
											LoginActivity.this, "UserCode",
											ticketEntity.UserCode);
									PreferencesUtils.setStringPreferences(
											LoginActivity.this, "RealName",
											ticketEntity.UserName);
									PreferencesUtils.setStringPreferences(
											LoginActivity.this, "Ticket",
											ticketEntity.Ticket);
									PreferencesUtils.setStringPreferences(
											LoginActivity.this, "ResultData",
											ticketEntity.ResultData);
									String tanantList = ticketEntity.ResultData;
									mDialog.dismiss();
									// With no tenant data, the dialog closes but nothing
									// navigates, so the user stays on this screen.
									if (tanantList == null || tanantList == ""
											|| tanantList == "null") {// 当租户列表为空时，代表用户未被分配在任何租户内
									} else  {

										JSONObject objLit = new JSONObject(tanantList);
										JSONArray jsonArr = new JSONArray(objLit.getString("Tenants"));
										// Exactly one tenant is stored as the current tenant and
										// leads straight to MainActivity. Zero or several tenants
										// go to TanantSelectorActivity with the tenant fields
										// unset.
										if (jsonArr.length() == 1) {
											for (int i = 0; i < jsonArr.length(); i++) {
												JSONObject json = jsonArr.getJSONObject(i);
												PreferencesUtils.setStringPreferences(LoginActivity.this, "TenantCode", json.getString("TenantCode"));
												PreferencesUtils.setStringPreferences(LoginActivity.this, "TenantName", json.getString("TenantName"));
												ticketEntity.TenantCode = json.getString("TenantCode");
												ticketEntity.TenantName = json.getString("TenantName");
											}
											// Set before startActivity so the next screen can read
											// the logged-in user from BaseAppData.
											BaseAppData.getInstance().setUserInfo(ticketEntity);
											Intent intent = new Intent(LoginActivity.this, MainActivity.class);
											startActivity(intent);
											finish();
										} else {
											BaseAppData.getInstance()
													.setUserInfo(ticketEntity);
											Intent intent = new Intent(
													LoginActivity.this,
													TanantSelectorActivity.class);
											startActivity(intent);
											finish();
										}

									}

								} else {
									mDialog.dismiss();
									alert(obj.getString("Message"));
								}
							} catch (Exception e) {
								alert("应用解析错误");
								mDialog.dismiss();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							mDialog.dismiss();
							alert("网络无法连接");
						}
					});
		} catch (Exception e) {
			mDialog.dismiss();
		}
	}

	/**
	 * Stays true until the server accepts a login.
	 */
	boolean isnologin = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving this screen without logging in, for example with back, ends the whole process.
		if (isnologin) {
			System.exit(0);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a child view hides the soft keyboard, using the password
		// field's window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mLoginPwd.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
}
