/*
 * Writes small polygon, polyline and point shapefiles with matching .dbf files into a temporary
 * folder and checks that PADataPackageShapefiles turns each file into one level of shapes keyed by
 * an id field, with y negated or reflected in a rectangle. Unreadable files and records without
 * parts are expected to be left out, every part of a multi-part line to be drawn, and
 * ShapefileReader to throw EOFException after its last record.
 */
package aidan.processing.datastructures;

import static aidan.processing.shapes.PAShapeSerializationTest.path;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aidan.processing.TestApplet;
import aidan.processing.shapes.PALine;
import aidan.shapefile.ShapefileReader;

import java.awt.geom.Rectangle2D;
import java.io.EOFException;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PADataPackageShapefilesTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private static final double[][] A = { { 0, 0, 0, 10, 10, 10, 0, 0 } };
    private static final double[][] B = { { 20, 30, 40, 30, 20, 50, 20, 30 } };
    private String poly, line, noId;

    /**
     * Writes name.shp and name.dbf: records[r][part] holds x0, y0, x1, y1, ...; the .dbf has one
     * character field of width 10 holding ids[r].
     */
    private String write(String name, int type, String field, String[] ids, double[][]... records) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(2000);
        // The 100-byte main header has the big-endian file code first, then from byte 28 the
        // little-endian version and the shape type, which ShapefileReader reads at byte 32.
        b.putInt(9994).position(28);
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type).position(100);
        int number = 0;
        for (double[][] parts : records) {
            int start = b.position(), n = 0;
            // Content starts 8 bytes into each record; the 32-byte bounding box stays zero, so the
            // part count goes at start + 44, then the point count and each part's first point
            // index.
            b.position(start + 8).putInt(type).position(start + 44).putInt(parts.length);
            for (double[] p : parts) n += p.length / 2;
            b.putInt(n);
            n = 0;
            for (double[] p : parts) {
                b.putInt(n);
                n += p.length / 2;
            }
            for (double[] p : parts) for (double d : p) b.putDouble(d);
            // The big-endian record header is filled in last, once the content length in 16-bit
            // words is known.
            b.order(ByteOrder.BIG_ENDIAN).putInt(start, ++number).putInt(start + 4, (b.position() - start - 8) / 2);
            b.order(ByteOrder.LITTLE_ENDIAN);
        }
        // The file length at byte 24 is in 16-bit words and includes the 100-byte header.
        b.order(ByteOrder.BIG_ENDIAN).putInt(24, b.position() / 2);
        File shp = new File(dir.getRoot(), name + ".shp");
        Files.write(shp.toPath(), Arrays.copyOf(b.array(), b.position()));
        ByteBuffer d = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        d.put((byte) 3).position(4);
        // Header length 65 is 32 header bytes, one 32-byte field descriptor and the 0x0D end byte;
        // row length 11 is the deletion flag plus the field width of 10.
        d.putInt(ids.length).putShort((short) 65).putShort((short) 11).position(32);
        // The field type 'C' goes at byte 43 and the width at byte 48, offset 16 of the
        // descriptor, where ShapefileReader reads field lengths.
        d.put(field.getBytes()).position(43);
        d.put((byte) 'C').position(48);
        d.put((byte) 10).position(64);
        d.put((byte) 13);
        // Each row is a space as its deletion flag and the id left-aligned in 10 characters; byte
        // 26 ends the file.
        for (String id : ids) d.put(String.format(" %-10s", id).getBytes());
        d.put((byte) 26);
        Files.write(new File(dir.getRoot(), name + ".dbf").toPath(), Arrays.copyOf(d.array(), d.position()));
        return shp.getPath();
    }

    @Before
    public void writeFiles() throws Exception {
        // Starts the shared sketch and registers it with PAShape before any shapes are built.
        TestApplet.running();
        poly = write("poly", 5, "NAME", new String[] { "a", "b" }, A, B);
        line = write("line", 3, "NAME", new String[] { "r" }, new double[][] { { 0, 0, 5, 5 }, { 7, 7, 9, 9 } });
        // This file's field is OTHER, so asking it for NAME finds no id field.
        noId = write("noid", 5, "OTHER", new String[] { "x", "y" }, A, B);
    }

    @Test
    public void readsLevelsWithYNegated() {
        PADataPackage data = new PADataPackageShapefiles(new String[] { poly, line, noId },
                new String[] { "NAME", "NAME", "NAME" });
        assertEquals(3, data.getNumLevels());
        PAShapeData[] levels = data.getShapeData();
        assertEquals("[a, b]", levels[0].getIds().toString());
        assertFalse(levels[0].get("a") instanceof PALine);
        assertEquals(" M0,0 L0,-10 L10,-10 L0,0", path(levels[0].get("a").getShape()));
        assertEquals(" M20,-30 L40,-30 L20,-50 L20,-30", path(levels[0].get("b").getShape()));
        assertTrue(levels[1].get("r") instanceof PALine);
        assertEquals(" M0,0 L5,-5 M7,-7 L9,-9", path(levels[1].get("r").getShape()));
        // Without the id field, records are keyed by their index, and record 1 gets the same shape
        // as b.
        assertEquals("[0, 1]", levels[2].getIds().toString());
        assertEquals("1", levels[2].get("1").getId());
        assertEquals(path(levels[0].get("b").getShape()), path(levels[2].get("1").getShape()));
    }

    @Test
    public void flipRectangleReflectsY() {
        PAShapeData[] levels = new PADataPackageShapefiles(new String[] { poly }, new String[] { "NAME" },
                new Rectangle2D.Double(0, 0, 100, 100)).getShapeData();
        // With the rectangle 0..100, y becomes 100 - y, so B's (20, 30) goes to (20, 70).
        assertEquals(" M20,70 L40,70 L20,50 L20,70", path(levels[0].get("b").getShape()));
    }

    @Test
    public void unreadableFilesAndRecordsWithoutAShapeAreLeftOut() throws Exception {
        String points = write("points", 1, "NAME", new String[] { "p" }, A);
        String gap = write("gap", 5, "NAME", new String[] { "e", "a" }, new double[0][], A);
        // poly + "x" ends in .shpx, which replaceFirst leaves alone, so the reader looks for
        // poly.shpx.shp, which was never written; the gap file's first record has zero parts, so
        // Geom gives it none and only a is kept.
        PAShapeData[] levels = new PADataPackageShapefiles(new String[] { poly + "x", poly, points, gap },
                new String[] { "NAME", "NAME", "NAME", "NAME" }).getShapeData();
        assertTrue(levels[0].isEmpty());
        assertEquals(2, levels[1].size());
        assertTrue(levels[2].isEmpty());
        assertEquals("[a]", levels[3].getIds().toString());
    }

    @Test
    public void everyPartOfALineIsDrawn() {
        TestApplet a = TestApplet.running();
        PAShapeData lines = new PADataPackageShapefiles(new String[] { line }, new String[] { "NAME" }).getShapeData()[0];
        // parts from (0,270) to (200,120) and from (280,60) to (360,0)
        lines.reScaleToBB(new Rectangle2D.Float(0, 0, 360, 270));
        a.background(255);
        lines.get("r").draw(5, 0, 0xff000000);
        a.loadPixels();
        // (100, 195) and (320, 30) are the midpoints of the two parts; (240, 90) lies between
        // them, where a segment joining the parts would pass, and must stay white.
        assertEquals(0xff000000, a.get(100, 195));
        assertEquals(0xff000000, a.get(320, 30));
        assertEquals(0xffffffff, a.get(240, 90));
    }

    @Test(expected = EOFException.class)
    public void nextPastTheEndThrows() throws Exception {
        ShapefileReader reader = new ShapefileReader(line);
        // The line file holds one record, so ready turns false after it and the second next
        // throws.
        reader.next();
        assertFalse(reader.ready());
        reader.next();
    }
}
