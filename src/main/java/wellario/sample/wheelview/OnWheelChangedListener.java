/*
 * Callback that receives a wheel along with its old and new values.
 */
package wellario.sample.wheelview;

public interface OnWheelChangedListener {
	
   void onChanged(WheelView wheel, int oldValue, int newValue);
}
