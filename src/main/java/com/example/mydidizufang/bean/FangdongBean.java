package com.example.mydidizufang.bean;

/** The landlord's house record: its contract pages and its id on the backend. */
public class FangdongBean {
	private String purchaseContrac1, purchaseContrac2, houseId;

	public String getPurchaseContrac1() {
		return purchaseContrac1;
	}

	public String getPurchaseContrac2() {
		return purchaseContrac2;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
}
