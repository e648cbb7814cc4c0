package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvavel.GODpMall.CC;
import com.fenvavel.GODpMall.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

/**
 * Composes a tweet from the "sMessage" and "sImage" extras, runs the Twitter OAuth flow when not
 * yet logged in, and posts the text with a link to the uploaded image.
 */
public class ModalTwitterWrite extends Activity{

	public static final String TAG = "SampleTwitAppActivity"; 
	
	EditText twit_ET;
	ImageView twit_IV;
	
	String sMessage = null;
	String sImage = null;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modal_twitter_write);
        loadProperties();
        
        // Either extra may be absent; a null message leaves the text box empty.
        sMessage = getIntent().getStringExtra("sMessage");
        sImage = getIntent().getStringExtra("sImage");
        
        
        twit_ET = (EditText) findViewById(R.id.twit_ET);
        twit_ET.setText( sMessage );
        
        twit_IV = (ImageView) findViewById(R.id.twit_IV);
        
        
        // With an image URL, connect() runs only after the download finishes; without one, it runs
        // straight away.
        if(sImage != null){
        	
        	
        	//DOWN..LOAD_..START..
        	DownloadFromUrl( sImage, null );        	
        	
        	
        	
        }
        else{
        	connect();            
        }
        
    }
	
	
    /**
     * fileName is not used; the bytes always go to the private file "sns_thumb.jpg", which
     * actClickSaveTwitter reads back later.
     */
    public void DownloadFromUrl(String imageURL, String fileName) 
    {
        // The download runs in the background; the picture and connect() follow on the main thread.
        new Thread(() -> {
        try 
        {
            URL url = new URL(imageURL);
            
            URLConnection ucon = url.openConnection();
            ucon.connect();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            // The buffer starts at 100 bytes and grows as bytes are appended, one per read.
            ByteArrayBuffer baf = new ByteArrayBuffer(100);
            int current = 0;
            while( (current = bis.read()) != -1 ){
                baf.append( (byte) current );
            }

            /* Save the downloaded bytes as the thumbnail file. */
            FileOutputStream fos = openFileOutput("sns_thumb.jpg", MODE_PRIVATE);
            fos.write(baf.toByteArray());
            fos.close();
            is.close();
            
            // This is the path where openFileOutput wrote "sns_thumb.jpg" in this package's
            // private files folder.
            String filePath = "/data/data/"+getPackageName()+"/files/sns_thumb.jpg";
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            runOnUiThread(() -> twit_IV.setImageBitmap(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // connect() follows with or without the picture, so the login still comes.
        runOnUiThread(this::connect);
        }).start();
    }

	
	

	//CLICK_..TO..TWITTER
	public void actClickSaveTwitter(View target){
		
		// Without a login, this starts the auth flow instead of posting; the user has to tap again
		// after coming back.
		if(!ModalTwitterBasicInfo.TwitLogin){
			//로그인부터 진행 하는게...
			CC.toastCenter(getApplicationContext(), "트위터 계정 인증을 먼저 해주세요..");
			connect();
			return;
		}
		
		
		String twit_str = twit_ET.getText().toString();
		// An empty text box stops the post before any network call.
		if(twit_str.length() < 1){
			CC.toastCenter(getApplicationContext(), "트위터 계정 인증을 먼저 해주세요..");
			return;
		}
		
		
		
    	CC.toastCenter(getApplicationContext(), "트위터 등록 중...");
		
		
		//STEP.1 iMAGE.. READ....
    	FileInputStream fin = null;
		try {
			// If no thumbnail was saved, fin stays null and nothing is uploaded.
			fin = openFileInput("sns_thumb.jpg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		
		
    	String url = null;
		
		
		//STEP...FOR..API_..KEY.....
		ConfigurationBuilder builder = new ConfigurationBuilder();
		// These tokens come from ModalTwitterBasicInfo, which onActivityResult fills in after a
		// successful auth.
		builder.setOAuthAccessToken( ModalTwitterBasicInfo.TWIT_KEY_TOKEN );
		builder.setOAuthAccessTokenSecret( ModalTwitterBasicInfo.TWIT_KEY_TOKEN_SECRET );
		builder.setOAuthConsumerKey( "YOUR_TWITTER_CONSUMER_KEY" );
		builder.setOAuthConsumerSecret( "YOUR_TWITTER_CONSUMER_SECRET" );
		Configuration conf = builder.build();
		
		OAuthAuthorization oAuth = new OAuthAuthorization(conf);
		 
	    // The media factory has its own configuration, with only the provider API key; the OAuth
	    // data comes in through oAuth.
	    ImageUploadFactory factory = new ImageUploadFactory(new ConfigurationBuilder()
	            .setMediaProviderAPIKey("YOUR_TWITPIC_API_KEY").build());
	    		    		
	    ImageUpload imgUpTwpic = factory.getInstance(MediaProvider.TWITPIC, oAuth);
		
	    
	    //STEP.2 UPLOAD
		try {
			// Without a saved thumbnail nothing is uploaded; if the upload throws, url stays null.
			if (fin != null) url = imgUpTwpic.upload("sns_thumb.jpg", fin, twit_str );			
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		try { if (fin != null) fin.close(); } catch (IOException e) { e.printStackTrace(); }
	
	
		// The text and the image link are joined with a colon, e.g. "hello:" followed by the
		// returned URL; without a link only the text is posted.
		updateStatus( url == null ? twit_str : ( twit_str + ":" + url ) );
		
	}
	
	
	
    /**
     * When logged in, this rebuilds the shared Twitter instance from the stored tokens. Otherwise
     * it gets a request token and opens ModalTwitterAuth with request code 1001.
     */
    private void connect(){       

        Log.d(TAG, "connect() called.");
        // The login and the posting run on the main thread, so network access must be allowed;
        // this policy stays on the main thread after the method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        
        if(ModalTwitterBasicInfo.TwitLogin){
            Log.d(TAG, "twitter already logged in.");
            
            try{
            	
	    		String access_token = ModalTwitterBasicInfo.TWIT_KEY_TOKEN;
	    		String access_token_secret = ModalTwitterBasicInfo.TWIT_KEY_TOKEN_SECRET;
            	
	    		
	            ConfigurationBuilder builder = new ConfigurationBuilder();
	            builder.setOAuthAccessToken( access_token );
	            builder.setOAuthAccessTokenSecret( access_token_secret );            
	            builder.setOAuthConsumerKey( "YOUR_TWITTER_CONSUMER_KEY" );
	    		builder.setOAuthConsumerSecret( "YOUR_TWITTER_CONSUMER_SECRET" );            
	            Configuration conf = builder.build();
	            TwitterFactory factory = new TwitterFactory(conf);
	            // The shared instance is replaced on every call, so later posts use the tokens
	            // held at this moment.
	            ModalTwitterBasicInfo.TwitInstance = factory.getInstance();
            }catch(Exception e){
                e.printStackTrace();
            }
            
            
        }else{
                    
            try{
                ConfigurationBuilder builder = new ConfigurationBuilder();
                 
                builder.setDebugEnabled(true);
                builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY"); //Twitter Consumer Key
                builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET"); //Twitter Consumer Secret
                Configuration conf = builder.build();
                TwitterFactory factory = new TwitterFactory(conf);
                Twitter twitterApi = factory.getInstance();
 
                //Twitter access token을 얻기 위한 RequestToken.
                RequestToken mRequestToken = twitterApi.getOAuthRequestToken();
                Log.d(TAG, "Request Token : " + mRequestToken.getToken());
                Log.d(TAG, "AuthorizationURL : " + mRequestToken.getAuthorizationURL());
                
                //일단 RequestToken부터 받아서 TwitterAuth Activity에 넘깁니다.
                
                ModalTwitterBasicInfo.TwitInstance = twitterApi; //맨 처음  로그인하기 위해 access token을 받아내기위해 mTwitInstance 값을 넣어줍니다.
                
                // onActivityResult needs this same request token, and the same instance, to swap
                // the verifier for an access token.
                ModalTwitterBasicInfo.TwitRequestToken = mRequestToken;
                Intent mIntent = new Intent(ModalTwitterWrite.this, ModalTwitterAuth.class);
                mIntent.putExtra("authUrl", mRequestToken.getAuthorizationURL());
                mIntent.putExtra("flag_call_twit_auth_page", true);
                
                startActivityForResult(mIntent, 1001);
 
                //Auth가 성공적이면 onActivityResult() 로 이동합니다.
                 
 
        }catch(Exception e){
            e.printStackTrace();
        }
     }
 
  }
 

     //트위터에 글 등록 start
     private void updateStatus(String status){
    	 
    	 
       try{
           // This posts through whatever instance connect() or the auth flow last stored.
           twitter4j.Status updateresult = ModalTwitterBasicInfo.TwitInstance.updateStatus(status);
           // date is not used further.
           Date date = updateresult.getCreatedAt();
           
           CC.toastCenter(getApplicationContext(), "트위터에 글을 등록하였습니다.");
           
         //트위터 업데이트가 끝나면 키보드를 내리고 화면을 닫는다.
         InputMethodManager inputManager =
             (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
         inputManager.hideSoftInputFromWindow(twit_ET.getWindowToken(), 0);
         this.closeThisActivity(null);
         
       }catch(Exception e){
           

           // Errors are sorted by their message text. An error that matches none of the checks
           // leaves the screen open, as does one with no message.
           String msg = String.valueOf(e.getMessage());
           if( msg.contains("140") ){
        	   Toast.makeText(getApplicationContext(),"트위터로는 140자를 이하만 전송이 가능합니다. 양해부탁드립니다.", Toast.LENGTH_LONG).show();
        	   this.finish();
           }
           else if(msg.contains("Authentication credentials are missing")){
        	   CC.toastCenter(getApplicationContext(),"트위터 계정 인증이 되지 않았습니다. 다시 시도 부탁드립니다.");
        	   this.finish();
        	   overridePendingTransition(0, R.anim.activity_translate_out);
           }           
           else if(msg.contains("duplicate")){
        	   CC.toastCenter(getApplicationContext(), "동일한 내용이 이미 트위터에 등록되어 있습니다. 확인부탁드립니다.");
        	   this.finish();
        	   overridePendingTransition(0, R.anim.activity_translate_out);
           }
           e.printStackTrace();
       }
    }
    /*********************************************
    //트위터에 글 등록 end
   **********************************************/
     
     
     
       
//TwitterAuth Activity에서 결과가 넘어오면 그 후처리를 위해 호출되는 메소드
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 super.onActivityResult(requestCode, resultCode, data);

 // Only the auth screen's request code with RESULT_OK is handled; a cancelled auth leaves the user
 // logged out.
 if (resultCode == RESULT_OK && requestCode == 1001){
     try{
     //트위터 액세스 토큰을 얻어 메모리에 저장시킵니다.
         Twitter twitInstance = ModalTwitterBasicInfo.TwitInstance;
         
         
         Log.v("onActivityResult", data.getStringExtra("oauthVerifier"));
         Log.v("onActivityResult", ""+ModalTwitterBasicInfo.TwitRequestToken);
         // The "oauthVerifier" extra from the auth screen is exchanged for a long-lived access
         // token.
         AccessToken accessToken = twitInstance.getOAuthAccessToken( ModalTwitterBasicInfo.TwitRequestToken, data.getStringExtra("oauthVerifier"));
         // The flag is set before the tokens are stored; if a later line throws, the flag stays
         // true in memory but saveProperties is never reached.
         ModalTwitterBasicInfo.TwitLogin = true;
         ModalTwitterBasicInfo.TWIT_KEY_TOKEN = accessToken.getToken();
         ModalTwitterBasicInfo.TWIT_KEY_TOKEN_SECRET = accessToken.getTokenSecret();
         
         ModalTwitterBasicInfo.TwitAccessToken = accessToken;
                 
         ModalTwitterBasicInfo.TwitScreenName = twitInstance.getScreenName();

         Log.d("connection succeeded : " , ""+ModalTwitterBasicInfo.TWIT_KEY_TOKEN);

         //트위터에 글을 쓸 Commnet EditText에 포커스를 주어 바로 글을 쓸 수 있도록 한다.
         //EditText에 바로 글을 쓸 수 있어야 하므로....
         
         // Open the keyboard delay...
         new Handler().postDelayed(new Runnable()
         {
             public void run()
             {
                 InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                 inputManager.showSoftInput( twit_ET, InputMethodManager.SHOW_FORCED);                
                 inputManager.showSoftInputFromInputMethod( twit_ET.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED);
             }
         }, 100);
         
         // The tokens are saved so that loadProperties can restore the login in a later session.
         saveProperties();
         
     }catch(Exception e){
         e.printStackTrace();
     }
 }
}

 private void saveProperties(){
     // The private "TWIT" preferences file holds the login flag and both token
     // strings.
     SharedPreferences properties = getSharedPreferences("TWIT", MODE_PRIVATE);
     SharedPreferences.Editor editor = properties.edit();
     editor.putBoolean("TwitLogin", ModalTwitterBasicInfo.TwitLogin);
     editor.putString("TWIT_KEY_TOKEN", ModalTwitterBasicInfo.TWIT_KEY_TOKEN);
     editor.putString("TWIT_KEY_TOKEN_SECRET", ModalTwitterBasicInfo.TWIT_KEY_TOKEN_SECRET);
     editor.commit();
 }
 
 private void loadProperties(){
     SharedPreferences properties = getSharedPreferences("TWIT", MODE_PRIVATE);
     ModalTwitterBasicInfo.TwitLogin = properties.getBoolean("TwitLogin", false);
     // With no saved login, the tokens load as empty strings and the flag as false.
     ModalTwitterBasicInfo.TWIT_KEY_TOKEN = properties.getString("TWIT_KEY_TOKEN", "");
     ModalTwitterBasicInfo.TWIT_KEY_TOKEN_SECRET = properties.getString("TWIT_KEY_TOKEN_SECRET", "");     
     Log.d("loadProperties : " , ""+ModalTwitterBasicInfo.TWIT_KEY_TOKEN);
 }     

	
	
	
    //HARDWARE_BBBAK ACTION
	@Override
	public void onBackPressed() {

		//CLOSE
    	this.closeThisActivity(null);
	}	   
	
	//CLOSE..ACTIVITY
	public void closeThisActivity(View target){
		
		//HIDE..KEYPAD
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	// The keyboard is hidden before finish so that it does not stay on screen over the next
    	// activity.
    	imm.hideSoftInputFromWindow( twit_ET.getWindowToken(), 0);
		
		
    	//FINISH
    	finish();
    	overridePendingTransition(0, R.anim.activity_translate_out);
		
	}

	
	
	

  
}
