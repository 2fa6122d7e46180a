package aidan.shapefile;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Reads the records of an ESRI shapefile (.shp) with the attributes of its dBASE file (.dbf)
 * beside it.
 * 
 */
public class ShapefileReader {
    private final ByteBuffer shp;
    private final ByteBuffer dbf;
    private Shapefile.ShapefileType shapeType;
    private final ArrayList<String> fieldNames = new ArrayList<String>();
    private final ArrayList<Integer> fieldLengths = new ArrayList<Integer>();
    private int recordNum = 0;

    /**
     * Opens a shapefile and the .dbf file of the same name.
     * 
     * @param fileName the .shp file
     * @throws IOException if a file can't be read or its shape type is not supported
     */
    public ShapefileReader(String fileName) throws IOException {
        String baseName = fileName.replaceFirst("(?i)\\.shp$", "");
        shp = ByteBuffer.wrap(Files.readAllBytes(Paths.get(baseName + ".shp")));
        int code = shp.order(ByteOrder.LITTLE_ENDIAN).getInt(32);
        for (Shapefile.ShapefileType type : Shapefile.ShapefileType.values()) {
            if (type.code == code) shapeType = type;
        }
        if (shapeType == null) throw new IOException("Unsupported shape type " + code + " in " + fileName);
        shp.position(100);

        dbf = ByteBuffer.wrap(Files.readAllBytes(Paths.get(baseName + ".dbf"))).order(ByteOrder.LITTLE_ENDIAN);
        // field descriptors of 32 bytes follow the 32 byte header, ended by 0x0D
        for (int p = 32; dbf.get(p) != 0x0D; p += 32) {
            int nameLength = 0;
            while (nameLength < 11 && dbf.get(p + nameLength) != 0) nameLength++;
            fieldNames.add(new String(dbf.array(), p, nameLength, StandardCharsets.ISO_8859_1).trim());
            fieldLengths.add(dbf.get(p + 16) & 0xff);
        }
    }

    /**
     * @return the shape type of the file's records
     */
    public Shapefile.ShapefileType getShapeType() {
        return shapeType;
    }

    /**
     * @return true if another record follows
     */
    public boolean ready() {
        return shp.hasRemaining();
    }

    /**
     * Reads the next record and its row of the .dbf file.
     * 
     * @return the record
     * @throws EOFException past the last record
     */
    public ShpRecord next() throws EOFException {
        if (!ready()) throw new EOFException();
        // record header: number and content length in 16-bit words, big-endian
        shp.order(ByteOrder.BIG_ENDIAN).getInt();
        int length = shp.getInt() * 2;
        ByteBuffer content = shp.slice().order(ByteOrder.LITTLE_ENDIAN);
        content.limit(length);
        shp.position(shp.position() + length);

        AttribMap attribs = new AttribMap();
        // each row starts with its deletion flag
        int p = (dbf.getShort(8) & 0xffff) + recordNum * (dbf.getShort(10) & 0xffff) + 1;
        for (int i = 0; i < fieldNames.size(); i++) {
            attribs.put(fieldNames.get(i), new String(dbf.array(), p, fieldLengths.get(i), StandardCharsets.ISO_8859_1).trim());
            p += fieldLengths.get(i);
        }
        recordNum++;
        return new ShpRecord(new Geom(content), attribs);
    }
}
