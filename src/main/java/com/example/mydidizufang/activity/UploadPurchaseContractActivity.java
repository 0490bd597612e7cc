/*
 * Lets the user replace the two page images of a house's purchase contract and upload them.
 * Tapping a page records which page is being edited and opens a popup that launches the system
 * album. onActivityResult shows the chosen picture and makes it the only item in
 * Bimp.tempSelectBitmap (first page) or Bimp.tempSelectBitmap2 (last page). Save runs a token
 * check through UserHelp.checktoken, then next uploads page one with uptype 1 and next2 uploads
 * page two with uptype 2. When both pages are pending, next's success starts next2, and result
 * code 4 is set only after both succeed.
 */
package com.example.mydidizufang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mydidizufang.Api;
import com.example.mydidizufang.MyApplication;
import com.example.mydidizufang.R;
import com.example.mydidizufang.dialog.LoadDialog;
import com.example.mydidizufang.photountil.BitmapUtil;
import com.example.mydidizufang.photountil.Photo;
import com.example.mydidizufang.utils.Bimp;
import com.example.mydidizufang.utils.FileUtils;
import com.example.mydidizufang.utils.ImageItem;
import com.example.mydidizufang.utils.ToastUtil;
import com.example.mydidizufang.utils.UserHelp;
import com.example.mydidizufang.view.PhotoPopuWindow;

import java.io.ByteArrayInputStream;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购房合同
 * 
 */
public class UploadPurchaseContractActivity extends BaseActivity{
	/**
	 * Inflated on its own in initView and used only as the anchor passed to the popup's
	 * showAtLocation.
	 */
	private View parentView;
	/**
	 * Replaced on every page tap, so clickListener always dismisses the most recently shown popup.
	 */
	private PhotoPopuWindow pop = null;
	ImageView img_firstpage,img_lastpage;
	TextView tv_save_upcontract;
	ImageView mBack;
	/**
	 * Null until a page is tapped; onActivityResult reads only isfirst, and false sends the
	 * picture to the last page.
	 */
	Boolean isfirst,islast;//第一张，第二张
	/**
	 * Counts successful uploads while both pages are pending; the screen closes when it reaches 2.
	 */
	int count = 0;
	/**
	 * sendfirst and sendtwo become true once a picture is chosen for that page and are not reset
	 * on this screen.
	 */
	Boolean sendfirst = false;
	Boolean sendtwo = false;
	/**
	 * Set by any album or capture result; without it, save just closes the screen.
	 */
	Boolean isalter = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_lessecontract:
			finish();
			break;
		case R.id.img_firstpage:
			isfirst = true;
			islast = false;
			pop = new PhotoPopuWindow(this, clickListener);
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.img_lastpage:
			isfirst = false;
			islast = true;
			pop = new PhotoPopuWindow(this, clickListener);
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_save_upcontract:
			if(isalter){
				// Example: only the first page was changed, so tempSelectBitmap has 1 item and
				// tempSelectBitmap2 has 0; only next runs, and because sendtwo is false its
				// success closes the screen directly.
				if(Bimp.tempSelectBitmap.size()==0 && Bimp.tempSelectBitmap2.size()==0  ){
					ToastUtil.showToast(UploadPurchaseContractActivity.this, "请选择照片");
				}else if(Bimp.tempSelectBitmap.size()!=0&&Bimp.tempSelectBitmap2.size()==0){
					if (sendfirst) {
						UserHelp.checktoken(UploadPurchaseContractActivity.this, next);
					}
				}else if(Bimp.tempSelectBitmap.size()==0&&Bimp.tempSelectBitmap2.size()!=0){
					if (sendtwo) {
						UserHelp.checktoken(UploadPurchaseContractActivity.this, next2);
					}
				}else if(Bimp.tempSelectBitmap.size()!=0&&Bimp.tempSelectBitmap2.size()!=0){
					// With both pages chosen, only the first-page upload is started here; the last
					// page follows from its success handler. count starts again for each save.
					count = 0;
					UserHelp.checktoken(UploadPurchaseContractActivity.this, next);
				}
			}else{
				// No picture was picked since opening, so nothing is uploaded.
				finish();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_upload_purchase_contract;
	}

