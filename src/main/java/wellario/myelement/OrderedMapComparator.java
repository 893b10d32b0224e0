/*
 * Orders maps by the integer parsed from the string stored under one key: ascending when order is
 * "0", descending for any other order string.
 */
package wellario.myelement;

import java.util.Comparator;
import java.util.Map;

public class OrderedMapComparator implements Comparator
{
	private String order;
	private String key;

	public OrderedMapComparator(String order, String key)
	{
		this.order = order;
		this.key = key;
	}

	public int compareMaps(Map map1, Map map2)
	{
		// A missing or non-numeric value throws NumberFormatException, and a non-String value
		// throws ClassCastException, either of which aborts the sort.
		Integer value1 = new Integer((String)map1.get(key)).intValue();
		Integer value2 = new Integer((String)map2.get(key)).intValue();

		if (order.equals("0"))
			return value1.compareTo(value2);
		else
			return value2.compareTo(value1);
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
		return compareMaps((Map)obj1, (Map)obj2);
	}

}
