package aidan.processing.shapes;

import aidan.processing.mouse.PAMouseEvent;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import processing.core.PApplet;

/**
 * Abstract class for all shapes to subclass from.
 * 
 */
public abstract class PAShape implements Comparable<PAShape>, Cloneable{
    /**
     * Shared by every shape; it must be registered before any shape is built, since the
     * constructor calls applet.color through setDefaultAppearance.
     */
    public static PApplet applet = null;

    protected int fillColour;
    protected int borderColour;
    protected float borderWidth;
    protected String id;
    protected boolean isVisible = true;

    protected Collection<PAShapeListener> shapeListeners;
    private boolean isInside,isMouseDown,isLeftMouseDown,isRightMouseDown;
    private double oldMouseX, oldMouseY;
    private double mouseDownX, mouseDownY;
    
    /**
     * Grey levels passed to applet.color.
     */
    private static final int DEFAULT_FILL_COLOUR = 240;
    private static final int DEFAULT_BORDER_COLOUR = 80;
    private static final float DEFAULT_BORDER_WIDTH = 0.5f;
    /**
     * Used by PARectangle to say which point of the shape the given coordinates name.
     */
    public static final int ALIGN_TOPLEFT      = 0;
    public static final int ALIGN_TOPMIDDLE    = 1;
    public static final int ALIGN_TOPRIGHT     = 2;
    public static final int ALIGN_MIDDLELEFT   = 3;
    public static final int ALIGN_MIDDLEMIDDLE = 4;
    public static final int ALIGN_MIDDLERIGHT  = 5;
    public static final int ALIGN_BOTTOMLEFT   = 6;
    public static final int ALIGN_BOTTOMMIDDLE = 7;
    public static final int ALIGN_BOTTOMRIGHT  = 8;

    public static void registerApplet(PApplet theApplet){
        applet = theApplet;     
    }
    
    public PAShape() {
        if(applet==null) PApplet.println("MUST REGISTER APPLET WITH registerApplet(PApplet applet)!");
        shapeListeners = new ArrayList<PAShapeListener>();
        setDefaultAppearance();
        isInside = false;
        isMouseDown = false;
        isLeftMouseDown = false;
        isRightMouseDown = false;
    }
    
    /**
     * Draw the shape, using the default fill colour, stroke colour and border width.
     */
    public final void draw(){
        // Uses the shape's own colours and listeners.
        draw(null);
    }

    public final void setVisibility(boolean visibility){
        isVisible = visibility;
    }

    /**
     * Draw the shape, using specific values for fill colour, stroke colour and border width.
     * 
     * Use "0" for fill NONE.
     * 
     * @param borderWidth
     * @param fillColour
     * @param borderColour
     */
    public final void draw(float borderWidth, int fillColour, int borderColour){
        draw(borderWidth, fillColour, borderColour, null);
    }
    
    /**
     * Draw the shape, using the specified collection of listeners.
     * 
     * @param shapeListeners
     */
    protected final void draw(Collection<PAShapeListener> shapeListeners){
        // A colour with zero alpha, including the int 0, turns fill off. Stroke needs both a
        // non-zero width and a non-zero alpha.
        if(applet.alpha(fillColour)>0) applet.fill(fillColour);
        else                           applet.noFill();

        if(borderWidth!=0 && applet.alpha(borderColour)!=0){
            applet.strokeWeight(borderWidth);
            applet.stroke(borderColour);
        }else{
            applet.noStroke();
        }

        // The style is set first because subclasses read the applet's fill and stroke state while
        // drawing.
        drawShape();

        // fire shape drawn listeners, unless it's an abstract panel!
        if(shapeListeners==null) shapeListeners = this.shapeListeners;

        // Listeners are never told when a PAAbstractPanel is drawn.
        if(this.shapeListeners!=null && !(this instanceof PAAbstractPanel)){
            Iterator<PAShapeListener> it = shapeListeners.iterator();

            while(it.hasNext()){
                it.next().shapeDrawn(this);
            }
        }
    }
    
