/*
 * Append-only list over an array that grows by a fixed step when full. size is public and counts
 * the stored items; callers must keep indexes below it.
 */
package unnamed;

/**
 * A growing array of objects.
 */
public class ObjectList
{

	public int size;
	private Object[] items;
	private int grow;

	public ObjectList(int capacity, int grow, String name)
	{
		items = new Object[capacity];
		this.grow = grow;
	}

	public Object get(int index)
	{
		return items[index];
	}

	public void add(Object item)
	{
		// When the array is full its contents are copied into one grow slots longer: with 8 and 8,
		// the ninth add makes room for 16.
		if (size == items.length)
		{
			Object[] larger = new Object[size + grow];
			System.arraycopy(items, 0, larger, 0, size);
			items = larger;
		}
		items[size++] = item;
	}
}
