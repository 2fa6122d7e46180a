package aidan.processing.datastructures;

import java.util.HashMap;

/**
 * Base of the data packages: the shapes of each level and, per attribute name, the attribute
 * data of each level.
 */
public abstract class PADataPackage {
	
	/**
	 * One PAShapeData per level.
	 */
	protected PAShapeData[] shapeData;
	/**
	 * Per attribute name, one PAAttribData per level.
	 */
	protected HashMap<String, PAAttribData[]> attribData;
	
	/**
	 * getter for the shape data
	 * @return one PAShapeData per level
	 */
	public PAShapeData[] getShapeData() {
		return shapeData;
	}
	
	/**
	 * number of levels held
	 * @return the number of levels, 0 when there is no shape data
	 */
	public int getNumLevels() {
		if(shapeData == null) {
			return 0;
		}
		return shapeData.length;
	}
	
	/**
	 * getter for the attribute data of one attribute
	 * @param attribName the name of the attribute
	 * @return one PAAttribData per level, or null if the attribute is not held
	 */
	public PAAttribData[] getAttribData(String attribName) {
		return attribData.get(attribName);
	}

}
