/*
 * Holds app-wide state in one lazily created instance: a login flag, the user's ticket record and
 * a shared vehicle list. getInstance creates that instance on its first call and returns the same
 * object afterwards.
 */
package com.veltatro;

import com.veltatro.entity.TicketEntity;
import com.veltatro.entity.VehicleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局单例，用于存储和共享数据。
 */
public class BaseAppData {
	private boolean isUserLogin = false;


	private TicketEntity userInfo;

	public List<VehicleView> nodeDatas = new ArrayList<>();
	private static BaseAppData instance;

	private BaseAppData() {

	}

	public static BaseAppData getInstance() {
		if (instance == null) {
			instance = new BaseAppData();
		}
		return instance;
	}

	public TicketEntity getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(TicketEntity userInfo) {
		this.userInfo = userInfo;
	}

	public boolean isUserLogin() {
		return isUserLogin;
	}

	public void setUserLogin(boolean isUserLogin) {
		this.isUserLogin = isUserLogin;
	}

	/**
	 * @description 设置车辆列表
	 */
	public void setVehicleViewList(List<VehicleView> vehicleViewList) {
		// Stores the caller's list itself, so later changes to that list show through
		// getVehicleViewList.
		this.nodeDatas = vehicleViewList;
	}

	/**
	 * @description 获取车辆列表
	 * @return
	 */
	public List<VehicleView> getVehicleViewList() {
		return nodeDatas;
	}
}
