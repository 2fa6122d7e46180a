/*
 * Checks that CsvData loads a header-led CSV file into lines of typed values, and that summarise
 * groups those lines by region and party and reduces every other column by its variable's rule.
 * The test writes a temporary file and declares one CsvVariable per output column, several of them
 * reading the same source column with different summaries. It then loads the file and compares
 * each summary line with values worked out by hand.
 */
package org.sydevel.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CsvDataTest
{
	@Test
	public void summarisesEachGroupOfTheSortedRecords() throws Exception
	{
		File file = File.createTempFile("csvdata", ".csv");
		file.deleteOnExit();
		// The N rows come after an S row, so the expected N-before-S order comes from sorting. The
		// last record ends with a comma, which gives it a sixth field that neither the header nor
		// any other row has.
		Files.write(file.toPath(), "region,party,town,votes,share\nS,Dem,b,4,0.25\nN,Rep,a,10,0.5\nN,Dem,a,-8,0.5\nN,Rep,a,30,0.75\nS,Dem,c,6,0.5,\n".getBytes());
		ArrayList<CsvVariable> variables = new ArrayList<CsvVariable>();
		variables.add(new CsvVariable("region", 0));
		variables.add(new CsvVariable("party", 1));
		variables.add(variable("town", 2, CsvVariable.VarType.STRING, CsvData.Summarise.DISCRETE));
		CsvVariable sum = variable("sum", 3, CsvVariable.VarType.INT, CsvData.Summarise.SUM);
		variables.add(sum);
		variables.add(variable("max", 3, CsvVariable.VarType.INT, CsvData.Summarise.MAX));
		variables.add(variable("min", 3, CsvVariable.VarType.INT, CsvData.Summarise.MIN));
		variables.add(variable("average", 4, CsvVariable.VarType.FLOAT, CsvData.Summarise.AVERAGE));
		CsvVariable weighted = variable("weighted", 4, CsvVariable.VarType.FLOAT, CsvData.Summarise.WEIGHTED_AVERAGE);
		// Each share is weighted by the same record's votes, read through the sum variable. For
		// N,Rep this gives (10×0.5 + 30×0.75) / 40 = 0.6875, and for S,Dem (4×0.25 + 6×0.5) / 10 =
		// 0.4.
		weighted.setWeightVariable(sum);
		variables.add(weighted);
		variables.add(new CsvVariable("note", 5));
		CsvData data = new CsvData(variables, file.getPath(), true);
		// The trailing comma must give an empty string in column 5, not a missing value.
		assertEquals("", data.lines.get(4).getValue(5));

		CsvData summary = data.summarise(new ArrayList<String>(Arrays.asList("region", "party")),
				new ArrayList<String>(Arrays.asList("town", "sum", "max", "min", "average", "weighted")));
		assertEquals(3, summary.lines.size());
		// N,Dem has a single record with negative votes, so sum, max and min all equal -8. Its
		// weighted average stays 0.5 because the weight -8 cancels out.
		assertArrayEquals(new Object[] {"N", "Dem", "a", -8, -8, -8, 0.5f, 0.5f}, summary.lines.get(0).values);
		assertArrayEquals(new Object[] {"N", "Rep", "a", 40, 30, 10, 0.625f, 0.6875f}, summary.lines.get(1).values);
		// The S,Dem towns b and c differ, so the DISCRETE town summary is null; groups with a
		// single town keep that town, a.
		assertArrayEquals(new Object[] {"S", "Dem", null, 10, 6, 4, 0.375f, 0.4f}, summary.lines.get(2).values);
	}

	static CsvVariable variable(String name, int colIdx, CsvVariable.VarType type, CsvData.Summarise summary)
	{
		CsvVariable variable = new CsvVariable(name, colIdx);
		variable.setVariableType(type);
		variable.setSummary(summary);
		return variable;
	}
}
