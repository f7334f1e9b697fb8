/*
 * Sine of an angle in radians, computed in double and narrowed to float.
 */
package unnamed;

public class MathUtil
{
	public static float sin(float radians)
	{
		return (float)Math.sin(radians);
	}
}
