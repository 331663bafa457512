package com.lx.launcher.async;

import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.cell.CellInfo;
import com.lx.launcher.view.SimpleCellView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Switches the light through the LED brightness file or through a camera preview with a flash
 * mode. The camera, the lit flag and the background are static, so every instance shares them.
 */
public class FlashlightController implements SurfaceHolder.Callback {
	private static Camera camera = null;
	private static boolean lit = false;
	
	// Default path for LED file
	private String defaultLedPath = "/sys/class/leds/blue/brightness";
	// LED file path, used instead of the camera flash on some devices
	private String ledPath = "";
	
	// flash mode parameter
	private String flashMode = "";
	// Content of the LED file when LED is turned off
	private byte[] offData = { "0".getBytes()[0], "0".getBytes()[0], "0".getBytes()[0] };
	// Content of the LED file when LED is turned on
	private byte[] onData = { "1".getBytes()[0], "0".getBytes()[0], "0".getBytes()[0] };
	//UI surface view holder
	private SurfaceHolder surfaceHolder = null;
	
	//flash timeout max time handler
	private Handler handler = null;

    //saved phone manufacturer
	private static String manufacturer = null;

    //saved phone model
	private static String model = null;
	
	//Flash view background
	private static RelativeLayout backgroundLayout = null;
	
	private CellInfo cellInfo = null;
	private SimpleCellView cellView = null;
	
	public FlashlightController() {}
	
	public static Boolean isOff() {
		return !lit;
	}
	
	public FlashlightController(Handler handler, SurfaceView surface) {
		this(handler, surface, null);
	}
	
	public FlashlightController(Handler handler, SurfaceView surface, RelativeLayout _backgroundLayout) {
		backgroundLayout = _backgroundLayout;
		this.handler = handler;
		
		cellView = AnallApp.getInstance().getFlashlightCellView();
		cellInfo = (CellInfo) cellView.getCellInfo();
		
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		
		// One manufacturer gets the LED file, one model gets FLASH_MODE_ON, and every other device
		// gets torch mode. ledPath stays empty unless the first branch runs.
		if ("Sony Ericsson".equalsIgnoreCase(manufacturer)) {
			ledPath = defaultLedPath;
		} else if (model.equals("MEIZU MX")) {
			flashMode = Camera.Parameters.FLASH_MODE_ON;
		} else {
			flashMode = Camera.Parameters.FLASH_MODE_TORCH;
		}
		
		surfaceHolder = surface.getHolder();
		surfaceHolder.addCallback(this);
	}

	private void turnOn(SurfaceHolder holder) {
		try {
			// lit is set before the attempt; if opening the camera or writing the file throws,
			// the light is switched back off and the exception is logged.
			lit = true;
			cellView.setImageIcon(cellInfo.onIcon);
			// Turn LED on
			if (ledPath != "") {
				FileOutputStream ledOutputStream = new FileOutputStream(new File(ledPath));
				ledOutputStream.write(onData);
				ledOutputStream.close();
			} else {
				// The camera opened here is held in the static field until turnOff releases it.
				camera = Camera.open();
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(flashMode);
				camera.setParameters(parameters);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (Exception e) {
			Log.w("FlashlightController", "Could not turn the light on", e);
			turnOff();
			return;
		}
		
		long time = 0;
		// timeoutMode 1 to 4 gives 30 s, 60 s, 3 min or 5 min. 0 or any other value means no
		// automatic turn-off.
		switch(cellInfo.timeoutMode) {
			case 0:
			break;
			case 1:
				time = 30 * 1000;
			break;
			case 2:
				time = 60 * 1000;
			break;
			case 3:
				time = 3 * 60 * 1000;
			break;
			case 4:
				time = 5 * 60 * 1000;
			break;
		}
		
		if(time > 0 && handler != null) {
			// Removing a pending message 0 first restarts the countdown, so a second timeout is
			// not stacked.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, time);
		}
	}

	private void turnOff() {
		if (ledPath != "") {
			try {
				FileOutputStream ledOutputStream = new FileOutputStream(new File(ledPath));
				ledOutputStream.write(offData);
				ledOutputStream.close();
			} catch (Exception e) {}
		} else if (camera != null) {
			try {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode("off");
				camera.setParameters(parameters);
				camera.stopPreview();
			} catch (Exception e) {
				Log.w("FlashlightController", "Could not turn the flash off", e);
			} finally {
				camera.release();
				// The camera is released and cleared even if a call above fails.
				camera = null;
			}
		}
		
		lit = false;
		if(cellView != null) {
			cellView.setImageIcon(cellInfo.offIcon);
		}
		if(backgroundLayout != null) {
			backgroundLayout.setBackgroundResource(R.drawable.flashlight_01);
		}
	}

	public void switchLight(Boolean turnOff) {
		// A held camera or a set lit flag forces turn-off, so passing true only ever turns the
		// light off. Passing false toggles.
		if ((turnOff) || (camera != null) || (lit)) {
			turnOff();
		} else {
			turnOn(surfaceHolder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}

}
