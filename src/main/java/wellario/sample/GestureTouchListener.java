/*
 * Passes every touch on the attached view to MyAppIndex's gesture detector, then returns false so
 * the view still handles the touch in the usual way.
 */
package wellario.sample;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
	final MyAppIndex index;
	GestureTouchListener(MyAppIndex index){
		this.index=index;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		event.getAction();
		index.gesturedetector.onTouchEvent(event);
		return false;
	}

}
