package com.example.mydidizufang;

/**
 * The backend's addresses. The base points at this machine, where the replacement in stubs/ listens.
 */
public class Api {
	public static final String BASE = "http://127.0.0.1:8090/";
	public static final String GetServerTime = BASE + "GetServerTime";
	public static final String SaveUserSet_landor = BASE + "SaveUserSet_landor";
	public static final String UpLoadHouseImgPurchaseContractNameById = BASE + "UpLoadHouseImgPurchaseContractNameById";
}
