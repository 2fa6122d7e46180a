/*
 * Wraps a java.awt GeneralPath as a Processing shape that can be drawn, moved, rescaled and
 * serialised. The path is built from coordinate arrays, from an existing Shape, or from a Geom's
 * parts scaled per axis; each coordinate pair of arrays becomes one open subpath. drawShape either
 * walks the path's segments into Processing vertex calls (a fill pass, then a stroke pass) or
 * paints the path straight onto the Java2D renderer, as chosen by the static
 * USE_PROCESSINGS_DRAWING flag. move and reScaleToBb transform the path in place, and
 * writeObject/readObject store it as float pairs with marker pairs for closes, subpath starts and
 * the end.
 */
package aidan.processing.shapes;

import aidan.shapefile.Geom;
import aidan.shapefile.Node;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import processing.core.PGraphicsJava2D;

/**
 * Holds a polygon on screen.
 * 
 */
public class PAPolygon extends PAShape implements Serializable {
    /**
     * The polygon's only geometry; getShape hands out this same object, so changes made through it
     * change the polygon.
     */
    GeneralPath generalPath;
    /**
     * Choose whether to use Processings drawing methods, or Java2D methods. 
     */
    public static boolean USE_PROCESSINGS_DRAWING = true;

    /**
     * Create a polygon, with the specified x and y coordinates.
     * 
     * @param x
     * @param y
     */
    public PAPolygon(float[] x, float y[]) {
        generalPath = new GeneralPath();
        // x and y are read pairwise up to x.length, so y must be at least as long as x.
        addPolyCoords(x, y);
    }
    /**
     * Wraps around an existing shape object.
     * @param shape
     */
    public PAPolygon(Shape shape){
        generalPath = new GeneralPath(shape);
    }

    /**
     * Adds a Geom object, at the specified scale.
     * @param geom
     * @param xFactor
     * @param yFactor
     */
    public PAPolygon(Geom geom, float xFactor, float yFactor) {
        generalPath = new GeneralPath();
        // Each part of the Geom becomes a separate subpath.
        Iterator<ArrayList<Node>> it = geom.getPartsAsNodes().iterator();

        while (it.hasNext()) {
            ArrayList<Node> part = it.next();
            Iterator<Node> it2 = part.iterator();

            float[] x = new float[part.size()];
            float[] y = new float[part.size()];

            int i = 0;

            while (it2.hasNext()) {
                // The cast applies to getX/getY before the multiply; e.g. node (10, 20) with
                // factors 2 and 0.5 gives (20, 10).
                Node node = it2.next();
                
                // scale to correct size
                x[i] = (float) node.getX()*xFactor;
                y[i] = (float) node.getY()*yFactor;
                i++;
                
            }

            // A part with no nodes gives empty arrays, which addPolyCoords skips.
            addPolyCoords(x, y);
        }
    }

    /**
     * Appends one subpath and never closes it: an empty x adds nothing, a single point adds only a
     * move. Each call adds to the existing path rather than replacing it.
     */
    public void addPolyCoords(float[] x, float[] y) {
        if (x.length==0) return;
        
        // moveTo starts a new subpath, so this part is not joined to the previous part's last
        // point.
        generalPath.moveTo(x[0], y[0]);

        for (int i = 1; i < x.length; i++) {
            generalPath.lineTo(x[i], y[i]);
        }
    }

    protected void drawShape() {
        if(USE_PROCESSINGS_DRAWING){
            if(applet.g.fill || applet.alpha(applet.g.fillColor)!=0){
                float coords[] = new float[6];
                PathIterator pi;
                Point2D.Float sp = null;
                Point2D.Float sp2 = null;

                // pushStyle/popStyle around noStroke keep the stroke setting intact, so the stroke
                // pass below still sees applet.g.stroke as it was.
                applet.pushStyle();
                applet.noStroke();

                pi = getShape().getPathIterator(null); //fill it

                // Every subpath goes into one Processing shape here, so they are filled together.
                applet.beginShape();

                while (!pi.isDone()) {
                    int type = pi.currentSegment(coords);

                    // sp tracks the current subpath's start; sp2 is set only once, to the first
                    // subpath's start.
                    if (type == PathIterator.SEG_MOVETO) {
                        applet.vertex(coords[0], coords[1]);
                        sp = new Point2D.Float(coords[0], coords[1]);
                        if (sp2 == null) sp2 = new Point2D.Float(coords[0], coords[1]);

                    } else if (type == PathIterator.SEG_CLOSE) {
                        // draw line to first point
                        if (sp != null) {
                            // On a close the outline returns to the subpath start and then to the
                            // first subpath's start; e.g. squares starting at (0,0) and (10,10)
                            // add (0,0),(0,0) after the first and (10,10),(0,0) after the second.
                            applet.vertex(sp.x, sp.y);
                            if(sp2 !=null) applet.vertex(sp2.x, sp2.y);
                        }
                    } else {
                        // For a line segment coords[0..1] is its end point; for curve segments
                        // only the first point pair is used.
                        applet.vertex(coords[0], coords[1]);
                    }

                    pi.next();
                }

                applet.endShape();
                applet.popStyle();
            }

            // Unlike the fill pass, the outline starts a fresh Processing shape per subpath, so no
            // edges are drawn between parts.
            if(applet.g.stroke){
                float coords[] = new float[6];
                PathIterator pi;
                Point2D.Float sp = null;

                applet.pushStyle();
                applet.noFill();

                pi = getShape().getPathIterator(null); //outline it
                applet.beginShape();

                while (!pi.isDone()) {
                    int type = pi.currentSegment(coords);

                    // On close the outline goes back to its subpath start and that shape ends; a
                    // move ends the shape before it and begins a new one.
                    if (type == PathIterator.SEG_CLOSE) {
                        if (sp != null){
                            applet.vertex(sp.x, sp.y);
                        }
                        applet.endShape();
                    } else if (type == PathIterator.SEG_MOVETO){
                        applet.endShape();
                        applet.beginShape();
                        sp = new Point2D.Float(coords[0], coords[1]);
                    }

                    applet.vertex(coords[0], coords[1]);
                    pi.next();
                }

                // Ends the last subpath; without CLOSE it is drawn as an open line.
                applet.endShape();
                applet.popStyle();
            }

        }else{
            // This branch needs the Java2D renderer; any other renderer makes the cast throw
            // ClassCastException.
            Graphics2D g2 = ((PGraphicsJava2D) applet.g).g2;
            AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
            g2.setComposite(alphaComposite);

            if (applet.g.fill) {
                // The true flag takes alpha from the high byte of Processing's ARGB colour int.
                g2.setColor(new Color(applet.g.fillColor, true));
                g2.fill(generalPath);
            }

            if (applet.g.stroke) {
                g2.setStroke(new BasicStroke(applet.g.strokeWeight));
                g2.setColor(new Color(applet.g.strokeColor, true));
                g2.draw(generalPath);
            }
        }
    }

