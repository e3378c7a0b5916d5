/*
 * Draws a combined chart in a custom View: a series of vertical bars and a yellow polyline,
 * sharing one horizontal time axis split into equal segments. Callers set the data and optional
 * fixed ranges through setters, each of which calls invalidate so that onDraw repaints. onDraw
 * recomputes the plot rectangle from the canvas size on every pass and stores it in fields that
 * the private coordinate helpers read. Both series share mNumberOfSegment, and the first non-null
 * data set fixes that count when it has not been set beforehand. Each series has its own minimum
 * and maximum, which map its values linearly onto the plot height.
 */
package com.obnonor.lib.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.calromex.fitconsole.R;

import java.util.ArrayList;

public class BlockAndBrokenLineGraph extends View
{
	/**
	 * Pixel margins around the plot rectangle. Horizontal and vertical insets also place the
	 * "Time" caption and the second title.
	 */
	private static final double OUTER_PADDING_LEFT_AND_RIGHT = 40;
	private static final double INNER_PADDING = 10;
	private static final double OUTER_PADDING_TOP_AND_BOTTOM = 40;
	
	private Paint blackPaint, bluePaint, grayPaint, blueTextPaint, textPaint, redPaint, yellowTextPaint, yellowPaint;
	/**
	 * Bar values and polyline values. Either may be null, in which case onDraw skips that series.
	 */
	private ArrayList<Double> mBlocks, mBrokenLines;
	private String mBlockTitle = "", mBrokenLineTitle = "";
	private float mGraphLeft, mGraphRight, mGraphTop, mGraphBottom;
	/**
	 * Value ranges per series. Null means not yet known: the data setters fill a null bound from
	 * their data, and the explicit setters override it.
	 */
	private Double mMaxBlockValue, mMinBlockValue, mMaxBrokenLineValue, mMinBrokenLineValue;
	private Context mContext;
	
	/**
	 * -1 means unset. setBlockData or setBrokenLineData then adopts the size of the first list
	 * passed in, and onDraw draws nothing until this value is positive.
	 */
	private int mNumberOfSegment = -1;
	private int mNumberOfLevels = -1;

	public BlockAndBrokenLineGraph(Context context) {
		super(context);
		mContext = context;
		initPaint();
	}

