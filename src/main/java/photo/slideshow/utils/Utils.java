/*
 * Holds static state shared across screens: image lists, crop selections, the chosen audio, a
 * typeface, the screen size and selected indexes. Every field is public and mutable, so its value
 * lasts until some caller changes it. It also has helpers that check the network, build the app's
 * storage folder path and map a numeric string to a transition time.
 */
package photo.slideshow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import photo.slideshow.music.R;
import photo.slideshow.object.ImageSelect;
import photo.slideshow.object.SelectBucketImage;

public class Utils {
	public static ArrayList<SelectBucketImage> imageUri = new ArrayList<SelectBucketImage>();

	public static ArrayList<String> createImageList = new ArrayList<String>();

	public static ArrayList<String> selectedImagesUri = new ArrayList<String>();

	public static ArrayList<ImageSelect> selectImageList = new ArrayList<ImageSelect>();

	public static HashMap<Integer, Set<String>> cropSelection = new HashMap<Integer, Set<String>>();

	public static Typeface tf;

	public static int width, height;
	
	public static Bitmap bitmap = null;
	
	public static String audioName = "";
	
	public static int audioDuration = 0;
	
	public static int audioSelected =  -1;
		
	public static int imgCount = 0;
	
	public static int pos = -1;
	
	public static int filterIndex =  -1;
	
	public static int framePostion = -1;
	
	/**
	 * Returns true if either the mobile or the Wi-Fi network is connected or connecting. It
	 * returns false if the ConnectivityManager is missing or if any exception is thrown.
	 */
	public static boolean isInternetConnected(Context mContext) {
		try {
			ConnectivityManager connect = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connect != null) {
				NetworkInfo resultMobile = connect
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo resultWifi = connect
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (resultMobile != null
						&& resultMobile.isConnectedOrConnecting())
					return true;
				else if (resultWifi != null
						&& resultWifi.isConnectedOrConnecting())
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static String getPath(Context mContext){
		// Joins the external storage root and the app_folder_name string resource. It doesn't
		// create the folder or check that storage is available.
		String folder_main = mContext.getResources().getString(R.string.app_folder_name);
		return Environment.getExternalStorageDirectory().getPath() + "/" + folder_main;
	}
	
	/**
	 * Parses time as an int, so a non-numeric string throws NumberFormatException. The thresholds
	 * are checked in ascending order, and the result shrinks as the value grows. For example, "4"
	 * gives 2, "12" gives 0.5, and 26 or more gives 0.1.
	 */
	public static float getTransCut(String time){ 
		float newTime;
		int i = Integer.parseInt(time);
		if(i < 3){newTime = 5;}
		else if(i < 5){newTime = 2;}
		else if(i < 8){newTime = 1;}
		else if(i < 11){newTime = 0.8f;}
		else if(i < 16){newTime = 0.5f;}
		else if(i < 21){newTime = 0.3f;}
		else if(i < 26){newTime = 0.2f;}
		else {newTime = 0.1f;}
		
		return newTime;
	}

}
