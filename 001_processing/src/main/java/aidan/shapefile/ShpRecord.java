package aidan.shapefile;

/**
 * One record of a shapefile: its geometry and its attributes.
 * 
 */
public class ShpRecord {
    private final Geom geom;
    private final AttribMap attribMap;

    ShpRecord(Geom geom, AttribMap attribMap) {
        this.geom = geom;
        this.attribMap = attribMap;
    }

    /**
     * @return the record's geometry
     */
    public Geom getGeom() {
        return geom;
    }

    /**
     * @return the record's row of the .dbf file
     */
    public AttribMap getAttribMap() {
        return attribMap;
    }
}
