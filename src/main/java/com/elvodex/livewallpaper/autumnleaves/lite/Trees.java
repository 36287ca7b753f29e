/*
 * Draws two foreground trees, each an upper bitmap with a lower bitmap drawn below it, shifted
 * together by the scroll offset. resetPosition must run before draw to set the positions, which
 * are scaled by scaleDownTo. The sprite is not animated, so update only records the offset.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Animation;

import java.util.Random;

public class Trees extends Sprite {

    float tree1Left;
    float tree1Height;
    float tree2Left;
    float tree2Height;
    Paint paint = new Paint();

	public Trees(Context context, ResourceManager rm, Random gen) {
        super(context, rm, gen);
        // Reads the tree bitmaps, so they must already be loaded or construction fails with a null
        // dereference.
        width = rm.foregroundTreeBitmaps[0][0].getWidth();
        height = rm.foregroundTreeBitmaps[0][0].getHeight();
        tree1Height = rm.foregroundTreeBitmaps[0][0].getHeight();
        tree2Height = rm.foregroundTreeBitmaps[1][0].getHeight();
        scrollFactor = 1f;
        animated = false;
 	}
	
    @Override
    public void draw(Canvas c, float offset) {
        update(offset);
        drawLeftTree(c);
        drawRightTree(c);
    }

    private void drawLeftTree(Canvas c) {
        c.drawBitmap(rm.foregroundTreeBitmaps[0][0],
                      tree1Left + offset, top, null);
        // With scaleDownTo 0.625 the lower piece sits 262.5 pixels right of the upper piece. It
        // starts at top + tree1Height, directly under it.
        float trunkOffset = 420 * ResourceManager.scaleDownTo;
        c.drawBitmap(rm.foregroundTreeBitmaps[0][1],
                tree1Left + trunkOffset + offset, top + tree1Height, null);
    }

    private void drawRightTree(Canvas c) {
        c.drawBitmap(rm.foregroundTreeBitmaps[1][0],
                      tree2Left + offset, top, null);
        float trunkOffset = 542 * ResourceManager.scaleDownTo;
        c.drawBitmap(rm.foregroundTreeBitmaps[1][1],
                tree2Left + trunkOffset  + offset, top + tree2Height, null);
    }
    
    @Override
    public void update(float offset) {
        super.update(offset);    
    }
    
    @Override
    public void resetPosition(float baseLeft, float baseTop) {
        // With scaleDownTo 0.625 the trees start at -125 and 250 pixels.
        tree1Left = -200 * ResourceManager.scaleDownTo;
        tree2Left = 400 * ResourceManager.scaleDownTo;
        top = baseTop;
    }

    public void onPreferenceChanged(String prefKey) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // Because animated is false, update never reaches this; it only resets the counter.
        index = 0;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
