package aidan.shapefile;

/**
 * Holds the shape types an ESRI shapefile may contain.
 * 
 */
public class Shapefile {
    /**
     * The shape type of a file, with its code in the .shp header.
     */
    public enum ShapefileType {
        POINT(1), POLYLINE(3), POLYGON(5);

        final int code;

        ShapefileType(int code) {
            this.code = code;
        }
    }
}
