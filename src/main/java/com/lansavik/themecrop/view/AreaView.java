/*
 * A view that dims its whole area except a list of selected rectangles, then outlines each
 * rectangle in red. addRect adds a rectangle and triggers a redraw. onDraw borrows both paints for
 * a punch-out pass and an outline pass, and puts their settings back afterwards so the next frame
 * starts from the same state.
 */
package com.lansavik.themecrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AreaView extends View {

    /**
     * Rectangles in this view's coordinates, kept in the order added, duplicates included.
     */
    private List<Rect> rects;
    private Paint rectPaint;
    private Paint overlayPaint;
    private Xfermode clearMode;

    public AreaView(Context context) {
        this(context, null);
    }

    public AreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        rects = new ArrayList<>(16);
        rectPaint = new Paint();
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStyle(Paint.Style.FILL);
        overlayPaint = new Paint();
        overlayPaint.setColor(0xC0000000);
        overlayPaint.setStyle(Paint.Style.FILL);
        // SRC_OUT keeps the source only where the destination is empty, so a full-size fill drawn
        // with it covers everything except the rectangles already in the layer.
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    }

    public void addRect(Rect rect){
        if(rect != null) rects.add(rect);
        // A null rect is ignored, but the view is still redrawn.
        invalidate();
    }

    public boolean hasRects(){
        return !rects.isEmpty();
    }

    public ArrayList<Rect> getAllRect(){
        // Copies the list but not the Rect objects, so callers can't add or remove entries here.
        return new ArrayList<>(rects);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!rects.isEmpty()){
            // Dim the whole view except the selected rects (SRC_OUT punches them out of the overlay)
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), overlayPaint, Canvas.ALL_SAVE_FLAG);
            for(Rect r : rects){
                canvas.drawRect(r, rectPaint);
            }
            overlayPaint.setXfermode(clearMode);
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
            // Reset so overlayPaint is plain again for the next frame's saveLayer.
            overlayPaint.setXfermode(null);
            canvas.restoreToCount(count);

            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setColor(0xFFF44336);
            for(Rect r : rects){
                canvas.drawRect(r, rectPaint);
            }
            // Back to white fill, which the punch-out pass needs on the next frame.
            rectPaint.setColor(Color.WHITE);
            rectPaint.setStyle(Paint.Style.FILL);
        }
    }
}
