/*
 * Static help screen for licence submission. It loads two resource images scaled to width, sets
 * each ImageView's height to its bitmap's height, shows parent.renzhen_memo as the notice text,
 * and wires the back button to rz_back.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import wellario.myevent.GestureTouchListener;
import wellario.util.BitmapUtil;

public class MyLicenceFormat extends MyFragmentBase{
	public String myname = "mylicenceformat";
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	View ret = inflater.inflate(R.layout.my_mylicence_rz_know, container, false);
    	return ret;
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bitmap b = BitmapUtil.loadResourceBitmap(parent, parent.nowwidth, R.drawable.rz_ruzhu, "width");
        ImageView iv = (ImageView)getView().findViewById(R.id.rz_img1);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iv.getLayoutParams(); 
        // Setting the view height from the scaled bitmap makes the view's height match the image
        // as drawn.
        params.height = b.getHeight();
        iv.setImageBitmap(b);
        
        // The second image is scaled to the screen width less 160dp.
        Bitmap b1 = BitmapUtil.loadResourceBitmap(parent, parent.nowwidth-parent.dip2px(160), R.drawable.rz_ruzhu1, "width");
        ImageView iv1 = (ImageView)getView().findViewById(R.id.rz_img2);
        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) iv1.getLayoutParams(); 
        params1.height = b1.getHeight();
        iv1.setImageBitmap(b1);
        
        // Turns literal backslash-n pairs in the memo into real line breaks and writes the result
        // back to parent.renzhen_memo, so later visits find it already converted.
        parent.renzhen_memo = parent.renzhen_memo.replace("\\n", "\n");
        ((TextView)this.getView().findViewById(R.id.rz_notice)).setText(parent.renzhen_memo);
        
        GestureTouchListener submit =new GestureTouchListener(this);
		submit.setClickMethod("rz_back", "w");
		this.getView().findViewById(R.id.rz_back).setOnTouchListener(submit);
	}
	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    }  
    public void rz_back(String paras){
    	parent.onBackPressed();
    }
	@Override
	public String showBottomMenu() {
		return "0";
	}
	@Override
	public String getMyName() {
		return myname;
	}
}
