/*
 * Draws a pan-and-zoom map of the drill holes for one site and pattern, with the device's position
 * and heading, and hands a tapped hole back to the hosting activity. The constructor loads the
 * holes and finds their latitude/longitude bounding box. onDraw projects each hole and the GPS fix
 * into view pixels inside that box, caches each hole's pixel position on its record, and draws
 * everything under mMatrix. onTouch feeds the scale detector first; ScaleListener and the pan code
 * share mode, the offset mTouchX/mTouchY and mScaleFactor, and both rebuild mMatrix through
 * CalculateMatrix. A tap maps the cached hole positions through that same matrix to pick a hole,
 * then finishes the activity with its data.
 */
package com.syvavel.android.driverapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.location.Location;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnTouchListener;

import java.util.ArrayList;

public class MySurfaceView extends View implements OnTouchListener,
SurfaceHolder.Callback {
    Location location;
    
	
	/**
	 * Only ACTION_UP in MAP_MODE_NONE counts as a tap. The scale detector sets ZOOM, the end of a
	 * pinch and moving past the slop set PAN, and every ACTION_UP resets to NONE.
	 */
	public final static int MAP_MODE_NONE = 0;
	public final static int MAP_MODE_PAN = 1;
	public final static int MAP_MODE_ZOOM = 2;
	
	/**
	 * "NEW_PATTERNS" makes the next onDraw reload the holes and clear this field; other values
	 * cause no reload.
	 */
	private String updateSource="STARTUP";
	
	/**
	 * The first ACTION_DOWN only clears this flag, and moves don't rebuild the matrix until it is
	 * cleared.
	 */
	Boolean firstTouch=true;
	
	Paint paint=null;
        
    /**
     * Zoom applied about the view centre by CalculateMatrix; clamped to 0.1–10 while pinching and
     * set to 4 when the first draw centres on the position.
     */
    float mScaleFactor;
    /**
     * Hole circle radius in pixels; it also sets label text size and the minimum tap range.
     */
    float mRadius;
    
    Integer siteId;
    String patternNo;
    
    ScaleGestureDetector mScaleDetector;
    
    Matrix mMatrix;
    
    /**
     * Cleared at the end of each draw that finds it set; the recentre only runs if that same draw
     * found a position.
     */
    boolean firstDraw=true;
    
    /**
     * onDraw writes each record's canvasX/canvasY, and tap hit-testing reads them, so a tap uses
     * the positions from the last draw.
     */
    ArrayList<DbHoleRecord> holeDataList;
    
    public MySurfaceView(Context context, Integer siteIdSet, String patternNoSet) {
        super(context);
        siteId=siteIdSet;
        patternNo=patternNoSet;
       
        paint = new Paint();
        mMatrix= new Matrix();

        mScaleFactor=1.0f;
        
        //Setup zoom recognizer
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleListener());

        
        setOnTouchListener(this);
        
		//Load map data
		DbPatternDataAdapter db = new DbPatternDataAdapter();
		db.open();
		holeDataList = db.getHoles(siteId, patternNo);
		
		db.close();

		
		//Determine map centre and screen extents
		minLatitude=0;
		minLongitude=0;
		maxLatitude=0;
		maxLongitude=0;
		// With no holes, all four bounds stay 0.
		if (holeDataList.size()>0) {
			maxLatitude=holeDataList.get(0).latitude;
			maxLongitude=holeDataList.get(0).longitude;
			minLatitude=holeDataList.get(0).latitude;
			minLongitude=holeDataList.get(0).longitude;
			
			for (int i=0;i<holeDataList.size();i++) {
				if (holeDataList.get(i).latitude>maxLatitude) maxLatitude=holeDataList.get(i).latitude;
				if (holeDataList.get(i).latitude<minLatitude) minLatitude=holeDataList.get(i).latitude;
				if (holeDataList.get(i).longitude>maxLongitude) maxLongitude=holeDataList.get(i).longitude;
				if (holeDataList.get(i).longitude<minLongitude) minLongitude=holeDataList.get(i).longitude;
			}
		}
		
		float results[] = new float[8];
		Location.distanceBetween(minLatitude,minLongitude,maxLatitude,maxLongitude,results);

		
        // convert the dps to pixels
        Resources r = getResources();
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f*2f, r.getDisplayMetrics());
        mScaleFactor=1.0f;
        // The final radius is 4 dp truncated to whole pixels, e.g. 8 px at density 2.0.
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, r.getDisplayMetrics());

    }
    
    /**
     * Doesn't invalidate the view; the new source only takes effect at the next draw.
     */
    public void setSource(String updateSourceSet) {
    	updateSource=updateSourceSet;
    }
    
    /**
     * Empty callbacks; nothing in this view reacts to surface changes.
     */
    @Override public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }
    @Override public void surfaceCreated(SurfaceHolder holder) {
    }
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
    }

    
    private PointF mid = new PointF();
    
    /** Determine the midpoint between the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
	
    /**
     * Finger position at gesture start, or the pinch focus once a pinch ends.
     */
    float mTouchDownX;
    float mTouchDownY;
    /**
     * Map offset in unscaled pixels, applied before the scale in CalculateMatrix.
     */
    float mTouchX;
    float mTouchY;
    /**
     * Offset at the start of a pan, so each move sets offset = backup + displacement/scale instead
     * of adding up small steps.
     */
    float mTouchBackupX;
    float mTouchBackupY;
    Integer mode = MAP_MODE_NONE;
    
    /**
     * Pinch handler working on the enclosing view's mode, offset and scale; onScaleBegin snapshots
     * what onScale measures drift from, and onScaleEnd hands over to panning.
     */
    private class ScaleListener extends
    ScaleGestureDetector.SimpleOnScaleGestureListener {
    	 
    	/**
    	 * Focus and offset captured at pinch start.
    	 */
    	float mFocusStartX;
    	float mFocusStartY;
    	float mZoomBackupX;
    	float mZoomBackupY;
    	
        /**
         * Ignored unless onScaleBegin has set ZOOM. The scale accumulates across events, and the
         * offset is the offset at zoom start plus the focus drift divided by the scale, as in a pan.
         */
        public boolean onScale(ScaleGestureDetector detector) {
        	if(mode!=MAP_MODE_ZOOM) return true;
            float scaleFactor = detector.getScaleFactor();
            
            mScaleFactor *= scaleFactor;

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            
            float focusCurrentX = detector.getFocusX();
            float focusCurrentY = detector.getFocusY();
            
            float dx=focusCurrentX-mFocusStartX;
            float dy=focusCurrentY-mFocusStartY;
            
            // Example: a 40 px focus drift at scale 2 moves the offset 20 unscaled px, which the
            // scale brings back to 40 screen px, so the map follows the fingers.
            mTouchX = mZoomBackupX+dx/mScaleFactor;
            mTouchY = mZoomBackupY+dy/mScaleFactor;
            
            CalculateMatrix(true);
            return true;
        }
        public boolean onScaleBegin(ScaleGestureDetector detector) {
        	mode=MAP_MODE_ZOOM;
            mFocusStartX=detector.getFocusX();
            mFocusStartY=detector.getFocusY();
            mZoomBackupX = mTouchX;
            mZoomBackupY = mTouchY;
        	// The superclass returns true, so the detector goes on with the gesture.
        	return super.onScaleBegin(detector);
        }
        /** The fingers left pan on from the focus (theirs once one has lifted); their release is no tap. */
        public void onScaleEnd(ScaleGestureDetector detector) {
           	 mode=MAP_MODE_PAN;
           	 mTouchDownX=detector.getFocusX();
           	 mTouchDownY=detector.getFocusY();
           	 mTouchBackupX=mTouchX;
           	 mTouchBackupY=mTouchY;
        	 super.onScaleEnd(detector);
        }
    }
    
    /**
     * rotateDegrees is a compass bearing: subtracting 90 turns 0 into straight up on a canvas
     * whose y grows downward. For bearing 90 the tip lands at (fromX+length, fromY). The shaft
     * stops 5 px short of the tip, inside the head. The head is a triangle whose two back corners
     * sit 20 px behind the tip at ±22.5° from the shaft, giving a 45° head.
     */
    private void drawArrow(Paint paint, Canvas canvas, float fromX, float fromY,int length, float rotateDegrees ){
        
        double toAngle=Math.toRadians(rotateDegrees-90);
        float toX=(float) (fromX+Math.cos(toAngle)*length);
        float toY=(float) (fromY+Math.sin(toAngle)*length);
        
        float liX=(float) (fromX+Math.cos(toAngle)*(length-5));
        float liY=(float) (fromY+Math.sin(toAngle)*(length-5));

        float angle = (float) Math.atan2(toY - fromY, toX - fromX);

        canvas.drawLine(fromX, fromY, liX, liY, paint);
        
        
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(toX, toY);
        path.lineTo((float) (toX - Math.cos(angle
                - (float) (Math.PI * 45 / 180) / 2) * 20), (float) (toY - Math.sin(angle
                - (float) (Math.PI * 45 / 180) / 2) * 20));
        path.lineTo((float) (toX - Math.cos(angle
                + (float) (Math.PI * 45 / 180) / 2) * 20), (float) (toY - Math.sin(angle
                + (float) (Math.PI * 45 / 180) / 2) * 20));
        path.close();
        canvas.drawPath(path, paint);
    }
    
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
                
    	// Everything drawn below is in map pixels and gets transformed by the pan/zoom matrix.
    	canvas.concat(mMatrix);

        paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		// Fills the whole clip black as the background.
		canvas.drawPaint(paint);
     
		if (updateSource.equals("NEW_PATTERNS")) {
			updateSource="";
			
			//Load map data
			DbPatternDataAdapter db = new DbPatternDataAdapter();
			db.open();
			holeDataList = db.getHoles(siteId,patternNo);
			
			db.close();
		}
		float locationX=0;
		float locationY=0;
    	
		//Draw position
		if (holeDataList.size()>0) {


			// North is up, so the top-left corner pairs the largest latitude with the smallest
			// longitude.
			LatLng geoTopLeft = new LatLng((maxLatitude),(minLongitude));
			LatLng geoBottomRight = new LatLng((minLatitude),(maxLongitude));

			// Every point is projected with the same mid latitude, so east-west distances shrink
			// by one shared factor.
			double aveLat = (geoTopLeft.lat + geoBottomRight.lat)/2;
			
			PointXY maxGXY = mapLatLngToGXY(geoTopLeft, aveLat);
			PointXY minGXY = mapLatLngToGXY(geoBottomRight, aveLat);

			PointXY canvastl = new PointXY(50,100);
			PointXY canvasbr = new PointXY(getWidth()-50, getHeight()-50);

			// With no fix, no marker is drawn and locationX/locationY stay 0, which blocks the
			// recentre below.
			location = GpsService.getLocation();
			if (location!=null) {
			
			PointXY pointGXY = mapLatLngToGXY(new LatLng(location.getLatitude(),location.getLongitude()), aveLat);
			
			PointXY pointCanvasXY = GXY2Canvas(pointGXY,maxGXY,minGXY);
			
			locationX=pointCanvasXY.x;
			locationY=pointCanvasXY.y;
			
			paint.setColor(Color.WHITE);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(mRadius*3);
			paint.setStrokeWidth(5);
			
			canvas.drawCircle(pointCanvasXY.x, pointCanvasXY.y, mRadius*.7f, paint);
			drawArrow(paint, canvas, pointCanvasXY.x, pointCanvasXY.y, 50, location.getBearing());
			} else {
				firstDraw=true;
			}
		}
		
		
		//Draw the holes
		for (int i=0;i<holeDataList.size();i++) {

			// These bounds give the same results on every pass of the loop.
			LatLng geoTopLeft = new LatLng((maxLatitude),(minLongitude));
			LatLng geoBottomRight = new LatLng((minLatitude),(maxLongitude));

			double aveLat = (geoTopLeft.lat + geoBottomRight.lat)/2;
			
			PointXY maxGXY = mapLatLngToGXY(geoTopLeft, aveLat);
			PointXY minGXY = mapLatLngToGXY(geoBottomRight, aveLat);

			PointXY canvastl = new PointXY(50,100);
			PointXY canvasbr = new PointXY(getWidth()-50, getHeight()-50);

			PointXY pointGXY = mapLatLngToGXY(new LatLng(holeDataList.get(i).latitude,holeDataList.get(i).longitude), aveLat);

			PointXY pointCanvasXY = GXY2Canvas(pointGXY,maxGXY,minGXY);
			// Cached as truncated ints; onTouch maps them through the matrix to hit-test taps.
			holeDataList.get(i).canvasX = (int) pointCanvasXY.x;
			holeDataList.get(i).canvasY = (int) pointCanvasXY.y;

			int surveyState=holeDataList.get(i).surveyState;
			// In survey mode, SettingsActivity.surveyOptions picks which stage's state colours the
			// hole; an option matching none of the four keeps surveyState.
			if (SetupActivity.survey==true) {
				if (SettingsActivity.surveyOptions.equals("Post Drilling")) surveyState=holeDataList.get(i).postDrillState;
				else if (SettingsActivity.surveyOptions.equals("Pre Loading")) surveyState=holeDataList.get(i).preLoadState;
				else if (SettingsActivity.surveyOptions.equals("Post Loading")) surveyState=holeDataList.get(i).postLoadState;
				else if (SettingsActivity.surveyOptions.equals("Pre Stemming")) surveyState=holeDataList.get(i).preStemState;
			}
			int primed=0;
			// A hole counts as primed only in priming mode and only if it has at least one
			// accessory.
			if (SetupActivity.priming==true) {
				if(holeDataList.get(i).noAccessories>0) {
					primed=1;
				}
			}
			int holeState=holeDataList.get(i).holeState;
			//Draw Hole outline
			int lineWidth=8;
			// Outline precedence: primed with surveyState below 4 gives red and ignores holeState
			// bits. Otherwise the state colour is used, and any of holeState bits 0x02, 0x20 or
			// 0x40 switches it to white at 6 px. txState 0 forces white at 6 px over everything,
			// primed red included. Example: surveyState 5 with bit 0x20 set gives a white 6 px
			// outline.
			if (primed==1 && surveyState<4) {
				paint.setColor(Color.RED);
			} else {
				if(surveyState==1) {
					paint.setColor(Color.CYAN);
				} else if(surveyState==2) {
					paint.setColor(Color.BLUE);
				} else if(surveyState==3) {
					paint.setColor(Color.RED);
				} else if(surveyState==4) {
					paint.setColor(Color.BLUE);
				} else if(surveyState==5) {
					paint.setColor(Color.rgb(255,200,0));
				} else if(surveyState==6) {
					paint.setColor(Color.BLUE);
				} else if(surveyState==7) {
					paint.setColor(Color.RED);
				} else if(surveyState==99) {
					paint.setColor(Color.WHITE);
				} else {
					paint.setColor(Color.LTGRAY);
				}
				if ((holeState & 0x02) > 0) {
					paint.setColor(Color.WHITE);
					lineWidth=6;
				}
				if ((holeState & 0x20) > 0) {
					paint.setColor(Color.WHITE);
					lineWidth=6;
				}
				if ((holeState & 0x40) > 0) {
					paint.setColor(Color.WHITE);
					lineWidth=6;
				}
			}
			if (holeDataList.get(i).txState==0) {
				paint.setColor(Color.WHITE);
				lineWidth=6;
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth);
			canvas.drawCircle(holeDataList.get(i).canvasX, holeDataList.get(i).canvasY, mRadius, paint);
			
			//Fill the hole inside the outline
			
			if (primed==1 && surveyState<4) {
				paint.setColor(Color.RED);
			} else {
				if(surveyState==1) {
					paint.setColor(Color.CYAN);
				} else if(surveyState==2) {
					paint.setColor(Color.CYAN);
				} else if(surveyState==3) {
					paint.setColor(Color.CYAN);
				} else if(surveyState==4) {
					paint.setColor(Color.BLUE);
				} else if(surveyState==5) {
					paint.setColor(Color.rgb(255,200,0));
				} else if(surveyState==6) {
					paint.setColor(Color.rgb(255,200,0));
				} else if(surveyState==7) {
					paint.setColor(Color.rgb(255,200,0));
				} else if(surveyState==99) {
					paint.setColor(Color.BLACK);
				} else {
					paint.setColor(Color.LTGRAY);
				}
				if ((holeState & 0x02) > 0) {
					paint.setColor(Color.BLACK);
				}
				if ((holeState & 0x20) > 0) {
					paint.setColor(Color.BLACK);
				}
				if ((holeState & 0x40) > 0) {
					paint.setColor(Color.BLACK);
				}
			}
			
			if (holeDataList.get(i).txState==0) {
				paint.setColor(Color.BLACK);
			}
			
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(holeDataList.get(i).canvasX, holeDataList.get(i).canvasY, mRadius, paint);
			
			//Label the holes
			if (primed==1 && surveyState<4) {
				paint.setColor(Color.WHITE);
			} else {
				if(surveyState==1) {
					paint.setColor(Color.BLACK);
				} else if(surveyState==2) {
					paint.setColor(Color.BLACK);
				} else if(surveyState==3) {
					paint.setColor(Color.BLACK);
				} else if (primed==1) {
					paint.setColor(Color.WHITE);
				} else if (surveyState==4) {
					paint.setColor(Color.WHITE);
				} else if(surveyState==5) {
					paint.setColor(Color.BLACK);
				} else if(surveyState==6) {
					paint.setColor(Color.BLACK);
				} else if(surveyState==7) {
					paint.setColor(Color.BLACK);
				} else if(surveyState==99) {
					paint.setColor(Color.WHITE);
				} else {
					paint.setColor(Color.BLACK);
				}
				if ((holeState & 0x02) > 0) {
					paint.setColor(Color.WHITE);
				}
				if ((holeState & 0x20) > 0) {
					paint.setColor(Color.WHITE);
				}
				if ((holeState & 0x40) > 0) {
					paint.setColor(Color.WHITE);
				}
			}

			if (holeDataList.get(i).txState==0) {
				paint.setColor(Color.WHITE);
			}
			
			
			// Baseline shifted down by half the radius so the centred text sits roughly in the
			// middle of the circle.
			paint.setTextSize(mRadius+2);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(holeDataList.get(i).holeNo, holeDataList.get(i).canvasX, holeDataList.get(i).canvasY+mRadius/2, paint);
		}

		
		//On first draw, zoom in and centre the map on the current location
		if (firstDraw==true) {
			firstDraw=false;
			// Recentres only with a nonzero position, a siteId other than -1, and
			// GeoService.isSiteOveride() false.
			if (locationX!=0 && locationY!=0 && siteId!=-1 && !GeoService.isSiteOveride()) {
				mScaleFactor=4.0f;

				// With offset = centre − location, the matrix maps the location to centre +
				// 4·(location + offset − centre) = centre, so the zoom keeps it centred; e.g.
				// width 1080 and locationX 300 give mTouchX 240.
				mTouchX=(getWidth()/2)-locationX;
				mTouchY=(getHeight()/2)-locationY;
				
				mTouchBackupX=mTouchX;
				mTouchBackupY=mTouchY;
				
				CalculateMatrix(true);
			}
		}
    }
    
    @Override public boolean onTouch(View v, MotionEvent event) {
    	// The detector sees every event first; while a pinch is in progress the pan and tap
    	// handling is skipped.
    	mScaleDetector.onTouchEvent(event);

        if (mScaleDetector.isInProgress())
            return true;
    	
		// The mask strips the pointer index so multi-touch actions compare as their base action.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			
			mTouchDownX=event.getX();
    		mTouchDownY=event.getY();

    		// Later downs snapshot the current offset as the base for the new pan.
    		if(firstTouch==true) {
        		getWidth();
        		getHeight();
        		
        		firstTouch=false;
        	} else {
        		mTouchBackupX=mTouchX;
        		mTouchBackupY=mTouchY;
        	}
    		break;
    	case MotionEvent.ACTION_MOVE:
           	// 10 px slop on either axis from the down point; once PAN is set it holds until
           	// ACTION_UP.
           	if(Math.abs(mTouchDownX-event.getX())>10 || Math.abs(mTouchDownY-event.getY())>10) {
        		mode=MAP_MODE_PAN;
        	}
            if (mode==MAP_MODE_PAN) {
    	    	float fingerX=event.getX();
    	    	float fingerY=event.getY();
    	        float dx = fingerX - mTouchDownX;
    	        float dy = fingerY - mTouchDownY;
    	        // Dividing by the scale keeps the map under the finger: at scale 4, a 40 px move
    	        // shifts the offset 10 unscaled px, shown as 40 px.
    	        dx=dx/mScaleFactor;
    	        dy=dy/mScaleFactor;
    	        mTouchX=mTouchBackupX+dx;
    	        mTouchY=mTouchBackupY+dy;
    	        if (firstTouch==false) CalculateMatrix(true);
            }
            break;
    	case MotionEvent.ACTION_UP:
    	    // A tap only counts when no pan or pinch happened since the down.
    	    if(mode==MAP_MODE_NONE){
    			for (int i=0;i<holeDataList.size();i++) {
        	    	int canvasX=holeDataList.get(i).canvasX;
        	    	int canvasY=holeDataList.get(i).canvasY;
        	    	
        	    	float[] src = { canvasX, canvasY };
        	        float[] dst = new float[2];
        	        // Converts the cached map pixel position to the screen coordinates the touch
        	        // is reported in.
        	        mMatrix.mapPoints(dst,src);
        	        canvasX=(int)dst[0];
        	        canvasY=(int)dst[1];
        	        
        	        // Half-width of a square hit box: e.g. radius 8 at scale 1 gives 16, raised to
        	        // 50; at scale 4 it gives 64.
        	        float selectRange=mRadius*mScaleFactor*2;
        	        if (selectRange<50) selectRange=50;
        	        
        			if(event.getX()<canvasX+selectRange && event.getX()>canvasX-selectRange &&
        					event.getY()<canvasY+selectRange && event.getY()>canvasY-selectRange) {
        				Intent data = new Intent();
        		    	data.putExtra("siteId", holeDataList.get(i).siteId);
        		    	data.putExtra("patternNo", holeDataList.get(i).patternNo);
        		    	data.putExtra("holeNo", holeDataList.get(i).holeNo);
        		    	data.putExtra("holeState", holeDataList.get(i).holeState);
        		    	data.putExtra("noDecks", holeDataList.get(i).decks.size());
        		    	// decks.get(0) expects each tappable hole to have at least one deck.
        		    	data.putExtra("columnWeight", holeDataList.get(i).decks.get(0).columnWeight);
        		    	data.putExtra("adjColumnWeight", holeDataList.get(i).decks.get(0).adjColumnWeight);
        		    	data.putExtra("columnHeight", holeDataList.get(i).decks.get(0).columnHeight);
        		    	data.putExtra("deckingHeight", holeDataList.get(i).decks.get(0).deckingHeight);
        		    	data.putExtra("productType", holeDataList.get(i).decks.get(0).productType);
        		    	data.putExtra("density", holeDataList.get(i).decks.get(0).density);
        		    	data.putExtra("adjDepth", holeDataList.get(i).decks.get(0).adjDepth);
        		    	data.putExtra("adjStemming", holeDataList.get(i).decks.get(0).adjStemming);
        		    	data.putExtra("startDepth", holeDataList.get(i).decks.get(0).startDepth);
        				
        		    	// The context must be an Activity; the extras reach whatever started it
        		    	// for a result.
        		    	Activity a = (Activity) getContext();
        		    	a.setResult(Activity.RESULT_OK, data);
        		    	a.finish();
        		    	// Stops the loop, so the first hit in list order wins.
        		    	i=holeDataList.size();
        			}
    			}
    	    }
   			
    		// Every release resets the mode, so the next gesture starts out as a possible tap.
    		mode=MAP_MODE_NONE;
    	    break;
    	}
    	return true;
  
    }
    
    /**
     * Translation first, then scale about the view centre: screen = centre + scale·(point + offset
     * − centre). Example: view width 1000, offset 0, scale 2, point x 600 gives 500 + 2·100 = 700.
     * redraw true also invalidates the view.
     */
    void CalculateMatrix(boolean redraw) {
    	float centreX=(float)getWidth()/2;
    	float centreY=(float)getHeight()/2;
    	
    	mMatrix.reset();
		mMatrix.preTranslate(mTouchX,mTouchY);
    	mMatrix.postScale(mScaleFactor, mScaleFactor,centreX,centreY);
    	
    	if (redraw) invalidate();
     	
    }
    
	/**
	 * Set only in the constructor; all projection uses this box.
	 */
	double minLatitude;
	double minLongitude;
	double maxLatitude;
	double maxLongitude;
	/**
	 * Equirectangular projection: x is longitude in radians × cos(aveLat) × the constant, y is
	 * latitude in radians × the constant, truncated to long. Only ratios matter, since GXY2Canvas
	 * rescales to fit; at aveLat 60° a degree of longitude spans half the x of a degree of
	 * latitude.
	 */
	private static PointXY mapLatLngToGXY(LatLng latlng, double aveLat) {
		double latRads = latlng.lat*Math.PI/180;
		double lonRads = latlng.lng*Math.PI/180;
		double aveLatRads = aveLat*Math.PI/180;

		PointXY GXY = new PointXY(0,0);
		
		GXY.x = (long) (lonRads*6.371E10*Math.cos(aveLatRads));
		GXY.y = (long) (latRads*6.371E10);
	    		
		return GXY;
	}
	
	/**
	 * Overwrites GXY's fields in place. Y is negated so north is up. One scale, the smaller of the
	 * two axis fits, is used for both axes, keeping the shape inside the view. Margins are 50 px
	 * at the sides and bottom and 100 px at the top.
	 */
	private PointXY GXY2Canvas(PointXY GXY, PointXY mapTlGXY, PointXY mapBrGXY) {
	    PointXY viewTlXY = new PointXY(50,100);
	    PointXY viewBrXY = new PointXY(getWidth()-50,getHeight()-50);
	    
	    // Measured from the map's top-left corner.
	    GXY.x=GXY.x-mapTlGXY.x;
	    GXY.y=-1*(GXY.y-mapTlGXY.y);
	    
	    // The spans divide as doubles, so a zero span, such as all holes on one longitude, gives
	    // Infinity and min picks the other axis. With a single hole both are Infinity, 0·Infinity
	    // is NaN, and the cast yields 0, placing it at the (50,100) margin.
	    double scaleFactorX = Math.abs((double)(viewBrXY.x - viewTlXY.x)/(mapBrGXY.x-mapTlGXY.x));
	    double scaleFactorY = Math.abs((double)(viewBrXY.y - viewTlXY.y)/(mapBrGXY.y-mapTlGXY.y));
	    
	    
	    double scaleFactor=Math.min(scaleFactorX,scaleFactorY);
	    
	    PointXY canvasXY = new PointXY(0,0);
	    canvasXY.x = (long) (GXY.x * scaleFactor + viewTlXY.x);
	    canvasXY.y = (long) (GXY.y * scaleFactor + viewTlXY.y);
	    
	    return canvasXY;
	}
	
    /**
     * Mutable long coordinates; GXY2Canvas overwrites its input point.
     */
    public static class PointXY {
	    public PointXY(long x, long y) {
	      this.x=x;
	      this.y=y;
	    }
	    public long x,y;
	}
	
    /**
     * Coordinates in degrees.
     */
    public static class LatLng {
	    public LatLng(double lat, double lng) {
	      this.lat=lat;
	      this.lng=lng;
	    }
	    public double lat,lng;
	}

	
}