    /**
     * Draw the shape, using specific values for fill colour, stroke colour and border width.
     * 
     * Use "0" for fill NONE.
     * 
     * @param borderWidth
     * @param fillColour
     * @param borderColour
     * @param shapeListeners
     */
    protected final void draw(float borderWidth, int fillColour, int borderColour, Collection<PAShapeListener> shapeListeners){
        if(applet.alpha(fillColour)>0) applet.fill(fillColour);
        else                           applet.noFill();

        // Unlike draw(Collection), a negative width here also turns the stroke off.
        if(borderWidth>0 && applet.alpha(borderColour)>0){
            applet.strokeWeight(borderWidth);
            applet.stroke(borderColour);
        }else{
            applet.noStroke();
        }

        drawShape();

        // fire shape drawn listeners, unless it's an abstract panel!
        if(shapeListeners==null) shapeListeners = this.shapeListeners;

        if(this.shapeListeners!=null && !(this instanceof PAAbstractPanel)){
            Iterator<PAShapeListener> it = shapeListeners.iterator();

            while(it.hasNext()){
                it.next().shapeDrawn(this);
            }
        }
    }

    /**
     * Use the specified values to draw the shape.
     */
    protected abstract void drawShape();
    
    /**
     * Move the shape on the x and y axis by the amount specified.
     * 
     * @param xDiff
     * @param yDiff
     */
    public abstract void move(float xDiff, float yDiff);

    public void mouseEvent(MouseEvent e){
        // Adapts the AWT event delivered through registerMouseEvent and uses the shape's own
        // listeners.
        mouseEvent(new PAMouseEvent(e.getX(), e.getY(), e.getButton(), e.getID()), null);
    }

    public void mouseEvent(PAMouseEvent e, Collection<PAShapeListener> shapeListeners){
        if(shapeListeners==null) shapeListeners = this.shapeListeners;
        if(shapeListeners==null) return;

        // mouse released: clear the mouse down state
        if(e.getID() == MouseEvent.MOUSE_RELEASED) {
            isMouseDown = false;
            if(e.getButton() == MouseEvent.BUTTON1) isLeftMouseDown = false;
            if(e.getButton() == MouseEvent.BUTTON3) isRightMouseDown = false;
        }

        // mouse dragged
        if(isMouseDown && e.getID() == MouseEvent.MOUSE_DRAGGED){
            // Deltas are measured from the last drag or the press point. Drags are reported even
            // when the cursor has left the shape, because this runs before the containment test.
            double mouseDx = e.getX()-oldMouseX;
            double mouseDy = e.getY()-oldMouseY;
            oldMouseX = e.getX();
            oldMouseY = e.getY();

            Iterator<PAShapeListener> i = shapeListeners.iterator();

            while(i.hasNext()){
                 i.next().shapeDragged(this, (float)mouseDx, (float)mouseDy);
            }
        }

        // check if cursor is inside shape
        if(getShape().contains(e.getX(), e.getY())){
            // Enter and exit fire only on a change of state, not on every move inside.
            if(!isInside){
                isInside = true;
                Iterator<PAShapeListener> i = shapeListeners.iterator();

                while(i.hasNext()){
                     i.next().shapeEntered(this);
                }
            }

            if(e.getID() == MouseEvent.MOUSE_PRESSED){
                // The press position is kept from the first press until release; pressing a second
                // button does not reset it.
                if(!isMouseDown){
                    isMouseDown = true;
                    oldMouseX = e.getX();
                    oldMouseY = e.getY();
                    mouseDownX = e.getX();
                    mouseDownY = e.getY();
                }
                if(e.getButton() == MouseEvent.BUTTON1) isLeftMouseDown = true;
                if(e.getButton() == MouseEvent.BUTTON3) isRightMouseDown = true;

                if(shapeListeners!=null){
                    Iterator<PAShapeListener> i = shapeListeners.iterator();

                    while(i.hasNext()){
                         i.next().shapePressed(this);
                    }
                }
            }else if(e.getID() == MouseEvent.MOUSE_RELEASED){
                Iterator<PAShapeListener> i = shapeListeners.iterator();

                while(i.hasNext()){
                     i.next().shapeReleased(this);
                }
            }
        }else if(isInside){
            isInside = false;
            Iterator<PAShapeListener> i = shapeListeners.iterator();

            while(i.hasNext()){
                 i.next().shapeExited(this);
            }
        }
    }

