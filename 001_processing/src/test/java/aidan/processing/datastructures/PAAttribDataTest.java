/*
 * Checks how PAAttribData decides whether its values are numeric and how it turns them into
 * numbers or strings, with NaN, null and mixed values.
 */
package aidan.processing.datastructures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PAAttribDataTest {

    /**
     * Sorting lets the assertions ignore the order the values come back in.
     */
    private static double[] sortedNumbers(PAAttribData data) {
        double[] values = data.getValuesAsNumbers();
        Arrays.sort(values);
        return values;
    }

    @Test
    public void numericValuesWithNaNAsZero() {
        PAAttribData data = new PAAttribData();
        // An empty map counts as non-numeric.
        assertFalse(data.isNumeric());
        data.put("a", 2.5);
        data.put("b", 1);
        data.put("c", Double.NaN);
        assertTrue(data.isNumeric());
        assertArrayEquals(new double[] { 0, 1, 2.5 }, sortedNumbers(data), 0);
    }

    @Test
    public void stringValuesRankedAmongSortedDistinctStrings() {
        PAAttribData data = new PAAttribData();
        data.put("a", "y");
        data.put("b", 3);
        data.put("c", "y");
        data.put("d", null);
        assertFalse(data.isNumeric());
        // One string makes the data non-numeric; each value then becomes its rank among the sorted
        // distinct strings "" (from null), "3" and "y", giving 0, 1, 2, 2.
        assertArrayEquals(new double[] { 0, 1, 2, 2 }, sortedNumbers(data), 0);
        String[] strings = data.getValuesAsStrings();
        Arrays.sort(strings);
        assertArrayEquals(new String[] { "", "3", "y", "y" }, strings);

        // clear drops the strings, so a single number makes the data numeric again.
        data.clear();
        data.put("a", 1);
        assertTrue(data.isNumeric());
    }
}
