/*
 * Loads bitmaps from resources or files in RGB_565 and scales them to a target width or height
 * with the aspect ratio kept; it also saves bitmaps as PNG and offers small helpers for
 * animations, file checks and regex matching. Each loader decodes with BitmapFactory and passes
 * the result to scaleToWidth when type is "width". Any other type goes to scaleToHeight, which
 * then treats desiredWidth as the target height.
 */
package wellario.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SdCardPath")
public class BitmapUtil {
	
	@SuppressWarnings("rawtypes")
	public static List cache=new ArrayList();
	/*
	 * loadResourceBitmap
	 * 加载一个指定大小的Bitmap
	 */
	public static Bitmap loadResourceBitmap(Context context, int desiredWidth, int resId, String type) {
		Bitmap result = null;
		android.content.res.Resources rs = context.getResources();
		Options opts = new Options();
		// RGB_565 uses two bytes per pixel and drops alpha, halving memory against ARGB_8888.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		if (type.equals("width")) {
			// decodeResource returns null when the resource cannot be decoded, and the scale step
			// then throws NullPointerException.
			result = scaleToWidth(BitmapFactory.decodeResource(rs, resId, opts), desiredWidth);
		} else {
			result = scaleToHeight(BitmapFactory.decodeResource(rs, resId, opts), desiredWidth);
		}
		return result;
	}
	
	/**
	 * loadFileBitmap
	 * 读取指定大小的bitmap
	 */
	public static Bitmap loadFileBitmap(Context context,int desiredWidth,String path,String type){
		Bitmap result = null;
		android.content.res.Resources rs = context.getResources();
		
		Options opts=new Options();
		opts.inPreferredConfig=Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		if (type.equals("width")) {
			// A path that is missing or cannot be decoded likewise gives a null bitmap to the
			// scale step.
			result = scaleToWidth(BitmapFactory.decodeFile(path,opts), desiredWidth);
		} else {
			result = scaleToHeight(BitmapFactory.decodeFile(path,opts), desiredWidth);
		}
		return result;
	}
		
	/**
	 * Example: 800x600 scaled to width 400 gives 400x300, with the height computed by integer
	 * division. An equal width returns the same bitmap object.
	 */
	public static Bitmap scaleToWidth(Bitmap bitmap, int desiredWidth) {
		int win = bitmap.getWidth();
		if (win != desiredWidth) {
			bitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, bitmap.getHeight() * desiredWidth / win, true);
		}
		return bitmap;

	}
	
	public static void saveBitmap(Bitmap mybitmap,String pathString,int quality){
		if(mybitmap!=null){
			try {
				BufferedOutputStream fo=new BufferedOutputStream(new FileOutputStream(pathString));
				// PNG is lossless, so quality has no effect on the output. Exceptions are printed
				// and swallowed, which gives the caller no signal of failure.
				mybitmap.compress(CompressFormat.PNG, quality, fo);
				fo.close();			
			} catch (Exception e) {
				e.printStackTrace();
			}		    
		}
	}
		
	/**
	 * All anims go into one AnimationSet sharing interpolator i, and the set is started on target
	 * each time an animation is added.
	 */
	public static void playAnimations(Interpolator i, View target, Animation... anims) {
		AnimationSet s = new AnimationSet(true);
		for (int j = 0; j < anims.length; j++) {
			s.setInterpolator(i);
			s.addAnimation(anims[j]);
			target.startAnimation(s);
		}
	}
	
	public static boolean fileExists(String name) {
		File file = new File(name);
		return file.exists();
	}
	
	/**
	 * matches requires the whole input to match, e.g. "a.c" matches "abc" but not "xabc". The
	 * pattern is compiled on every call, and an invalid pattern throws PatternSyntaxException.
	 */
	public static boolean regexMatch(String input, String pattern) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(input);
		return m.matches();
	}

	public static Bitmap loadResourceBitmapSampled(Context context, int desiredWidth, int resId, String type) {
		Bitmap result = null;
		android.content.res.Resources rs = context.getResources();
		Options opts = new Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inJustDecodeBounds = false;
		// Subsampling during decoding cuts memory before the scale step; the other options match
		// loadResourceBitmap.
		opts.inSampleSize = 3;
		if (type.equals("width")) {
			result = scaleToWidth(BitmapFactory.decodeResource(rs, resId, opts), desiredWidth);
		} else {
			result = scaleToHeight(BitmapFactory.decodeResource(rs, resId, opts), desiredWidth);
		}
		return result;
	}
	
	public static Bitmap loadFileBitmapScaled(Context context, int desiredWidth, String path, String type) {
		Bitmap result = null;
		android.content.res.Resources rs = context.getResources();
		Options opts=new Options();
		opts.inPreferredConfig=Bitmap.Config.RGB_565;
		opts.inSampleSize = 1;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inJustDecodeBounds = true;
		// First pass only reads the image dimensions; the image is never scaled up.
		BitmapFactory.decodeFile(path, opts);		
		
	
		// Example: a 300-pixel-wide photo with desiredWidth 600 takes the else branch and keeps
		// width 300, while a 1200-wide photo is scaled down to 600.
		if(type.equals("width")){
			int photoW=opts.outWidth;
			opts.inJustDecodeBounds = false;
			if(photoW>=desiredWidth){
				result = scaleToWidth(BitmapFactory.decodeFile(path, opts), desiredWidth);
			}else{
				result = scaleToWidth(BitmapFactory.decodeFile(path, opts), photoW);
			}	
		}else{
			// Here desiredWidth acts as the target height and is compared with the photo's height.
			int photoH=opts.outHeight;
			opts.inJustDecodeBounds = false;
			if(photoH>=desiredWidth){
				result = scaleToHeight(BitmapFactory.decodeFile(path, opts), desiredWidth);
			}else{
				result = scaleToHeight(BitmapFactory.decodeFile(path, opts), photoH);
			}	
		}
		
		return result;
	}
		
	/**
	 * Example: 800x600 scaled to height 300 gives 400x300, with the width computed by integer
	 * division.
	 */
	public static Bitmap scaleToHeight(Bitmap bitmap, int desiredHeight) {

		int hin = bitmap.getHeight();
		if (hin != desiredHeight) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * desiredHeight / hin, desiredHeight, true);
		}
		return bitmap;
	}
	
	/**
	 * An existing file is left untouched even if its content differs, and nothing is written for a
	 * null bitmap.
	 */
	public static void saveBitmapIfAbsent(Bitmap mybitmap,String pathString,int quality){
		try {
			File checkFile=new File(pathString);
			if((mybitmap!=null)&&!checkFile.exists()){
				BufferedOutputStream fo=new BufferedOutputStream(new FileOutputStream(pathString));	    
				mybitmap.compress(CompressFormat.PNG, quality, fo);
				fo.close();	
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	
}
