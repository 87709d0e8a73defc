/*
 * Draws a circular dial whose value is set by dragging a thumb around it, in one of two styles
 * chosen by the drawType attribute. The constructor reads degree and drawType, fixes the range (0
 * to 240 for style 0, 60 to 360 for style 1) and builds the paints. Each draw places the thumb
 * from the current degree and stores its bounds in thumbRect, which onTouchEvent uses to decide
 * whether a press starts a drag; moves turn the touch angle into a new degree, clamp it and
 * redraw. The listener supplies label text while drawing and gets the value on release, with style
 * 1 values shifted down by 60.
 */
package com.rentalio.inspinia.mobile.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.inspinia.mobile.R;

public class UITemperature extends View {
    /**
     * Stored value; in style 1 it carries a +60 offset that getDegree removes and setDegree adds.
     */
    float degree = 0;
    float cX;
    float cY;
    float r;
    float x;
    float y;
    int PADDING = 50;

    boolean isPresed = false;
    RectF thumbRect;

    int maxDegree = 360;
    int minDegree = 60;

    float tmpDegree = 0;

    SweepGradient gradient;
    Paint circlePaint;
    DashPathEffect effect;
    Paint degreeLinePaint;
    Paint minMaxdegreeLinePaint;
    private TemperatureListener listener = null;
    int[] colors = new int[]{0x60ffffff, android.graphics.Color.WHITE, 0x60ffffff};
    float[] positions = new float[]{0, .5f, 1};
    /**
     * Quadrant (1 to 4, from calculateSector) of the last accepted drag position, used to spot
     * jumps across the ends of the range.
     */
    int sector = 0;
    Paint textPoint;
    Bitmap thumb;

    /**
     * Span of the allowed range: 240 for style 0 and 300 for style 1.
     */
    public int getDegreeSize () {
        return this.maxDegree - this.minDegree;
    }

    public int getDrawType () {
        return drawType;
    }

    public UITemperature (Context context, AttributeSet attrs) {
        super (context, attrs);
        setPadding (0, 0, 0, 0);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes (
                    attrs,
                    R.styleable.UITemperature, 0, 0 );

            // attribute indices: 0 = degree, 1 = drawType
            this.degree = a.getInteger (0, 0);
            this.drawType = a.getInt (1, 0);

            a.recycle ();
        }

        // A clickable view gets true from View.onTouchEvent on ACTION_DOWN, so it keeps receiving
        // MOVE and UP events; onTouchEvent depends on this through its super call.
        this.setClickable (true);

        if (this.drawType == 0) {
            this.maxDegree = 240;
            this.minDegree = 0;
        } else {
            this.maxDegree = 360;
            this.minDegree = 60;
        }

        // Only the lower bound is enforced here; a larger attribute value is kept until a drag
        // clamps it.
        if (this.degree < minDegree) {
            this.degree = minDegree;
        }

        // Converts the 50 dp padding to pixels, e.g. 100 px at density 2.
        PADDING = getTypedValue (PADDING);
        textPoint = new Paint (Paint.ANTI_ALIAS_FLAG);
        textPoint.setColor (0xFFFFFFFF);
        textPoint.setAlpha (255);

        gradient = new SweepGradient (100, 100, colors, positions);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(getTypedValue (3));
        circlePaint.setColor(Color.WHITE);
        circlePaint.setShader (gradient);
        effect = new DashPathEffect(new float[]{4, 10}, 2);
        circlePaint.setPathEffect(effect);

        degreeLinePaint = new Paint();
        degreeLinePaint.setColor(0xffffffff);
        degreeLinePaint.setStyle(Paint.Style.STROKE);
        degreeLinePaint.setAntiAlias(true);
        degreeLinePaint.setStrokeWidth(getTypedValue (4));

