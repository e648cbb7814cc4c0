/*
 * Shows a swipeable full-screen gallery of preview images for one product code. onCreate reads the
 * code from the intent and starts a background POST that returns a JSON array whose entries carry
 * "title" and "path". When that array parses, setup_start stores it, attaches the pager adapter
 * and jumps to the requested page. Each page gets its bitmap from getImageBitmap, which reads a
 * file from the external cache or else starts an AsyncDownloadImage that fills the view later. The
 * static activity and dialog fields are shared with that static downloader and with the detail
 * screen. Tag-coded buttons toggle the overlay menu, change page, open the zoom screen or close.
 */
package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvavel.GODpMall.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePreviewMall extends Activity {
	/**
	 * Set by setup_start only after the JSON parses; getImageBitmap reads its external cache
	 * directory, so it must be set before any image is requested.
	 */
	static Activity activity;
	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	/**
	 * Null until the image-info JSON arrives; the adapter's page count, the title and counter
	 * labels and the next-page check all read it.
	 */
	JSONArray jArrayList;
	/**
	 * Sent in the request's query string and used as the prefix of every cache file name for this
	 * product.
	 */
	String gcode;
	
	/**
	 * Static so the static AsyncDownloadImage can show and cancel it; each new gallery screen
	 * replaces the instance.
	 */
	static ProgressDialog dialog_mallimg_loading;
	// Hides the menu automatically two seconds after the screen opens
	public CountDownTimer timer = new CountDownTimer(2000, 1) {

		public void onTick(long millisUntilFinished) {

		}

		public void onFinish() {

			menu_toggle();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview_mall);	
		// A missing extra yields null, which string concatenation turns into the text "null" in
		// the URL and in cache names.
		gcode = getIntent().getStringExtra("_gcode");
		// setup_start runs later from onPostExecute on the UI thread, after onCreate has returned,
		// so viewPager below is already assigned by then.
		new AsyncGetImageInfo().execute(0);
		dialog_mallimg_loading = new ProgressDialog(this);
		dialog_mallimg_loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog_mallimg_loading.setMessage("미리보기 이미지 불러오는 중");
		
		viewPager=(ViewPager) findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {
					((TextView)findViewById(R.id.tv_title)).setText(jArrayList.getJSONObject(position).getString("title"));
					((TextView)findViewById(R.id.tv_no)).setText(String.format("%d/%d", position+1, jArrayList.length()));
				}
				catch (Exception e) {
				}
				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		timer.start();
		
	}
	/**
	 * A null result does nothing; malformed JSON is printed and leaves the pager without an
	 * adapter.
	 */
	private void setup_start(String result) {
		if (result != null) {
			try {
				jArrayList = new JSONArray(result);
				activity = this;
				
				// A "position" past the array's end makes getJSONObject throw after the adapter is
				// set; the catch below absorbs it and the labels stay unset.
				int position = getIntent().getIntExtra("position", 0);
				adapter = new FullScreenImageAdapter(ImagePreviewMall.this);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(position);
				((TextView)findViewById(R.id.tv_title)).setText(jArrayList.getJSONObject(position).getString("title"));
				((TextView)findViewById(R.id.tv_no)).setText(String.format("%d/%d", position+1, jArrayList.length()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Loads the image from the external cache; when it is not cached yet, it is downloaded in the
	// background and shown in target once it arrives
	public static Bitmap getImageBitmap(String url, String gcode, ImageView target) {
		// Example: url ".../img/a1.jpg" with gcode "G7" gives "G7_a1.jpg"; only the last path
		// segment is kept, so equal file names in different folders share one cache file per
		// gcode.
		String fileName = String.format("%s_%s", gcode, new File(url).getName());
		Log.i("img_fname", fileName);
		File imgFile = new File(String.format("%s/%s", activity.getExternalCacheDir(), fileName));
		if (imgFile.exists()) {
			Log.d("exist", "yes");
		    try {
				// An undecodable file makes decodeFile return null, which is what the caller
				// receives.
				return BitmapFactory.decodeFile(imgFile.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				// The calling UI thread does not wait: null is returned now, and the
				// download's result goes to target. A failed download leaves it without an image.
				new AsyncDownloadImage(url, imgFile, target).execute(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Only touches that the pager and buttons do not consume reach here; they are logged and
	 * passed on unchanged.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			Log.i("touch", "click");
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The view's tag must be a string that parses as an integer: 0 toggles the menu, 1 goes back,
	 * 2 goes forward, 3 opens the zoom screen, 9 closes; other values do nothing.
	 */
	public void testClick(View v) {
		switch (Integer.valueOf((String) v.getTag())) {
			case 0:
				menu_toggle();
				break;
			case 1: {
					int position = viewPager.getCurrentItem() - 1;
					// On the first page the target is -1, so a toast is shown instead of moving.
					if (position >= 0) {
						viewPager.setCurrentItem(position);
					}
					else {
						Toast.makeText(getApplicationContext(), "첫 페이지 입니다.", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 2: {
					int position = viewPager.getCurrentItem() + 1;
					// With 5 entries, page 4 gives target 5, which is not below 5, so the toast
					// appears.
					if (jArrayList.length() > position) {
						viewPager.setCurrentItem(position);
					}
					else {
						Toast.makeText(getApplicationContext(), "마지막 페이지 입니다.", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 3: 
					Toast.makeText(getApplicationContext(), "두 손가락을 이용해 이미지를 \n확대/축소할 수 있습니다.", Toast.LENGTH_SHORT).show();
					try {
						final int position = viewPager.getCurrentItem();
						JSONObject jObj = jArrayList.getJSONObject(position);
						
						// Passing the same path and gcode lets the detail screen resolve the
						// identical cache file name.
						Intent i = new Intent(getApplicationContext(), ImagePreviewMallDetail.class);
						i.putExtra("path", jObj.getString("path"));
						i.putExtra("gcode", gcode);
						startActivity(i);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				break;
			case 9:
				finish();
				break;
		}
	}
	
	/**
	 * The current state is taken from the top bar alone; hiding slides the top bar up 50dp, the
	 * side images 39dp outward and the bottom button down 50dp over 200 ms, and showing plays the
	 * same moves in reverse.
	 */
	public void menu_toggle() {
		if (((RelativeLayout)findViewById(R.id.toggle_menu_top)).getVisibility() == View.VISIBLE) {
			TranslateAnimation ani1 = new TranslateAnimation(0, 0, 0, -getPX(50));
			ani1.setDuration(200);
			// Fill-after keeps each view at its animation's end offset once the 200 ms run
			// finishes.
			ani1.setFillAfter(true);
			((RelativeLayout)findViewById(R.id.toggle_menu_top)).startAnimation(ani1);
			((RelativeLayout)findViewById(R.id.toggle_menu_top)).setVisibility(View.INVISIBLE);
			
			TranslateAnimation ani2 = new TranslateAnimation(0, -getPX(39), 0, 0);
			ani2.setDuration(200);
			ani2.setFillAfter(true);
			((ImageView)findViewById(R.id.toggle_menu_left)).startAnimation(ani2);
			((ImageView)findViewById(R.id.toggle_menu_left)).setVisibility(View.INVISIBLE);
			
			TranslateAnimation ani3 = new TranslateAnimation(0, getPX(39), 0, 0);
			ani3.setDuration(200);
			ani3.setFillAfter(true);
			((ImageView)findViewById(R.id.toggle_menu_right)).startAnimation(ani3);
			((ImageView)findViewById(R.id.toggle_menu_right)).setVisibility(View.INVISIBLE);
			
			TranslateAnimation ani4 = new TranslateAnimation(0, 0, 0, getPX(50));
			ani4.setDuration(200);
			ani4.setFillAfter(true);
			((Button)findViewById(R.id.toggle_menu_btm)).startAnimation(ani4);
			((Button)findViewById(R.id.toggle_menu_btm)).setVisibility(View.INVISIBLE);
			((Button)findViewById(R.id.toggle_menu_btm)).setClickable(false);
			
			((Button)findViewById(R.id.toggle_menu_left_btn)).setVisibility(View.INVISIBLE);
			((Button)findViewById(R.id.toggle_menu_left_btn)).setClickable(false);
			((Button)findViewById(R.id.toggle_menu_right_btn)).setVisibility(View.INVISIBLE);
			((Button)findViewById(R.id.toggle_menu_right_btn)).setClickable(false);
		}
		else {
			TranslateAnimation ani2 = new TranslateAnimation(0, 0, -getPX(50), 0);
			ani2.setDuration(200);
			ani2.setFillAfter(true);
			((RelativeLayout)findViewById(R.id.toggle_menu_top)).startAnimation(ani2);
			((RelativeLayout)findViewById(R.id.toggle_menu_top)).setVisibility(View.VISIBLE);
			
			TranslateAnimation ani1 = new TranslateAnimation(-getPX(39), 0, 0, 0);
			ani1.setDuration(200);
			ani1.setFillAfter(true);
			((ImageView)findViewById(R.id.toggle_menu_left)).startAnimation(ani1);
			((ImageView)findViewById(R.id.toggle_menu_left)).setVisibility(View.VISIBLE);
			
			TranslateAnimation ani3 = new TranslateAnimation(getPX(39), 0, 0, 0);
			ani3.setDuration(200);
			ani3.setFillAfter(true);
			((ImageView)findViewById(R.id.toggle_menu_right)).startAnimation(ani3);
			((ImageView)findViewById(R.id.toggle_menu_right)).setVisibility(View.VISIBLE);
			
			TranslateAnimation ani4 = new TranslateAnimation(0, 0, getPX(50), 0);
			ani4.setDuration(200);
			ani4.setFillAfter(true);
			((Button)findViewById(R.id.toggle_menu_btm)).startAnimation(ani4);
			((Button)findViewById(R.id.toggle_menu_btm)).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.toggle_menu_btm)).setClickable(true);
			
			((Button)findViewById(R.id.toggle_menu_left_btn)).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.toggle_menu_left_btn)).setClickable(true);
			((Button)findViewById(R.id.toggle_menu_right_btn)).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.toggle_menu_right_btn)).setClickable(true);
		}
	}
	
	/**
	 * Converts density-independent pixels by truncation, e.g. 50dp at density 2.75 gives 137.5,
	 * stored as 137.
	 */
	private int getPX(int dp) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) (dp * metrics.density);
	}

	/**
	 * Creates a fresh page per position and removes it on destroy; its count comes from
	 * jArrayList, so the array must be set before setAdapter.
	 */
	public class FullScreenImageAdapter extends PagerAdapter {
		private Activity _activity;
		private LayoutInflater inflater;
	 
		public FullScreenImageAdapter(Activity activity) {
			this._activity = activity;
		}
	 
		@Override
		public int getCount() {
			return jArrayList.length();
		}
	 
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The inflated root returned by instantiateItem is the key object, so
			// view_pager_item's root must be a RelativeLayout for this cast and destroyItem's.
			return view == ((RelativeLayout) object);
		}
	 
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(R.layout.view_pager_item, container, false);	 
			ImageView v = viewLayout.findViewById(R.id.imgDisplay);
			try {
				JSONObject jObj = jArrayList.getJSONObject(position);
				// For an image not yet cached this sets null now, and the download sets the bitmap
				// on v when it finishes.
				v.setImageBitmap(getImageBitmap(jObj.getString("path"), gcode, v));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			((ViewPager) container).addView(viewLayout);	 
			return viewLayout;
		}
	 
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);
		}
	}
	
	/**
	 * resultJSON stays null on any failure, so onPostExecute skips setup; the Integer result is
	 * always 1 and unused.
	 */
	private class AsyncGetImageInfo extends AsyncTask<Integer, Integer, Integer> {
		String resultJSON;
        String logtime;
        public AsyncGetImageInfo() {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (resultJSON != null) {
				setup_start(resultJSON);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The product code travels in the query string; the POST body written below is empty.
			String urlStr = "https://mall.fenvavel.com/mall_app/app_get_images.html?gcode="+gcode;
			String param = "";

			try {
				URL url = new URL(urlStr);
				HttpURLConnection huc = (HttpURLConnection)url.openConnection();
				if (huc != null) {
					// Output must be enabled before getOutputStream can be used to send the empty
					// body.
					huc.setDoOutput(true);
					huc.setRequestMethod("POST");
					huc.setConnectTimeout(5000);
					huc.setReadTimeout(5000);
					OutputStreamWriter out = new OutputStreamWriter(huc.getOutputStream());
					out.write(param);
					out.flush();
					Reader is = new InputStreamReader(huc.getInputStream(), "UTF-8");

					StringBuffer sb = new StringBuffer();
					int ch;
					while( (ch = is.read()) != -1 ){
						// Read as UTF-8 characters, so Korean titles come through intact.
						sb.append((char)ch);
					}
					resultJSON = sb.toString();
					Log.i("AsyncGetImageInfo", "result = "+resultJSON);
					is.close();
					huc.disconnect();
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1;
		}
	}
	
	/**
	 * Static, so it holds its own reference to the target view and reaches the dialog only through
	 * the static field; each download shows it before starting and cancels it afterwards.
	 */
	public static class AsyncDownloadImage extends AsyncTask<Integer, Integer, Bitmap> {
		String url;
		File cacheFile;
		ImageView target;
		
		public AsyncDownloadImage(String url, File cacheFile, ImageView target) {
			this.url = url;
			this.cacheFile = cacheFile;
			this.target = target;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// result is null when the download or decode failed, which leaves the target empty.
			target.setImageBitmap(result);
			dialog_mallimg_loading.cancel();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog_mallimg_loading.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(8000);
				
				byte[] buf = new byte[1024];
				
				// An HTTP error status makes getInputStream throw, landing in the catch that
				// deletes the cache file.
				InputStream in = conn.getInputStream();
		        // Creates or truncates the cache file, so a later existence check in
		        // getImageBitmap finds it even before it is complete.
		        FileOutputStream out = new FileOutputStream(cacheFile);
		        
		        while ( true ) {
		            // A zero-length read is treated like end of stream. On an exception the partly
		            // written file is removed, so a later call downloads it again.
		            int readed = in.read(buf);
		            if ( readed <= 0 )
		            	break;
		
		            out.write(buf, 0, readed);
		        }
		        in.close();
		        out.close();
		        conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				cacheFile.delete();
			}

			// Decoding runs even after a failure; a deleted or partial file decodes to null.
			Bitmap bmp = null;
			try {
				bmp = BitmapFactory.decodeFile(cacheFile.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bmp;
		}
	}
}
