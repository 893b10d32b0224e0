package wellario.sample.wheelview;

/**
 * Lets a wheel read its item text, item count and maximum text length.
 */
public interface WheelAdapter {
	
	public String getItem(int index);
	
	public int getItemsCount();
	
	public int getMaximumLength();
}
