/*
 * Adapts an object array for a wheel, returning each element's toString as item text and a fixed
 * maximum length that defaults to -1.
 */
package wellario.sample.wheelview;

public class ArrayWheelAdapter implements WheelAdapter {
	
    public static final int DEFAULT_LENGTH = -1;
    
    private Object items[];
    private int length;

    public ArrayWheelAdapter(Object items[]) {
    	this(items, DEFAULT_LENGTH);
    }

    public ArrayWheelAdapter(Object items[], int length) {
        this.items = items;
        this.length = length;
    }

	@Override
    public String getItem(int index) {
        // Indexes outside 0 to items.length-1 return null instead of throwing.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

	@Override
    public int getItemsCount() {
        return items.length;
    }

	@Override
    public int getMaximumLength() {
        return length;
    }
}
