/*
 * Shows a share form with a text field and a preview image, then hands the text, an image file
 * path and a static share URL to the SDK controller. startShare must run first, because it sets
 * the URL and launches the activity. On creation the bundled default image is written to a new
 * file path, and a gallery pick can replace it. A static field holds the current instance, so only
 * one screen stays open, and the close, cancel and back actions finish the activity through it.
 */
package com.telrolia.sdk.sharesdk;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.util.ScreenShoot;
import com.telrolia.sdk.util.Validator;

/**
 * 
 * 分享页面
 *
 */
public class ShareActivity extends BaseActivity{
	
	
	
	/**
	 * Set only by startShare and read when OK is pressed; it is static so it outlives the
	 * launching call.
	 */
	private static String defaultShareUrl; 
	
	private ImageView imageView;

	private EditText shareText;
	
	private Bitmap bitmap = null;
	
	/**
	 * Holds the latest created instance; onCreate finishes the previous one if it is still
	 * running, and the close, cancel and back handlers and the blank-text toast all go through it.
	 */
	private static ShareActivity context;
	/**
	 * File path passed to share; it gets a new path each time a picked image is recompressed.
	 */
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		// Resources are resolved by name at run time, so the layout and ids must exist in the host
		// app's package under these names.
		View layout=inflater.inflate(getResources().getIdentifier("telrolia_share_activity", 
				"layout", getPackageName()), null);
		setContentView(layout);
		// Finishing the earlier instance before storing this one keeps a single share screen open.
		if(context!=null&&!context.isFinishing()){
			ShareActivity.context.finish();
		}
		ShareActivity.context=this;
		initUI();
	}
	
	private void initUI(){
		ImageButton close=(ImageButton)findViewById(getResources().getIdentifier(
				"telrolia_window_close", "id", getPackageName()));
		if(close!=null){
			close.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ShareActivity.context.finish();
				}
			});
		}
		
		shareText = (EditText) findViewById(getResources().getIdentifier(
				"telrolia_share_text", "id", getPackageName()));
		imageView = (ImageView) findViewById(getResources().getIdentifier(
				"telrolia_share_image", "id", getPackageName()));
		// The default preview image is also written to imagePath, so a share made without picking
		// still has a file.
		bitmap = BitmapFactory.decodeResource(this.getResources(), 
				getResources().getIdentifier("telrolia_default_share_img", "drawable", getPackageName()));
		imagePath = ScreenShoot.getFilePath();
		Log.i("----------imagePath---------", imagePath);
		ScreenShoot.compressBmpToFile(bitmap, imagePath);
		imageView.setImageBitmap(bitmap);
		
		Button select = (Button) findViewById(getResources().getIdentifier(
				"telrolia_dialog_button_select", "id", getPackageName()));
		select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 1 is the one onActivityResult checks for.
				ShareActivity.this.startActivityForResult(i, 1);
			}
		});
		
		Button ok = (Button) findViewById(getResources().getIdentifier(
				"telrolia_dialog_button_ok", "id", getPackageName()));
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank text stops the share with a toast; otherwise the URL, the raw text and the
				// current imagePath go to the controller, and any exception is only logged while
				// the activity stays open.
				if(Validator.isBlank(shareText.getText().toString())){
					context.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(context,"请输入分享内容", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				try{
					TelroliaSDK.getController().share(defaultShareUrl, shareText.getText()
							.toString(), imagePath);
				}catch(Exception e){
					Log.e("shareActivity", e.toString());
				}
				
			}
		});
		Button cancel = (Button) findViewById(getResources().getIdentifier(
				"telrolia_dialog_button_cancel", "id", getPackageName()));
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareActivity.context.finish();
			}
		});
		
	}
		 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if(requestCode==1){
				try {
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the picked URI to a file through the MediaStore DATA column. That
					// file is decoded and recompressed to a new path, so the share always gets a
					// file written here. A pick with no file or no image keeps the current image
					// and path; any other failure is only logged.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					Bitmap picked = ScreenShoot.getLoacalBitmap(cursor.getString(column_index));
					if (picked != null) {
						bitmap = picked;
						imagePath = ScreenShoot.getFilePath();
						ScreenShoot.compressBmpToFile(bitmap, imagePath);
						imageView.setImageURI(originalUri);
					}
				} catch (Exception e) {
					android.util.Log.e(null, e.toString());
				}
			}
		}
		
	}

	
	/**
	 * The URL is stored before the activity starts, so it is in place by the time OK can be
	 * pressed.
	 */
	public static void startShare(String shareUrl) {
		defaultShareUrl = shareUrl;
		Intent intent = new Intent(TelroliaSDK.getContext(),
				ShareActivity.class);
		TelroliaSDK.getContext().startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		ShareActivity.context.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null and isRecycled checks stop the preview bitmap from being recycled twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}

	
	
}