        minMaxdegreeLinePaint = new Paint();
        minMaxdegreeLinePaint.setColor(0xff1F6088);
        minMaxdegreeLinePaint.setStyle(Paint.Style.STROKE);
        minMaxdegreeLinePaint.setAntiAlias(true);
        minMaxdegreeLinePaint.setStrokeWidth(getTypedValue (5));

        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_indoor_detail_degree_button);
    }

    public void setListener (TemperatureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent (MotionEvent moveEvent) {
        try {
            // The dial is a square of side min(width, height) inset by PADDING on each side.
            RectF rectF = new RectF (PADDING, PADDING, Math.min (getWidth(), getHeight()) - PADDING, Math.min (getWidth(), getHeight()) - PADDING);

            cX = rectF.width() / 2.0f;
            cY = rectF.height() / 2.0f;

            // Touch point relative to the dial center, with y negated so up is positive. Example:
            // side 300, PADDING 50 gives a 50 to 250 square with cX 100; a touch at (150, 50)
            // gives x 0, y 100, straight up.
            x = moveEvent.getX() - rectF.left - cX;
            y = -(moveEvent.getY() - cY - rectF.top);

            r = (rectF.width()) / 2.0f;

            switch (moveEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // thumbRect is set only by drawing, so until the first draw it is null; a
                    // press then throws inside the try block and is printed.
                    if (thumbRect.contains (moveEvent.getX(), moveEvent.getY())) {
                        isPresed = true;
                        sector = this.calculateSector (this.degree);
                        tmpDegree = degree;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isPresed) {
                        // atan2 gives a counterclockwise angle from 3 o'clock in -180 to 180;
                        // adding the style offset, wrapping negatives and subtracting from 360
                        // yields a clockwise value. In style 0 a touch straight down gives 360,
                        // left gives 90, up gives 180, matching where drawDefault puts the thumb.
                        float degree = (float) Math.toDegrees (Math.atan2(y, x)) + (this.drawType == 1 ? 60.0f : 90.0f);
                        degree = degree < 0 ? degree + 360F : degree;
                        degree = 360F - degree;
                        int curentSector = this.calculateSector(degree);
                        // A change of more than one quadrant means the finger crossed the gap at
                        // the ends of the range, so the value snaps to an end instead. Example in
                        // style 1: from 350 (sector 4) to 10 (sector 1) is a drop with a
                        // difference of 3, so degree becomes 360. On a snap sector is kept, so
                        // later moves are still compared with the quadrant before the jump.
                        int sectorTemp = sector - curentSector;
                        sectorTemp = Math.abs(sectorTemp);
                        if (degree > this.degree) {
                            if (sectorTemp != 0 && sectorTemp != 1) {
                                this.degree = this.minDegree;
                            } else {
                                this.degree = degree;
                                sector = curentSector;
                            }
                        } else {
                            if (sectorTemp != 0 && sectorTemp != 1) {
                                this.degree = this.maxDegree;
                            } else {
                                sector = curentSector;
                                this.degree = degree;
                            }
                        }
                        // Final clamp into [minDegree, maxDegree], e.g. a style 0 drag to 300 is
                        // held at 240.
                        if (this.degree > this.maxDegree) {
                            this.degree = this.maxDegree;
                        } else if (this.degree < this.minDegree){
                            this.degree = this.minDegree;
                        }
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // onApply fires on every release, whether or not the press began on the thumb.
                    isPresed = false;
                    if (this.listener != null) {
                        this.listener.onApply(this.getDegree());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onTouchEvent(moveEvent);
    }

    public float getDegree() {
        if (this.drawType == 1) {
            // Example: a stored 150 in style 1 is reported as 90.
            return this.degree - 60;
        }
        return this.degree;
    }

    /**
     * No clamping is applied and the view is not invalidated here.
     */
    public void setDegree(int degree) {
        if (this.drawType == 1) {
            this.degree = degree + 60;
        } else {
            this.degree = degree;
        }
    }

    /**
     * dp to pixels, truncated toward zero: 3 dp at density 1.5 is 4.5 and becomes 4.
     */
    private int getTypedValue (int value) {
        return Float.valueOf (TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics())).intValue();
    }

    /**
     * 0 selects the default style; any other value selects the alternative one.
     */
    int drawType = 0;

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw (canvas);
        if (this.drawType == 0) {
            this.drawDefault (canvas);
        } else {
            this.drawAlternative (canvas);
        }
    }

    private void drawDefault (Canvas canvas) {
        RectF rectF = new RectF (PADDING, PADDING, Math.min (getWidth(), getHeight()) - PADDING, Math.min(getWidth(), getHeight()) - PADDING);

        // Thumb center offset from the dial center on screen axes (y down); format zeroes tiny
        // trig remainders. Degree 0 gives angle 90, so the point is (0, radius), straight below
        // the center.
        float x = format((Math.cos(Math.toRadians(degree + 90f)))) * rectF.width() / 2f;
        float y = format((Math.sin(Math.toRadians(degree + 90f)))) * rectF.width() / 2f;
        Rect src = new Rect (0, 0, thumb.getWidth(), thumb.getHeight());
        // The thumb box is a fixed 56 by 58 px whatever the bitmap size; convertCoordinateSystem
        // centers it on the offset point.
        thumbRect = new RectF (x, y, x + 56, y + 58);
        thumbRect = convertCoordinateSystem (thumbRect);

        // Canvas angles run clockwise from 3 o'clock, so this dashed track spans 30 to 330,
        // leaving a 60 degree gap around 3 o'clock.
        canvas.drawArc (rectF, 30, 300, false, circlePaint);
        // The value arc starts at 90 (straight down) and sweeps degree, ending where the thumb
        // sits.
        canvas.drawArc (rectF, this.minDegree + 90, degree, false, degreeLinePaint);
        canvas.drawBitmap (thumb, src, thumbRect,null);

        Rect mTextBound = new Rect();
        // COMPLEX_UNIT_PX returns the value unchanged, so the text is 25 px after the cast
        // regardless of density.
        int textSize = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_PX, 21.0f * 1.2f, getResources ().getDisplayMetrics ());
        textPoint.setTextSize (textSize);

        if (this.listener != null) {
            String text = this.listener.onRenderText (degree);
            if (text != null) {
                textPoint.getTextBounds (text, 0, text.length(), mTextBound);
                // The label's baseline starts at the thumb's top-left corner; without a listener
                // or with a null text nothing is drawn and the value is logged.
                canvas.drawText (text, thumbRect.left, thumbRect.top, textPoint);
                return;
            }
        }
        Log.d ("Log", "drawDefault: " + degree);
    }

    private void drawAlternative (Canvas canvas) {
        // Ring insets relative to PADDING: cPoint and cmPoint sit inside the main ring, pPoint,
        // mpPoint and mmPoint outside it; their radii are the start and end points of the needle
        // and end ticks.
        float cPadding = this.PADDING + getTypedValue (15);
        float mcPadding = this.PADDING + getTypedValue (10);
        float pPadding = this.PADDING - getTypedValue (15);
        float mpPadding = this.PADDING - getTypedValue (15);
        float mmPadding = this.PADDING - getTypedValue (5);

        RectF circle = new RectF (this.PADDING, this.PADDING, Math.min (getWidth(), getHeight()) - PADDING, Math.min(getWidth(), getHeight()) - PADDING);
        RectF cPoint = new RectF (cPadding, cPadding, Math.min (getWidth(), getHeight()) - cPadding, Math.min (getWidth(), getHeight()) - cPadding);
        RectF cmPoint = new RectF (mcPadding, mcPadding, Math.min (getWidth(), getHeight()) - mcPadding, Math.min (getWidth(), getHeight()) - mcPadding);
        RectF pPoint = new RectF (pPadding, pPadding, Math.min (getWidth(), getHeight()) - pPadding, Math.min (getWidth(), getHeight()) - pPadding);
        RectF mpPoint = new RectF (mpPadding, mpPadding, Math.min (getWidth(), getHeight()) - mpPadding, Math.min (getWidth(), getHeight()) - mpPadding);
        RectF mmPoint = new RectF (mmPadding, mmPadding, Math.min (getWidth(), getHeight()) - mmPadding, Math.min (getWidth(), getHeight()) - mmPadding);

        // The same +60 offset as onTouchEvent's style 1 conversion, so a stored 60 points at
        // canvas angle 120 and 360 at 60.
        float x = format((Math.cos(Math.toRadians(degree + 60f)))) * circle.width() / 2f;
        float y = format((Math.sin(Math.toRadians(degree + 60f)))) * circle.width() / 2f;

        float px = format((Math.cos(Math.toRadians(degree + 60f)))) * pPoint.width() / 2f;
        float py = format((Math.sin(Math.toRadians(degree + 60f)))) * pPoint.width() / 2f;

        float cx = format((Math.cos(Math.toRadians(degree + 60f)))) * cmPoint.width() / 2f;
        float cy = format((Math.sin(Math.toRadians(degree + 60f)))) * cmPoint.width() / 2f;

        float mpx = format((Math.cos(Math.toRadians(this.minDegree + 60f)))) * mpPoint.width() / 2f;
        float mpy = format((Math.sin(Math.toRadians(this.minDegree + 60f)))) * mpPoint.width() / 2f;

        float mmx = format((Math.cos(Math.toRadians(this.minDegree + 60f)))) * mmPoint.width() / 2f;
        float mmy = format((Math.sin(Math.toRadians(this.minDegree + 60f)))) * mmPoint.width() / 2f;

        // These calls change the paints built in the constructor, and the paints keep these
        // settings for later draws.
        circlePaint.setStrokeWidth (getTypedValue(30));
        circlePaint.setColor (0x191F6088);
        circlePaint.setShader (null);
        circlePaint.setPathEffect (null);

        degreeLinePaint.setColor (0xff1F6088);
        degreeLinePaint.setStrokeWidth (getTypedValue (1));
        // A zero-size rect is moved by half the square side, which turns a center-relative point
        // into view coordinates.
        RectF from = new RectF (cx, cy, cx, cy);
        from = convertCoordinateSystem (from);
        // A wide translucent full ring with a thin ring drawn inside it.
        canvas.drawArc (circle, 0f, 360f, false, circlePaint);
        canvas.drawArc (cPoint, 0f, 360, false, degreeLinePaint);
        degreeLinePaint.setColor (0xff00B285);
        degreeLinePaint.setStrokeWidth (getTypedValue (4));
        // The thumb bitmap is not drawn in this style, but thumbRect is still placed at the value
        // point so presses can be hit-tested.
        thumbRect = new RectF (x, y, x + 56, y + 58);
        thumbRect = convertCoordinateSystem (thumbRect);
        RectF to = new RectF (px, py, px, py);
        to = convertCoordinateSystem (to);

        RectF mf = new RectF (mpx, mpy, mpx, mpy);
        mf = convertCoordinateSystem (mf);
        RectF mt = new RectF (mmx, mmy, mmx, mmy);
        mt = convertCoordinateSystem (mt);
        // Tick at the minimum, between the mpPoint and mmPoint radii; the same is then done for
        // the maximum.
        canvas.drawLine (mf.left, mf.top, mt.left, mt.top, minMaxdegreeLinePaint);

        mpx = format((Math.cos(Math.toRadians(this.maxDegree + 60f)))) * mpPoint.width() / 2f;
        mpy = format((Math.sin(Math.toRadians(this.maxDegree + 60f)))) * mpPoint.width() / 2f;

        mmx = format((Math.cos(Math.toRadians(this.maxDegree + 60f)))) * mmPoint.width() / 2f;
        mmy = format((Math.sin(Math.toRadians(this.maxDegree + 60f)))) * mmPoint.width() / 2f;

        mf = new RectF (mpx, mpy, mpx, mpy);
        mf = convertCoordinateSystem (mf);
        mt = new RectF (mmx, mmy, mmx, mmy);
        mt = convertCoordinateSystem (mt);

        canvas.drawLine (mf.left, mf.top, mt.left, mt.top, minMaxdegreeLinePaint);
        // Value needle from the inner cmPoint radius out to the pPoint radius.
        canvas.drawLine (from.left, from.top, to.left, to.top, degreeLinePaint);

        if (this.listener != null) {
            this.listener.onRenderText(this.degree - 60);
        }
    }

    /**
     * Moves a rect given relative to the dial center into view coordinates, keeping its size and
     * centering it on that point. Example: side 400, rect (100, 0, 156, 58) becomes (272, 171,
     * 328, 229), centered at (300, 200).
     */
    private RectF convertCoordinateSystem (RectF p) {
        RectF old = new RectF (0, 0, Math.min (getWidth(), getHeight()), Math.min (getWidth(), getHeight()));

        float offsetX = (old.width() - p.width()) / 2.0f;
        float offsetY = (old.height() - p.height()) / 2.0f;

        return new RectF (p.left + offsetX, p.top + offsetY, (old.width() + p.width()) / 2.0f + p.left, (old.height() + p.height()) / 2.0f + p.top);
    }

    private static float format (double value) {
        // Rounds to six decimals so values like cos(90°), about 6e-17, become exactly 0.
        return Math.round (value * 1000000.0) / 1000000.0f;
    }

    /**
     * Quadrant of a clockwise value: 0 to 90 is 1, then up to 180, 270 and 360 are 2, 3 and 4;
     * anything outside 0 to 360 gives -1.
     */
    private int calculateSector (float degree) {
        if (0 <= degree && degree <= 90) {
            return 1;
        }
        if (90 < degree && degree <= 180) {
            return 2;
        }
        if (180 < degree && degree <= 270) {
            return 3;
        }
        if (270 < degree && degree <= 360) {
            return 4;
        }
        return -1;
    }

    /**
     * onRenderText gets the stored degree from drawDefault; onApply gets the getDegree value,
     * offset removed in style 1.
     */
    public interface TemperatureListener {
        String onRenderText (float degree);
        void onApply (float degree);
    }
}
