/*
 * Shows one of three images full screen, chosen by index from parent.curfamilys: "0" uses
 * yinye_licence, "1" sw_licence and "2" ruzhu_office. The last segment of the stored path decides
 * the source. A "0" reuses a bitmap held in the mylicence fragment's sourcemap. Anything else goes
 * through parent.CheckAndDownloadDiskImage, with a local file under filepath_png and a URL under
 * powerserver. A touch anywhere on fullpng_layout goes back.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import wellario.myevent.GestureTouchListener;

public class MyFullPng extends MyFragmentBase {
	public String myname = "myfullpng";
	/**
	 * Read when the view is created; values other than "0", "1" or "2" leave the image empty.
	 */
	public String index = "0";

	public void doBack(String method_params) {
		parent.onBackPressed();
	}

	@Override
	public String getMyName() {
		return myname;
	}

	public void initLayout(String defaultbg) {
		Bitmap img = null;
		String fileName;
		if (index.equals("0")) {
			// A missing key throws NullPointerException here, outside the try, so it is not
			// swallowed.
			fileName = this.parent.curfamilys.get("yinye_licence").toString();
			// Keeps the text after the last slash: "a/b/c.png" becomes "c.png", while "0" has no
			// slash, so lastIndexOf gives -1 and it stays "0".
			fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
			try {
				if (fileName == null || fileName.equals("0")) {
					MyLicence ml = (MyLicence) this.parent.wangqi
							.get("mylicence");
					// Needs the mylicence fragment to still be in wangqi; if the lookup gives
					// null, the exception is caught and img stays null.
					img = (Bitmap) ml.sourcemap.get("yinyeimg");
				} else {
					img = this.parent.CheckAndDownloadDiskImage(mmm,
							this.parent.filepath_png + fileName,
							parent.getString(R.string.powerserver)
									+ this.parent.curfamilys.get("yinye_licence")
											.toString(), "source0",
							this.parent.nowwidth);
				}
			} catch (Exception e) {
				// 忽略
			}

		} else if (index.equals("1")) {
			fileName = this.parent.curfamilys.get("sw_licence").toString();
			fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

			try {
				if (fileName == null || fileName.equals("0")) {
					MyLicence ml = (MyLicence) this.parent.wangqi
							.get("mylicence");
					img = (Bitmap) ml.sourcemap.get("swimg");
				} else {
					img = this.parent.CheckAndDownloadDiskImage(mmm,
							this.parent.filepath_png + fileName,

							parent.getString(R.string.powerserver)
									+ this.parent.curfamilys.get("sw_licence")
											.toString(), "source1",
							this.parent.nowwidth);
				}
			} catch (Exception e) {
				// 忽略
			}
		} else if (index.equals("2")) {
			fileName = this.parent.curfamilys.get("ruzhu_office").toString();
			fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

			try {
				if (fileName == null || fileName.equals("0")) {
					MyLicence ml = (MyLicence) this.parent.wangqi
							.get("mylicence");
					img = (Bitmap) ml.sourcemap.get("ruzhuimg");
				} else {
					img = this.parent.CheckAndDownloadDiskImage(mmm,
							this.parent.filepath_png + fileName,
							parent.getString(R.string.powerserver)
									+ this.parent.curfamilys.get("ruzhu_office")
											.toString(), "source2",
							this.parent.nowwidth);
				}
			} catch (Exception e) {
				// 忽略
			}
		}
		((ImageView) getView().findViewById(R.id.cofee_img)).setImageBitmap(img);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GestureTouchListener git = new GestureTouchListener(this);
		git.setClickMethod("doBack", "w");
		View layout = getView().findViewById(R.id.fullpng_layout);
		layout.setOnTouchListener(git);
		// Runs after the touch setup and super.onActivityCreated, when getView() already returns
		// the inflated layout.
		initLayout("w");
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.layout_fullpng, container, false);
	}

	public String showBottomMenu() {
		return "0";
	}
}
