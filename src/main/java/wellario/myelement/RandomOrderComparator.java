package wellario.myelement;

import java.util.Comparator;
import java.util.Map;
import java.util.Random;

public class RandomOrderComparator implements Comparator
{
	private String key;
	// Picked once, so that every comparison of one sort agrees with the others.
	private int c = new Random().nextInt(100);

	public RandomOrderComparator(String key)
	{
		this.key = key;
	}

	/**
	 * Values under key must be integer strings. Each comparator picks ascending or descending at
	 * random.
	 */
	public int compareRandomly(Map map1, Map map2)
	{
		Integer value1 = new Integer((String)map1.get(key)).intValue();
		Integer value2 = new Integer((String)map2.get(key)).intValue();

		if (c % 2 == 0)
			return value1.compareTo(value2);
		else
			return value2.compareTo(value1);
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
		return compareRandomly((Map)obj1, (Map)obj2);
	}

}
