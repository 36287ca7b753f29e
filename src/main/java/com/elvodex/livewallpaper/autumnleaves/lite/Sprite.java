/*
 * Abstract base for wallpaper elements that holds position, size, the horizontal scroll offset and
 * a frame counter; subclasses supply drawing, placement and onAnimationEnd. update stores the
 * offset and, for animated sprites, advances index at most once per frameIntervalMillis of
 * wall-clock time. Once index reaches numFrames, it calls onAnimationEnd so the subclass can reset
 * the counter. left excludes the offset; getCenterX and isWithinBounds add it, and the vertical
 * values have none.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;

import java.util.Random;

public abstract class Sprite implements ISprite {

    protected static final String TAG = "Sprite";
    /**
     * Starts at 0, so the first animated update always advances the frame.
     */
    protected long savedTime = 0;
    protected Context context;
    protected long lastDrawnTime;
    protected long drawDelta;
    protected int width;
    protected int height;
    protected float left;
    protected float top;
    protected float offset = 0;
    protected boolean visible;
    protected float drawDelay = 1;
    protected int type;
    protected Random gen;
    protected float scrollFactor = 1;
    protected int index = 0;
    protected int frameIntervalMillis = FRAME_INTERVAL_MILLIS;
    /**
     * By default, the frame index advances at most once every 40 ms: at most 25 frames a
     * second.
     */
    static final int FRAME_INTERVAL_MILLIS = 40;
    protected boolean animated = true;    
    protected float speed;
    /**
     * Left at 0, every animated update calls onAnimationEnd.
     */
    protected int numFrames;

    protected ResourceManager rm;

    public Sprite(Context context, ResourceManager rm, Random gen) {
        this.context = context;
        this.rm = rm;
        this.gen = gen;
        this.visible = true;
    }
    
    public Sprite(Context context, ResourceManager rm, Random gen, float distanceFactor) {
        this.context = context;
        this.rm = rm;
        this.gen = gen;
        this.visible = true;
    }

    @Override
    public void update(float offset) {
    	this.offset = offset;
    	
        if (animated) {
            long timeNow = System.currentTimeMillis();
            // Example with a 40 ms interval and savedTime 1000: at 1039 nothing changes, and at
            // 1040 index rises by one and savedTime becomes 1040. A long gap still advances only
            // one frame per call.
            if (timeNow - savedTime >= frameIntervalMillis) {
                index++;
                savedTime = timeNow;                
            }
            // Runs on every update while index stays at or past numFrames, until the subclass
            // resets index.
            if (index >= numFrames)
            {
                onAnimationEnd(null);
            }
        }
    }

    public float getCenterX() {
        // Integer division halves the width, so a width of 101 adds 50.
        return left + offset + width / 2;
    }

    public float getCenterY() {
        return top + height / 2;
    }

    public int getType() {
        return type;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setLeft(int left) {
        this.left = left;
    }
    
    public void setTop(int top) {
        this.top = top;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }
    
    public void setHeight(int height) {
        this.height = height;
    }
    
    /**
     * Strict comparisons, so points exactly on an edge are outside.
     */
    public boolean isWithinBounds(float x, float y) {
        return x > left + offset && x < left + offset + width && y > top && y < top + height;
    }
    
    public void setFrameIntervalMillis(int frameIntervalMillis) {
        this.frameIntervalMillis = frameIntervalMillis;
    }
}