    public void addShapeListener(PAShapeListener shapeListener){
        // Registers the shape for the applet's mouse events only when the list is empty.
        if (shapeListeners.isEmpty()) applet.registerMouseEvent(this);
        shapeListeners.add(shapeListener);
    }

    public boolean removeShapeListener(PAShapeListener shapeListener){
        return shapeListeners.remove(shapeListener);
    }

    public void setFillColour(int fillColour){
        this.fillColour = fillColour;
    }

    public int getFillColour(){
        return fillColour;
    }

    public void setBorderColour(int lineColour){
        this.borderColour = lineColour;
    }

    public void setBorderWidth(float lineWidth){
        this.borderWidth = lineWidth;
    }

    public void setDefaultAppearance(){
        fillColour = applet.color(DEFAULT_FILL_COLOUR);
        borderColour = applet.color(DEFAULT_BORDER_COLOUR);
        borderWidth = DEFAULT_BORDER_WIDTH;
    }

    public boolean isLeftMouseDown() {
        return isLeftMouseDown;
    }

    public boolean isRightMouseDown() {
        return isRightMouseDown;
    }

    public double getMouseDownPosX() {
        return mouseDownX;
    }

    public double getMouseDownPosY() {
        return mouseDownY;
    }

    /**
     * Maps the shape from the box thisBb onto the box bb.
     */
    public abstract void reScaleToBb(Rectangle2D thisBb, Rectangle2D bb);

    /**
     * Get the java.awt Shape object associated with this object.
     * 
     * @return
     */
    public abstract Shape getShape();

    /**
     * Get the width of the shape.
     * 
     * @return
     */
    public float getWidth() {
        // Position and size are taken from the bounds of getShape on every call.
        return (float) getShape().getBounds2D().getWidth();
    }

    /**
     * Get the height of the shape.
     * 
     * @return
     */
    public float getHeight() {
        return (float) getShape().getBounds2D().getHeight();
    }

    /**
     * Get the x position of the shape.
     * 
     * @return
     */
    public float getX() {
        return (float) getShape().getBounds2D().getX();
    }

    /**
     * Get the y position of the shape.
     * 
     * @return
     */
    public float getY() {
        return (float) getShape().getBounds2D().getY();
    }
    
    /**
     * Get the ID of the shape (can be used to identify the shape when it is clicked).
     * 
     * @return id
     */
    public String getId() {
        return id;
    }
    
    /**
     * Set the ID of the shape (can be used to identify the shape when it is clicked).
     * 
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }
    
    public static PApplet getApplet() {
        return applet;
    }

    // implements Comparable
    public int compareTo(PAShape shape) {
        // Orders by the larger side. For example, 30x10 against 20x20 gives 30 > 20, so 1;
        // different shapes with the same larger side compare as 0.
        float thisMaxDimension  = Math.max(getWidth(), getHeight());
        float otherMaxDimension = Math.max(shape.getWidth(), shape.getHeight());

        if (thisMaxDimension>otherMaxDimension) {
            return 1;
        } else if (thisMaxDimension<otherMaxDimension) {
            return -1;
        } else {
            return 0;
        }
    }

    // implements clonable
    public Object clone(){
        try{
            // Shallow copy: the clone shares the listener collection and the subclass's geometry
            // object. Returns null if cloning fails.
            return super.clone();
        }catch(Exception e){
            System.out.println(e.getStackTrace());
            return null;
        }
    }
}