    public void move(float dx, float dy) {
        // Translates every point of the path in place.
        generalPath.transform(AffineTransform.getTranslateInstance(dx, dy));
    }

    public Shape getShape() {
        return generalPath;
    }

    /**
     * Maps thisBb onto bb with one transform. concatenate applies right to left: shift thisBb's
     * corner to the origin, scale, then shift to bb's corner. E.g. thisBb (10,10,20,20), bb
     * (0,0,40,10): sx 2, sy 0.5, point (30,30) goes to (20,20), then (40,10), then (40,10). A
     * zero-width or zero-height thisBb gives an infinite or NaN scale.
     */
    public void reScaleToBb(Rectangle2D thisBb, Rectangle2D bb) {
        double sx = bb.getWidth()/thisBb.getWidth();
        double sy = bb.getHeight()/thisBb.getHeight();
        double dx = bb.getX()-thisBb.getX();
        double dy = bb.getY()-thisBb.getY();

        // thisBb.getX()+dx is bb.getX(), and likewise for y.
        AffineTransform tr = AffineTransform.getTranslateInstance(thisBb.getX()+dx, thisBb.getY()+dy);
        tr.concatenate(AffineTransform.getScaleInstance(sx, sy));
        tr.concatenate(AffineTransform.getTranslateInstance(thisBb.getX()*-1.0, thisBb.getY()*-1.0));

        generalPath.transform(tr);
    }

    //Write object (serialisation)
    private final void writeObject(ObjectOutputStream out) throws IOException {
        // readObject reads these fields back in exactly this order.
        out.writeObject(id);
        out.writeInt(borderColour);
        out.writeFloat(borderWidth);
        out.writeInt(fillColour);
        float coords[] = new float[6];
        PathIterator pi = generalPath.getPathIterator(null);
        // Starting as SEG_CLOSE means the first move gets no marker. Stream: each point as (x, y),
        // a close as (MAX, MAX), a move not after a close preceded by (MAX, 0), end as (-MAX,
        // -MAX). A real coordinate equal to either marker value would be read back as a marker.
        int last = PathIterator.SEG_CLOSE;

        while (!pi.isDone()) {
            int type = pi.currentSegment(coords);

            if (type == PathIterator.SEG_CLOSE) {
                out.writeFloat(Float.MAX_VALUE);
                out.writeFloat(Float.MAX_VALUE);
            } else {
                // A move that does not follow a close is marked (MAX_VALUE, 0), so that its part
                // is read back apart from the one before it.
                if (type == PathIterator.SEG_MOVETO && last != PathIterator.SEG_CLOSE) {
                    out.writeFloat(Float.MAX_VALUE);
                    out.writeFloat(0);
                }
                out.writeFloat(coords[0]);
                out.writeFloat(coords[1]);
            }

            last = type;
            pi.next();
        }

        out.writeFloat(-Float.MAX_VALUE);
        out.writeFloat(-Float.MAX_VALUE);
    }

    private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        id = (String) in.readObject();
        borderColour = in.readInt();
        borderWidth = in.readFloat();
        fillColour = in.readInt();

        // A fresh GeneralPath uses the default non-zero winding rule, since the winding rule is
        // not stored. E.g. a closed triangle stored as 0,0 1,0 0,1 MAX,MAX -MAX,-MAX reads as
        // move, two lines, close, then stop.
        generalPath = new GeneralPath();
        float x = in.readFloat();
        float y = in.readFloat();
        generalPath.moveTo(x, y);

        // Stops as soon as either coordinate is -MAX_VALUE. The pair after a close is either the
        // next subpath's move or the end marker; the pair after a move marker is a move.
        while(x!=-Float.MAX_VALUE && y!=-Float.MAX_VALUE){
            x = in.readFloat();
            y = in.readFloat();

            if(x==Float.MAX_VALUE && y==Float.MAX_VALUE){
                generalPath.closePath();
                x = in.readFloat();
                y = in.readFloat();

                if(x!=-Float.MAX_VALUE && y!=-Float.MAX_VALUE) generalPath.moveTo(x, y);
            }else if(x==Float.MAX_VALUE){
                // After a move marker the next pair is the new subpath's start.
                generalPath.moveTo(in.readFloat(), in.readFloat());
            }else if(x!=-Float.MAX_VALUE && y!=-Float.MAX_VALUE){
                 generalPath.lineTo(x, y);
            }           
        }           
    }
}