	@Override
	public void initView() {
		parentView = getLayoutInflater().inflate(R.layout.activity_upload_purchase_contract, null);
		img_firstpage = findViewById(R.id.img_firstpage);
		img_lastpage = findViewById(R.id.img_lastpage);
		tv_save_upcontract = findViewById(R.id.tv_save_upcontract);
		mBack = findViewById(R.id.img_lessecontract);
	}
	@Override
	public void initData() {
		// Loads the images currently stored on MyApplication.fangdong into both page views.
		MyApplication.fb.displayImage(MyApplication.fangdong.getPurchaseContrac1(), img_firstpage, MyApplication.leaseContract1);
		MyApplication.fb.displayImage(MyApplication.fangdong.getPurchaseContrac2(), img_lastpage, MyApplication.leaseContract2);
	}
	@Override
	public void initListener() {
		img_firstpage.setOnClickListener(this);
		img_lastpage.setOnClickListener(this);
		tv_save_upcontract.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
	/**
	 * Opens the album with request code 1, so the result is handled by case 1 of onActivityResult.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
			Photo.systemPhotoAlbum(UploadPurchaseContractActivity.this, 1);
			pop.dismiss();
	}
};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 0 expects a Bitmap in the "data" extra; code 1 expects an image URI from the album.
		switch (requestCode) {
		case 0:
			// A cancelled capture leaves both pages unchanged.
			if(resultCode == RESULT_OK){  
		        try {  
		        	isalter = true;
		            // The current time in milliseconds becomes the name passed to
		            // FileUtils.saveBitmap.
		            String fileName = String.valueOf(System.currentTimeMillis());  
		            if(data != null){
		                Bitmap bm = (Bitmap) data.getExtras().get("data");  
		                FileUtils.saveBitmap(bm, fileName);  
		                if(isfirst){
		                	img_firstpage.setImageBitmap(bm);
		                	ImageItem takePhoto = new ImageItem();  
		                  	takePhoto.setBitmap(bm);
		                  	// Clearing before adding keeps each list at one item at most, so each
		                  	// upload sends a single image.
		                  	Bimp.tempSelectBitmap.clear();
		                  	Bimp.tempSelectBitmap.add(takePhoto);
		                  	sendfirst = true;
		                }else{
		                	img_lastpage.setImageBitmap(bm);
		                	ImageItem takePhoto = new ImageItem();  
		                  	takePhoto.setBitmap(bm);
		                  	Bimp.tempSelectBitmap2.clear();
		                  	Bimp.tempSelectBitmap2.add(takePhoto);
		                  	sendtwo = true;
		                }
		            }
		        } catch (Exception e) {  
		        	e.printStackTrace();
		        }  
			}  
			break;
		case 1:
		    try {  
		    	isalter = true;
		    		String[] proj = { MediaStore.Images.Media.DATA };  		  
		    		 // Resolves the returned URI to a file path through the DATA column of the
		    		 // first row.
		    		 Cursor cursor = managedQuery(data.getData(), proj, null, null, null);  
		    		 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
		    		 cursor.moveToFirst();  
		    		String url = cursor.getString(column_index); 
		    		if(isfirst){
		    			img_firstpage.setImageBitmap(Photo.getBitmapByWidth(url, 200, 1));
		    			ImageItem takePhoto = new ImageItem();  
		              	// Decodes the file a second time, so the upload item and the shown image
		              	// are separate bitmaps.
		              	takePhoto.setBitmap(Photo.getBitmapByWidth(url, 200, 1));
		              	Bimp.tempSelectBitmap.clear();
		              	Bimp.tempSelectBitmap.add(takePhoto);
		              	sendfirst = true;
		            }else{
		            	img_lastpage.setImageBitmap(Photo.getBitmapByWidth(url, 200, 1));
		            	ImageItem takePhoto = new ImageItem();  
		              	takePhoto.setBitmap(Photo.getBitmapByWidth(url, 200, 1));
		              	Bimp.tempSelectBitmap2.clear();
		              	Bimp.tempSelectBitmap2.add(takePhoto);
		              	sendtwo = true;
		            }
		    } catch (Exception e) {  
		    	e.printStackTrace();
		    }  
				break;

		default:
			break;
		}
	}
	/**
	 * Uploads the first page; it is started by save, and its success may chain next2.
	 */
	UserHelp.aftergetservertime next = new UserHelp.aftergetservertime() {
		
		@Override
		public void next(String token, int flag) {
		}
		
		@Override
		public void next(String token) {
			// The dialog is shown in onStart and dismissed in both onSuccess and onFailure.
			final LoadDialog loadDialog = new LoadDialog(UploadPurchaseContractActivity.this, "上传中");
			    AjaxParams ps = new AjaxParams();
				ps.put("tokens", token);
				Log.i("token", token);
				ps.put("tel", MyApplication.sp.getUtel());
				ps.put("userid", MyApplication.sp.getUid());
				ps.put("place", MyApplication.sp.getCityChar());
				// Sends the stored houseId; the houseId in a successful reply is written back for
				// later uploads.
				ps.put("houseId", MyApplication.fangdong.getHouseId());
				ps.put("uptype", 1+"");
				// Runs at most once in practice, because onActivityResult keeps this list to one
				// item.
				for (int i = 0; i <Bimp.tempSelectBitmap.size(); i++) {
					String photo_name = System.currentTimeMillis() + ".jpg";
					Bitmap bitmap =Bimp.tempSelectBitmap.get(i).getBitmap();
					byte[] datas = BitmapUtil.bitmap2Bytes(bitmap);
					ByteArrayInputStream isBm = new ByteArrayInputStream(datas);
					ps.put("imageUpLoads", isBm, photo_name, "image/jpg");
				}
				MyApplication.http.post(Api.UpLoadHouseImgPurchaseContractNameById, ps , new AjaxCallBack<String>() {
					@Override
					public void onStart() {
					    loadDialog.show();  
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						loadDialog.dismiss();
						Log.i("mes", t);
						JSONObject ob;
						try {
							ob = new JSONObject(t);
							// Only ret "0" counts as success; any other value leaves the screen
							// open with the dialog dismissed.
							if (TextUtils.equals("0", ob.getString("ret"))) {
								// When a last page is also pending, its upload goes through its
								// own token check.
								if (sendtwo) {
									UserHelp.checktoken(UploadPurchaseContractActivity.this, next2);
								}
								MyApplication.fangdong.setHouseId(ob.getString("houseId"));
								// Example with both pages pending: this success makes count 1,
								// next2's success makes it 2, and only then is result 4 set and
								// the screen finished.
								if (sendfirst&&sendtwo) {
									count++;
									Log.i("ciunt2", count+"");
									if(count==2){
										Intent intent = new Intent();
										setResult(4, intent);
										finish();
									}
								}else{
									Intent intent = new Intent();
									setResult(4, intent);
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable t, String strMsg) {
						ToastUtil.showToast(UploadPurchaseContractActivity.this, strMsg);
						loadDialog.dismiss();
					}
				});
			
		}
	};
	/**
	 * Same request as next but with uptype 2 and the last-page list; it is started from save or
	 * from next's success.
	 */
	UserHelp.aftergetservertime next2 = new UserHelp.aftergetservertime() {
		
		@Override
		public void next(String token, int flag) {
			
		}
		
		@Override
		public void next(String token) {
			final LoadDialog loadDialog = new LoadDialog(UploadPurchaseContractActivity.this, "上传中");
			    AjaxParams ps = new AjaxParams();
				ps.put("tokens", token);
				Log.i("token", token);
				ps.put("tel", MyApplication.sp.getUtel());
				ps.put("userid", MyApplication.sp.getUid());
				ps.put("place", MyApplication.sp.getCityChar());
				ps.put("houseId", MyApplication.fangdong.getHouseId());
				ps.put("uptype", 2+"");
				String photo_name = System.currentTimeMillis() + ".jpg";
				// Reads index 0 directly, so tempSelectBitmap2 must be non-empty; both callers
				// only start it when a last page was chosen.
				Bitmap bitmap =Bimp.tempSelectBitmap2.get(0).getBitmap();
				byte[] datas = BitmapUtil.bitmap2Bytes(bitmap);
				ByteArrayInputStream isBm = new ByteArrayInputStream(datas);
				ps.put("imageUpLoads", isBm, photo_name, "image/jpg");
				MyApplication.http.post(Api.UpLoadHouseImgPurchaseContractNameById, ps , new AjaxCallBack<String>() {
					@Override
					public void onStart() {
					    loadDialog.show();  
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						loadDialog.dismiss();
						Log.i("mes", t);
						JSONObject ob;
						try {
							ob = new JSONObject(t);
							if (TextUtils.equals("0", ob.getString("ret"))) {
								MyApplication.fangdong.setHouseId(ob.getString("houseId"));
								// Shares count with next, so finishing waits for whichever of the
								// two uploads succeeds second.
								if (sendfirst&&sendtwo) {
									count++;
									Log.i("ciunt2", count+"");
									if(count==2){
										Intent intent = new Intent();
										setResult(4, intent);
										finish();
									}
								}else{
									Intent intent = new Intent();
									setResult(4, intent);
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable t, String strMsg) {
						ToastUtil.showToast(UploadPurchaseContractActivity.this, strMsg);
						loadDialog.dismiss();
					}
				});
			
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp's lists are shared through the class rather than this screen, so they are emptied
		// here and Bimp.max is set to 0 before another screen uses them.
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectBitmap2.clear();
		Bimp.max = 0;
	}

}
