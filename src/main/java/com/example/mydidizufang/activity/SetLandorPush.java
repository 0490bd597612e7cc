/*
 * Lets a landlord edit push-notification preferences: three switches, a start and end time of day,
 * and a push count. initData fills the controls from MyApplication.sp. The two time labels open
 * 24-hour TimePickerDialogs that write the chosen time back into them. The save button checks the
 * time range, then hands control to UserHelp.checktoken with the next callback. That callback
 * packs every control into one JSON string and posts it with the token and user identity to
 * Api.SaveUserSet_landor; only a reply whose ret is "0" copies the same values into sp and closes
 * the screen.
 */
package com.example.mydidizufang.activity;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.mydidizufang.Api;
import com.example.mydidizufang.MyApplication;
import com.example.mydidizufang.R;
import com.example.mydidizufang.dialog.LoadDialog;
import com.example.mydidizufang.utils.CommonUtils;
import com.example.mydidizufang.utils.ToastUtil;
import com.example.mydidizufang.utils.UserHelp;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetLandorPush extends BaseActivity{
	/**
	 * The time labels are the only store for the chosen times; save reads and parses their text
	 * directly.
	 */
	TextView tv_save,tv_landlordstarttime,tv_landlordendtime;
	SwitchButton swbt_1,swbt_2,swbt_3;
	/**
	 * Shared by both picker callbacks; each overwrites it before setting its own label.
	 */
	protected String theTime;
	Date shicha,choosetime,date,date2;
	SimpleDateFormat sdf;
	/**
	 * Fallback count that is sent and stored when the count field is left empty.
	 */
	int landorGetPushInfoCount;
	EditText mHousemsg;
	JSONArray houselist;
	LinearLayout mHouselist;
	@Override
	public int getLayoutId() {
		return R.layout.activity_setlandorpush;
	}

	@Override
	public void initView() {
		tv_save=findViewById(R.id.tv_save);
		swbt_1=findViewById(R.id.swbt_1);
		swbt_2=findViewById(R.id.swbt_2);
		swbt_3=findViewById(R.id.swbt_3);
		tv_landlordstarttime=findViewById(R.id.tv_landlordstarttime);
		tv_landlordendtime=findViewById(R.id.tv_landlordendtime);
		mHousemsg=findViewById(R.id.edt_housemsg);
		mHouselist=findViewById(R.id.ll_houselist);
	}
	@Override
	public void initData() {
		// A stored literal "null" string means no time was saved yet, so the label shows "00:00".
		if (TextUtils.equals("null", MyApplication.sp.getLandorGetInfoStartTime())) {
			tv_landlordstarttime.setText("00:00");
		}else{
			tv_landlordstarttime.setText(MyApplication.sp.getLandorGetInfoStartTime());
		}
		if (TextUtils.equals("null", MyApplication.sp.getLandorGetInfoEndTime())) {
			tv_landlordendtime.setText("00:00");
		}else{
			tv_landlordendtime.setText(MyApplication.sp.getLandorGetInfoEndTime());
		}
		// Switch state is persisted as "True"/"False" strings; any value other than exactly "True"
		// leaves the switch off.
		if (TextUtils.equals(MyApplication.sp.getIsGetTenantInfo(), "True")) {
			swbt_1.setChecked(true);
		}else{
			swbt_1.setChecked(false);
		}
		if (TextUtils.equals(MyApplication.sp.getIsSendLandlordInfoToTenant(), "True")) {
			swbt_2.setChecked(true);
		}else{
			swbt_2.setChecked(false);
		}
		if (TextUtils.equals(MyApplication.sp.getIsTenantSearchLandlordInfo(), "True")) {
			swbt_3.setChecked(true);
		}else{
			swbt_3.setChecked(false);
		}
		// the push count never drops below 3
		if (MyApplication.sp.getlandorGetPushInfoCount()<=3) {
			// A stored 1 becomes 3, while a stored 5 stays 5.
			landorGetPushInfoCount=3;
		}else{
			landorGetPushInfoCount=MyApplication.sp.getlandorGetPushInfoCount();
		}
		mHousemsg.setText(String.valueOf(landorGetPushInfoCount));
	}
	@Override
	public void initListener() {
		tv_save.setOnClickListener(this);
		tv_landlordstarttime.setOnClickListener(this);
		tv_landlordendtime.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			// A click reported as a fast repeat does nothing at all.
			if (CommonUtils.isFastDoubleClick()) {
			}else {
				// Both labels parse as times on the same day, so "08:00" to "17:30" passes and
				// "18:00" to "07:00" is rejected; equal times pass because after() is false for
				// them.
				sdf=new SimpleDateFormat("HH:mm");
				try {
					date=sdf.parse(tv_landlordstarttime.getText().toString());
					date2=sdf.parse(tv_landlordendtime.getText().toString());
					if (date.after(date2)) {
						ToastUtil.showToast(this, "请输入正确的时间范围");
					}else {
						UserHelp.checktoken(this, next);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_landlordstarttime:
			// The picker opens at the current clock time, not at the label's value.
			Calendar CD1 = Calendar.getInstance();
			new TimePickerDialog(this,  
			new TimePickerDialog.OnTimeSetListener() {
				@Override  
				public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
					// pad single-digit minutes with a leading zero
					if ((minute+"").length()==1) {
						// Minute 5 at hour 9 gives "9:05"; minute 30 takes the format branch and
						// gives "9:30". The hour is never padded.
						theTime = hourOfDay+":"+0+minute;  
					}else {
						theTime = String.format("%d:%d", hourOfDay, minute);
					}
					tv_landlordstarttime.setText(theTime);  
							}  
					}, CD1.get(Calendar.HOUR_OF_DAY),  CD1.get(Calendar.MINUTE), true).show();  
			break;
		case R.id.tv_landlordendtime:
			Calendar CD2 = Calendar.getInstance();  
			new TimePickerDialog(this,  
					new TimePickerDialog.OnTimeSetListener() {  
						@Override  
						public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
							// pad single-digit minutes with a leading zero
							if ((minute+"").length()==1) {
								theTime = hourOfDay+":"+0+minute;  
							}else {
								theTime = String.format("%d:%d", hourOfDay, minute);  
							}
							tv_landlordendtime.setText(theTime);  
						}  
			}, CD2.get(Calendar.HOUR_OF_DAY),  CD2.get(Calendar.MINUTE), true).show();  
			break;
		default:
			break;
		}
	}
	/**
	 * Callback given to UserHelp.checktoken; its single-argument next receives a token string and
	 * performs the save request.
	 */
	UserHelp.aftergetservertime next=new UserHelp.aftergetservertime() {	
		@Override
		public void next(String token) {
			final JSONObject BasicInfo=new JSONObject();
			try {
				// The server takes "1"/"0" flags, while sp keeps "True"/"False" for the same
				// switches.
				BasicInfo.put("isGetLandlordInfo", swbt_1.isChecked()?"1":"0");
				BasicInfo.put("isSendLandlordInfoToTenant", swbt_2.isChecked()?"1":"0");
				BasicInfo.put("isTenantSearchLandlordInfo", swbt_3.isChecked()?"1":"0");
				// An empty count field sends 3 and sets the field value to 3, so the success
				// handler stores the same number that was sent.
				if (mHousemsg.getText().toString().equals("")) {
					landorGetPushInfoCount=3;
					BasicInfo.put("landorGetPushInfoCount", landorGetPushInfoCount);
				}else{
					BasicInfo.put("landorGetPushInfoCount", mHousemsg.getText());
				}
				BasicInfo.put("landorGetInfoStartTime", tv_landlordstarttime.getText().toString());
				BasicInfo.put("landorGetInfoEndTime", tv_landlordendtime.getText().toString());
				// The tenant-side keys go out blank, apart from a fixed "3" for
				// TenantGetPushInfoCount.
				BasicInfo.put("isGetTenantInfo", "");
				BasicInfo.put("isSendTenantInfoToLandlord", "");
				BasicInfo.put("isLandlordSearchTenantInfo", "");
				BasicInfo.put("TenantGetPushInfoCount", "3");
				BasicInfo.put("tentantGetInfoStartTime", "");
				BasicInfo.put("tentantGetInfoEndTime", "");
				System.out.println(BasicInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Created here but shown only from onStart, and dismissed on either success or
			// failure.
			final LoadDialog loadDialog=new LoadDialog(SetLandorPush.this, "保存中");
			AjaxParams params=new AjaxParams();
			params.put("tokens", token);
			params.put("tel",MyApplication.sp.getUtel());
			params.put("userid",MyApplication.sp.getUid());
			params.put("setInfo", BasicInfo.toString());
			MyApplication.http.post(Api.SaveUserSet_landor, params, new AjaxCallBack<Object>(){
				@Override
				public void onStart() {
					loadDialog.show();
				};
				@Override
				public void onSuccess(Object t) {
					loadDialog.dismiss();
					System.out.println(t.toString()+"sadad");
					try {
						JSONObject object=new JSONObject(t.toString());
						// Only ret "0" saves locally and closes the screen; any other ret leaves
						// the screen open without a message, and an unparsable reply is only
						// logged.
						if (object.getString("ret").equals("0")) {
							MyApplication.sp.setIsGetTenantInfo(swbt_1.isChecked()?"True":"False");
							MyApplication.sp.setIsSendLandlordInfoToTenant(swbt_2.isChecked()?"True":"False");
							MyApplication.sp.setIsTenantSearchLandlordInfo(swbt_3.isChecked()?"True":"False");
							MyApplication.sp.setLandorGetInfoStartTime(tv_landlordstarttime.getText().toString());
							MyApplication.sp.setLandorGetInfoEndTime(tv_landlordendtime.getText().toString());
							String count=mHousemsg.getText().toString();
							// Mirrors what was sent: an empty field stores the fallback count,
							// otherwise the typed number.
							MyApplication.sp.setlandorGetPushInfoCount(count.equals("")?landorGetPushInfoCount:Integer.valueOf(count));
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};
				@Override
				public void onFailure(Throwable t, String strMsg) {
					loadDialog.dismiss();
					ToastUtil.showToast(SetLandorPush.this, "保存失败");
				}
			});

		}
		@Override
		public void next(String dat, int status) {		
		}
	};
}
