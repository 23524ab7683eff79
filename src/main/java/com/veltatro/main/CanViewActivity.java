/*
 * Screen that registers itself with the application on creation and at once shows a modal notice
 * that the GPS hardware lacks CAN bus support.
 */
package com.veltatro.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.veltatro.AppApplication;
import com.veltatro.BaseActivity;

public class CanViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canview_activity);
		AppApplication.getInstance().addActivity(this);
		showDialog("GPS硬件不支持CAN总线功能,如果您需要本功能,请联系客服.");		
	}
	/**
	 * The confirm button's listener is empty, so pressing it just closes the dialog and leaves
	 * this activity open.
	 */
	private void showDialog(String mess){
		new AlertDialog.Builder(this).setTitle("信息")//设置对话框标题

		.setMessage(mess)//设置显示的内容

		.setNegativeButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮

		@Override

		public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

		}

		}).show();//显示此对话框
	}
	
}
