/*
 * A SurfaceView that repaints itself on a background thread, handing each locked canvas to a
 * pluggable BackgroundDrawer. The surface callbacks drive the thread's lifetime. surfaceCreated
 * starts the drawing thread and also draws one frame at once through invalidateSurface.
 * surfaceDestroyed clears the running flag and waits for the thread to finish, so the thread does
 * no drawing after the surface has gone. setPlayAnimator can also end the loop from outside.
 */
package com.ixvonia.cloudsim.view.setupview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BackgroundAnimatorView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * Volatile because the UI thread writes it and the drawing thread reads it on every loop pass.
	 */
	private volatile boolean running = true;
	private SurfaceHolder surfaceHolder;
	private Thread animThread;

	private BackgroundDrawer drawer;
	
	public BackgroundAnimatorView(Context context) {
		super(context);
		
		init();
	}

	public BackgroundAnimatorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public BackgroundAnimatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		init();
	}

	private void init() {
		surfaceHolder = getHolder();
        // Registering here means the surface callbacks start and stop the animation thread.
        surfaceHolder.addCallback(this);
	}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        animThread = new Thread(this);
        animThread.start();
        
        invalidateSurface();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        if (animThread != null) {
            try {
                // Joining before returning stops the drawing thread from locking a canvas on a
                // surface that is being torn down. The catch restores the interrupt flag.
                animThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        animThread = null;
    }
    

	/**
	 * 手动更新
	 */
	public void invalidateSurface() {
		if (surfaceHolder != null) {
			Canvas canvas = null;
			try {
				// lockCanvas can return null when the surface is not ready. The null check in
				// finally avoids unlocking a canvas that was never locked.
				canvas = surfaceHolder.lockCanvas();
				drawer.draw(this, canvas);
			} catch (Exception e) {
				Log.i(getClass().getName(), "invalidateSurface error:"
						+ e.getMessage());
			} finally {
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	public BackgroundDrawer getIDrawBack() {
		return drawer;
	}
	
	public void setIDrawBack(BackgroundDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void run() {
		while (running) {
			Canvas canvas = null;
			try {
				canvas = surfaceHolder.lockCanvas();
				// A null canvas just skips this frame; the loop goes on and tries again after the
				// sleep.
				if (canvas != null) {
					drawer.draw(this, canvas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				// A pause of about 30 ms gives at most roughly 33 frames per second, plus the time
				// spent drawing.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setPlayAnimator(boolean isPlayAnimator){
		// Setting false ends the loop after the current frame. Setting true does not start a new
		// thread, because only surfaceCreated creates one.
		running = isPlayAnimator;
	}
}