	public BlockAndBrokenLineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initPaint();
	}

	public BlockAndBrokenLineGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initPaint();
	}
    
    /**
     * Builds every Paint once. It must run after mContext is assigned, because the blue and yellow
     * colors come from app resources.
     */
    private void initPaint() {
    	int blueColor = mContext.getResources().getColor(R.color.blue_white);
    	int yellowColor = mContext.getResources().getColor(R.color.yellow);
		
    	textPaint = new Paint();
		Typeface font = Typeface.create("Helvetica", Typeface.NORMAL);
		textPaint.setColor(Color.BLACK);
		textPaint.setTypeface(font);
		textPaint.setTextSize(20);
		
		blueTextPaint = new Paint();
		blueTextPaint.setColor(blueColor);
		blueTextPaint.setTypeface(font);
		blueTextPaint.setTextSize(20);
		
		yellowTextPaint = new Paint();
		yellowTextPaint.setColor(yellowColor);
		yellowTextPaint.setTypeface(font);
		yellowTextPaint.setTextSize(20);
    	
    	blackPaint = new Paint();
    	blackPaint.setColor(Color.BLACK);
    	blackPaint.setStrokeWidth(2);

    	grayPaint = new Paint();
    	grayPaint.setColor(Color.DKGRAY);
    	grayPaint.setStyle(Paint.Style.STROKE);
    	// The dash pattern draws 10 px, skips 5, draws 5 and skips 5, so the level lines read as a
    	// dash-dot pattern.
    	grayPaint.setPathEffect(new DashPathEffect(new float[] {10, 5, 5, 5}, 0));
    	grayPaint.setStrokeWidth(1);    	

    	bluePaint = new Paint();
    	bluePaint.setColor(blueColor);
    	bluePaint.setStrokeWidth(5);
    	
    	yellowPaint = new Paint();
    	yellowPaint.setColor(yellowColor);
    	yellowPaint.setStrokeWidth(5);
    	
    	redPaint = new Paint();
    	redPaint.setColor(Color.RED);
    	redPaint.setStrokeWidth(2);
    }
    
    public void setNumberOfSegment(int numberOfSegment) {
    	mNumberOfSegment = numberOfSegment;
    }

    public void setNumberOfLevels(int numberOfLevels) {
    	mNumberOfLevels = numberOfLevels;
    }    
    
    /**
     * Keeps at most the first dataCount values in a new list, then hands that list to the
     * one-argument overload. A null list clears the series.
     */
    public void setBrokenLineData(ArrayList<Double> brokenLines, int dataCount) {
    	if (brokenLines != null) {
    		ArrayList<Double> arrayList = new ArrayList<Double>();

    		int i = 0;
    		for (Double doubleValue : brokenLines) {
    			if (i >= dataCount)
    				break;

    			arrayList.add(doubleValue);
    			i++;
    		}
    		
    		setBrokenLineData(arrayList);
    	} else {
    		setBrokenLineData(null);
    	}
    }
    
    /**
     * Stores the list itself, not a copy. If a segment count is already set, items past that index
     * are removed from the list. Otherwise the list's size becomes the segment count.
     */
    public void setBrokenLineData(ArrayList<Double> brokenLines) {
    	mBrokenLines = brokenLines;
    	if (mBrokenLines != null) {
    		if (mNumberOfSegment > 0) { 
    			while(mBrokenLines.size() > mNumberOfSegment) {
    				mBrokenLines.remove(mNumberOfSegment);
    			}
    		} else {
    			mNumberOfSegment = brokenLines.size();
    		}
    		
    		// The range is scanned from the data only while a bound is null. A bound set earlier,
    		// from an explicit setter or an earlier call, is kept as it is.
    		if (mMinBrokenLineValue == null) {
    	    	mMinBrokenLineValue = Double.MAX_VALUE;
    	    	for (Double doubleValue : mBrokenLines) {
    	    		mMinBrokenLineValue = Math.min(doubleValue, mMinBrokenLineValue);
    	    	}
    		}

    		if (mMaxBrokenLineValue == null) {
    			mMaxBrokenLineValue = -Double.MAX_VALUE;
    			for (Double doubleValue : mBrokenLines)
    				mMaxBrokenLineValue = Math.max(doubleValue, mMaxBrokenLineValue);
    		}
    	}
    	
    	invalidate();
    }
    
    public void setBrokenLineTitle(String title) {
    	mBrokenLineTitle = title;
    	invalidate();
    }
    
    /**
     * Fixes the lower bound of the polyline scale. Because the value is no longer null, a later
     * setBrokenLineData will not recompute it.
     */
    public void setMinBrokenLineData(double minValue) {
    	mMinBrokenLineValue = minValue;
    	invalidate();
    }
    
    public void setMaxBrokenLineData(double maxValue) {
    	mMaxBrokenLineValue = maxValue;
    	invalidate();
    }
    
    /**
     * Works the same way as the polyline overload: it copies up to dataCount leading values into a
     * new list.
     */
    public void setBlockData(ArrayList<Double> blocks, int dataCount) {
    	if (blocks != null) {
    		ArrayList<Double> arrayList = new ArrayList<Double>();
    		
    		int i = 0;
    		for (Double doubleValue : blocks) {
    			if (i >= dataCount)
    				break;
    			
    			arrayList.add(doubleValue);
    			i++;
    		}
    		
    		setBlockData(arrayList);
    	} else {
    		setBlockData(null);
    	}
    }

    /**
     * Applies the same trimming, segment-count adoption and null-only range scan as
     * setBrokenLineData, but for the bars.
     */
    public void setBlockData(ArrayList<Double> blocks) {
    	mBlocks = blocks;
    	
    	if (mBlocks != null) {
    		if (mNumberOfSegment > 0) {
    			while(mBlocks.size() > mNumberOfSegment) {
    				mBlocks.remove(mNumberOfSegment);
    			}
    		} else {
    			mNumberOfSegment = blocks.size();
    		}

    		if (mMinBlockValue == null) {
    			mMinBlockValue = Double.MAX_VALUE;
    			for (Double doubleValue : mBlocks) {
    				mMinBlockValue = Math.min(doubleValue, mMinBlockValue);
    			}
    		}
    		
    		if (mMaxBlockValue == null) {
            	mMaxBlockValue = -Double.MAX_VALUE;
            	for (Double doubleValue : mBlocks) {
            		mMaxBlockValue = Math.max(doubleValue, mMaxBlockValue);
    			}
    		}
    	}
    	
    	invalidate();
    }
    
    public void setBlockTitle(String title) {
    	mBlockTitle = title;
        invalidate();
    }

    /**
     * Fixes the lower bound of the bar scale and keeps it across later setBlockData calls.
     */
    public void setMinBlockData(double minValue) {
    	mMinBlockValue = minValue;
        invalidate();
    }

    public void setMaxBlockData(double maxValue) {
    	mMaxBlockValue = maxValue;
        invalidate();
    }

    /**
     * Draws the axes and the "Time" caption on every pass. The bars, polyline and level lines are
     * drawn only once a segment count exists, and the polyline is drawn after the bars so it lies
     * over them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.drawColor(Color.TRANSPARENT);
        
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        
        // For a 400×300 canvas, the plot spans x 40..360 and y 40..260.
        mGraphLeft = (float) OUTER_PADDING_LEFT_AND_RIGHT;
        mGraphTop = (float) OUTER_PADDING_TOP_AND_BOTTOM;
        
        
        mGraphRight = canvasWidth - (float) OUTER_PADDING_LEFT_AND_RIGHT;
        mGraphBottom = canvasHeight - (float) OUTER_PADDING_TOP_AND_BOTTOM;

        // Draw axes
        canvas.drawLine(mGraphLeft, mGraphTop, mGraphLeft, mGraphBottom, bluePaint);
        canvas.drawLine(mGraphLeft, mGraphBottom, mGraphRight, mGraphBottom, bluePaint);

        // Puts the caption one margin in from the right edge of the plot, 10 px above the bottom
        // of the canvas.
        canvas.drawText("Time", mGraphRight - (float) OUTER_PADDING_LEFT_AND_RIGHT, canvasHeight - (float) INNER_PADDING, blueTextPaint);
        
        if (mNumberOfSegment > 0) {
        	if (mBlocks != null) {
        		// Draw text
	        	canvas.drawText(mBlockTitle, mGraphLeft + (float) INNER_PADDING, mGraphTop, blueTextPaint);
	        	
	            // Draw block
	            for (int i = 0; i < mNumberOfSegment && i < mBlocks.size(); i++) {
	            	// Each bar runs from its scaled value down to the bottom of the plot. The loop
	            	// bound also checks the list size, because the list may be shorter than the
	            	// segment count.
	            	float x1 = getBlockX1(i);
	            	float y1 = getBlockY(i);
	            	float x2 = getBlockX2(i);
	            	float y2 = mGraphBottom;

	            	canvas.drawRect(x1, y1, x2, y2, bluePaint);
	            }
        	}
            
        	if (mBrokenLines != null) {
        		// Draw text
	        	canvas.drawText(mBrokenLineTitle, mGraphLeft + (float) INNER_PADDING, (float) (mGraphTop + OUTER_PADDING_TOP_AND_BOTTOM), yellowTextPaint);
	        	
	            // Draw broken line
	    		for (int i = 0; i < mNumberOfSegment && i < mBrokenLines.size(); i++) {
	    			// At i = 0 the previous index is -1, which the helpers map to the bottom-left
	    			// corner. The first line therefore rises from the origin to the first point.
	    			float x1 = getBrokenLineX(i - 1);
	    			float y1 = getBrokenLineY(i - 1);
	            	float x2 = getBrokenLineX(i);
	            	float y2 = getBrokenLineY(i);
	    			
    				canvas.drawLine(x1, y1, x2, y2, yellowPaint);
	        	}
            }
            
            
        	// Draws levels-1 dashed lines, leaving out the top and bottom edges. Labels show
        	// min+i*(max-min)/levels, for a series whose range is known. For example, min 10, max
        	// 110 and 4 levels give 35, 60 and 85.
        	if (mNumberOfLevels > 0) {
            	// Draw levels
            	for(int i = 1; i < mNumberOfLevels; i++) {
            		// Spaces the levels evenly. With a plot 220 px tall and 4 levels, the lines
            		// fall 55 px apart, at y 205, 150 and 95.
            		double jumpY = ((mGraphBottom - mGraphTop) / mNumberOfLevels);
    				float y = (float) (mGraphBottom - i * jumpY);
    				canvas.drawLine(mGraphLeft, y, mGraphRight, y, grayPaint);
    				
    				if (mMaxBlockValue != null && mMinBlockValue != null) {
    					double blockDelta = (mMaxBlockValue - mMinBlockValue) / mNumberOfLevels;
    					// Left-side labels belong to the bar scale, drawn from x = 0. Right-side
    					// labels belong to the polyline scale, drawn at the right edge of the
    					// plot. Both sit 20 px above their line.
    					canvas.drawText("" + (mMinBlockValue + blockDelta * i), 0, y - 20, textPaint);
    				}
    				if (mMaxBrokenLineValue != null && mMinBrokenLineValue != null) {
    					double brokenLineDelta = (mMaxBrokenLineValue - mMinBrokenLineValue) / mNumberOfLevels;
    					canvas.drawText("" + (mMinBrokenLineValue + brokenLineDelta * i), mGraphRight, y - 20, textPaint);
    				}
    			}
        	}
        }
    }
    
    /**
     * Centers bar i in its segment and narrows it by the inner padding. With a 320 px plot and 4
     * segments, jumpX is 80 and the bar is 70 wide, so bar 0 runs from 45 to 115 around the center
     * at 80.
     */
    private float getBlockX1(int i) {
    	double jumpX = (mGraphRight - mGraphLeft) / mNumberOfSegment;
        double barWidth = jumpX - INNER_PADDING;
        double barDiff = barWidth / 2;
        
        return (float) (mGraphLeft + (i + 0.5) * jumpX - barDiff);
    }
    
    /**
     * Gives the right edge of the bar, mirroring getBlockX1 about the segment center.
     */
    private float getBlockX2(int i) {
    	double jumpX = (mGraphRight - mGraphLeft) / mNumberOfSegment;
        double barWidth = jumpX - INNER_PADDING;
        double barDiff = barWidth / 2;
        
        return (float) (mGraphLeft + (i + 0.5) * jumpX + barDiff);
    }
    
    /**
     * Maps the minimum to the bottom of the plot and the maximum to the top. With the plot
     * spanning y 40..260 and a range of 0..100, the slope is 2.2, so the value 50 lands at y 150.
     */
    private float getBlockY(int i) {
    	double blockDataValue = mBlocks.get(i);
        double blockSlope = (mGraphBottom - mGraphTop) / (mMaxBlockValue - mMinBlockValue);
        double blockValueInY = mGraphBottom - ((blockDataValue - mMinBlockValue) * blockSlope);

        return (float) blockValueInY;
    }
    
    /**
     * Point i sits at the center of segment i, the same x as the center of bar i. Index -1 returns
     * the left axis.
     */
    private float getBrokenLineX(int i) {
    	return (i < 0) ? mGraphLeft : (float) (mGraphLeft + (i + 0.5) * ((mGraphRight - mGraphLeft) / mNumberOfSegment));
    }
    
    /**
     * Uses the same linear scaling as getBlockY, but with the polyline's own range. Index -1
     * returns the bottom so the polyline can start from the origin.
     */
    private float getBrokenLineY(int i) {
    	if (i < 0)
    		return mGraphBottom;
    	
    	double brokenLineDataValue = mBrokenLines.get(i);
		double brokenLineSlope = (mGraphBottom - mGraphTop) / (mMaxBrokenLineValue - mMinBrokenLineValue);
		double brokenLineValueInY = mGraphBottom - ((brokenLineDataValue - mMinBrokenLineValue) * brokenLineSlope);
		
		return (float) brokenLineValueInY;
    }
}
