/*
 * Shows the pictures bundled in the assets "pics" folder one at a time. Previous and next buttons
 * cycle through them, and a counter shows the position. One button saves the shown picture as a
 * JPEG to a Pictures subfolder on external storage, or deletes that copy if it already exists. The
 * static index mCurrentPic links the pieces: navigation changes it, then setPic loads the image
 * and setIcon checks whether the saved file for that index exists. The file name is built from the
 * app folder string, the 1-based index and ".jpg", the same way in every place that uses it. After
 * a save, a media scan is requested and a popup animation plays.
 */
package com.galtador.assassass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {
	private ImageView mImage;
	private ImageButton mNext,mPrev,mSave;
	/**
	 * Static, so the shown position survives the activity being recreated in the same process.
	 * Index 0 maps to the file name mAppDir+"1.jpg".
	 */
	private static int mCurrentPic=0;
	private Context mContext;
	private AssetManager mAssetManager;
	private String[] mPics;
	private TextView mText;
	private final boolean mTest=false;
	private String mAppDir,mSavedText;
	private ImageView mPopupImage;
	private File mStorageDir;
	private AdView mAdView;
	
	private final String mMarketUrl="market://search?q=pub:Example Apps";
	private final String mAssetPicDir="pics";
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mAppDir=getString(R.string.appdir);
		mSavedText=getString(R.string.saved_text);
		try
		{
			// If the platform lacks the public Pictures directory API or its constant, the catches
			// below use a Pictures folder at the storage root instead.
			mStorageDir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/"+mAppDir); 
		}
		catch(NoSuchFieldError e){
			mStorageDir=new File(Environment.getExternalStorageDirectory()+"/Pictures/"+mAppDir); 
		}
		catch (Exception ex) {
			mStorageDir=new File(Environment.getExternalStorageDirectory()+"/Pictures/"+mAppDir); 
		}
		mContext=this;
		mPrev=findViewById(R.id.prev);
		mNext=findViewById(R.id.next);
		mSave=findViewById(R.id.save);
		mText=findViewById(R.id.text);
		mPopupImage=findViewById(R.id.popup);
		
		mPopupImage.setVisibility(View.GONE);
		mImage=findViewById(R.id.imageView1);
		try
		{
			mAssetManager=getAssets();
			// mPics holds names relative to the pics folder. An empty or missing folder makes the
			// index lookup throw, which the catch turns into an error toast.
			mPics=mAssetManager.list(mAssetPicDir); 
			setPic(mPics[mCurrentPic]);
			picText();
			Log.v("AssetManager",mPics.length+" files.");
		}
		catch(Exception ex)
		{
			showMsg("Error: "+ex.getMessage());
		}

		mPrev.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setPic(prevPic());
			}
		});

		mNext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setPic(nextPic());
			}
		});

		mSave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The button works as a toggle: it deletes the saved copy for this index if one
				// exists, otherwise it saves the shown image. setIcon keeps its icon in step.
				if(picExists()) {
					deletePic(mAppDir+(mCurrentPic+1)+".jpg");
				}
				else {
					saveToSDCard(mPics[mCurrentPic],mAppDir+(mCurrentPic+1)+".jpg");
				}
			}
		});
		
		if(mAdView==null){
			final MobclixMMABannerXLAdView banner=findViewById(R.id.banner_adview);
			// A banner ad is requested only when the layout contains the banner view.
			if(banner!=null){
				banner.getAd();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.save:
				// Unlike the button, the menu item saves without checking for an existing copy.
				saveToSDCard(mPics[mCurrentPic],mAppDir+(mCurrentPic+1)+".jpg");
				break;
			case R.id.moreapps:
	            try {
	                final Intent intent = new Intent(Intent.ACTION_VIEW);
	                intent.setData(Uri.parse(mMarketUrl));
	                startActivity(intent);
	            } catch (Exception ex) {
	            	Log.v("Error","ex="+ex.getMessage());
	            } 
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	private void setPic(String pic)
	{
		try
		{
			// The first attempt decodes through the app resources. Any failure falls through to
			// the plain decode below, and an error is shown only if both fail. Each stream is
			// closed in finally either way.
			InputStream is=mAssetManager.open(mAssetPicDir+"/"+pic);
			try {
				mImage.setImageDrawable(Drawable.createFromResourceStream(getResources(), new TypedValue(), is, null));
			} finally { is.close(); }
			// The icon is refreshed after each successful load so the button reflects whether the
			// new index has a saved copy.
			setIcon();
			return;
		}
		catch(Exception ex){}
		// Fall back to a plain stream decode
		try
		{
			InputStream is=mAssetManager.open(mAssetPicDir+"/"+pic);
			try {
				mImage.setImageDrawable(Drawable.createFromStream(is, null));
			} finally { is.close(); }
			setIcon();
			return;
		}
		catch(Exception ex){}
		showMsg("Error setting image");
	}
	
	private boolean picExists()
	{
		boolean ret=false;
		try
		{
			// This name must match the one built in the save and delete calls, or the toggle falls
			// out of step.
			File file = new File(mStorageDir, mAppDir+(mCurrentPic+1)+".jpg");
			ret=file.exists();
		}
		catch(Exception ex){}
		return ret;
	}
	
	private void setIcon()
	{
		if(picExists()) // use delete icon
		{
			try{
				mSave.setImageResource(android.R.drawable.ic_menu_delete);
			}
			catch(Exception ex){}
		}
		else // use save icon
		{
			try{
			mSave.setImageResource(android.R.drawable.ic_menu_save);
			}
			catch(Exception ex){}
		}
	}
	
	private void picText()
	{
		if(mText!=null){
			// The counter is 1-based, for example "3/10" at index 2 of ten pictures.
			mText.setText((mCurrentPic+1)+"/"+mPics.length);
		}
	}
	
	private String nextPic()
	{
		mCurrentPic++;
		// Navigation wraps around: next from the last picture goes to index 0, and prev from 0
		// goes to mPics.length-1.
		if(mCurrentPic>=mPics.length) mCurrentPic=0;
		picText();
		return mPics[mCurrentPic];
	}
	
	private String prevPic()
	{
		mCurrentPic--;
		if(mCurrentPic<0) mCurrentPic=mPics.length-1;
		picText();
		return mPics[mCurrentPic];
	}

	private void deletePic(String pic)
	{
		String state = Environment.getExternalStorageState();
		// Deleting is refused with a message unless external storage reports MEDIA_MOUNTED.
		if(!state.equals(Environment.MEDIA_MOUNTED)) {
			showMsg("No SD Card detected."); 
			return;
		}
		try
		{
			// Delete the pic from the sdcard
			File f = new File(mStorageDir, pic);
			// File.delete returns false rather than throwing when the file is absent or cannot be
			// removed.
			showMsg(f.delete() ? "Deleted "+pic : "Could not delete file.");
			setIcon();
		}
		catch(Exception ex)
		{ 
			showMsg("Could not delete file."); 
		}
	}
	
	private void showMsg(String msg)
	{
		Toast.makeText(mContext, msg, 2).show();
	}
	
	private String saveToSDCard(String assetName, String finalName) 
	{
		// The path is appended only after the write succeeds, so any failure returns an empty
		// string.
		StringBuffer createdFile= new StringBuffer();
		String state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED)) 
		{
			showMsg("No SD Card detected."); 
			return "";
		}
		// Save whatever is currently displayed to the sd card
		try
		{
			// The displayed drawable is re-encoded rather than the asset bytes copied, so the cast
			// requires a BitmapDrawable. Any other type throws and reaches the outer catch.
			Bitmap bitmap=((BitmapDrawable)mImage.getDrawable()).getBitmap();
			File file = new File(mStorageDir, finalName);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The image is compressed to JPEG at quality 80 in memory before any file is touched.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			byte[] byteArray = stream.toByteArray();
			OutputStream os=null;
			try {
			    if (!mStorageDir.exists()) {
			        // mkdirs creates the app folder and any missing parents on the first save.
			        mStorageDir.mkdirs();
			    }
			    file.createNewFile();
			    os = new FileOutputStream(file);
			    os.write(byteArray);
			    os.flush();
			    os.close();
		        createdFile.append(file.getAbsolutePath());
		        // The broadcast asks the media scanner to index the new file so gallery apps can
		        // list it.
		        startMediaScanner(file.getAbsolutePath());
		        popUpAndDownAnimation(mPopupImage);
		        Toast.makeText(this, mAppDir+(mCurrentPic+1)+".jpg "+mSavedText, 2).show();
			} catch (IOException e) {
			    try { if (os != null) os.close(); } catch (IOException e2) {}
		        Toast.makeText(this, "Error saving file.", 2).show();
			}
		}
		catch(Exception ex)
		{
			showMsg("Error saving file.");
		}
		// The icon is updated on every path, so after a successful save the button shows delete.
		setIcon();
		return createdFile.toString();
	}
	
    private void startMediaScanner(String path) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }
    
    /**
     * Shows the view for the length of the slide animation and hides it again in onAnimationEnd.
     */
    public void popUpAndDownAnimation(final View v) {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            	Log.v("anim","start");
            	v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	Log.v("anim","end");
                v.setVisibility(View.GONE);
            }
        });

        // Visibility is set here as well as in onAnimationStart, so the view shows from the first
        // frame.
        v.setVisibility(View.VISIBLE);
        v.startAnimation(animation);
    }
}
