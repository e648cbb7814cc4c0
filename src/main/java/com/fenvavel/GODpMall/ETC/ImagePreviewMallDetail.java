/*
 * Shows one preview image in a zoomable view, resolving the "path" and "gcode" extras through
 * ImagePreviewMall.getImageBitmap, which depends on the gallery having set its static activity
 * first.
 */
package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenvavel.GODpMall.R;
import com.fenvavel.GODpMall.customWidget.TouchImageView;

public class ImagePreviewMallDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview_mall_detail);	
		
		TouchImageView img_zoom = (TouchImageView)findViewById(R.id.img_zoom);
		try {
			img_zoom.setImageBitmap(ImagePreviewMall.getImageBitmap(getIntent().getStringExtra("path"), getIntent().getStringExtra("gcode"), img_zoom));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void close_click(View v) {
		finish();
	}
}
