/*
 * Toggles a light either by writing three ASCII bytes to an LED brightness file or by opening the
 * camera with a flash mode and running a preview on the given surface. The constructor picks the
 * route once, from the device manufacturer and model. switchLight then chooses turnOn or turnOff
 * from the lit flag and whether a camera is held. The surface callbacks are empty, and the holder
 * is kept so the preview has a display.
 */
package com.lx.launcher.async;

import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

public class SimpleFlashlight implements SurfaceHolder.Callback {
	private Camera camera;
	private boolean lit;
	private String defaultLedPath = "/sys/class/leds/blue/brightness";
	private String ledPath = "";

	private String flashMode = "";

	private byte[] offData = { '0', '0', '0' };

	private byte[] onData = { '1', '0', '0' };

	private String model;

	private String manufacturer;

	private SurfaceHolder holder;

	public SimpleFlashlight(SurfaceView surface) {
		this.manufacturer = Build.MANUFACTURER;
		this.model = Build.MODEL;

		// Only Sony Ericsson devices use the LED file. MEIZU MX uses FLASH_MODE_ON, and every
		// other model uses FLASH_MODE_TORCH.
		if ("Sony Ericsson".equalsIgnoreCase(this.manufacturer)) {
			this.ledPath = this.defaultLedPath;
		} else if (this.model.equals("MEIZU MX")) {
			this.flashMode = Camera.Parameters.FLASH_MODE_ON;
		} else {
			this.flashMode = Camera.Parameters.FLASH_MODE_TORCH;
		}
		this.holder = surface.getHolder();
		this.holder.addCallback(this);
	}

	private void turnOn() {
		try {
			// lit is set before the attempt and errors are swallowed, so a failed turn-on still
			// reads as lit, and the next switchLight call goes to turnOff.
			this.lit = true;
			if (this.ledPath != "") {
				FileOutputStream ledOutputStream = new FileOutputStream(new File(this.ledPath));
				ledOutputStream.write(this.onData);
				ledOutputStream.close();
			} else {
				// The camera stays open while the light is on and is released only in turnOff.
				this.camera = Camera.open();
				Camera.Parameters parameters = this.camera.getParameters();
				parameters.setFlashMode(this.flashMode);
				this.camera.setParameters(parameters);
				this.camera.setPreviewDisplay(this.holder);
				this.camera.startPreview();
			}
		} catch (Exception e) {
		}
	}

	private void turnOff() {
		if (this.ledPath != "") {
			try {
				FileOutputStream ledOutputStream = new FileOutputStream(new File(this.ledPath));
				ledOutputStream.write(this.offData);
				ledOutputStream.close();
			} catch (Exception e) {
			}
		} else if (this.camera != null) {
			try {
				Camera.Parameters parameters = this.camera.getParameters();
				parameters.setFlashMode("off");
				this.camera.setParameters(parameters);
				this.camera.stopPreview();
			} catch (Exception e) {
			} finally {
				this.camera.release();
				// The camera is released and cleared even if a call above throws.
				this.camera = null;
			}
		}
		this.lit = false;
	}

	public void switchLight(Boolean turnOff) {
		// Turns off when asked, when a camera is held or when lit is set. It turns on only when
		// all three are false.
		if (turnOff || this.camera != null || this.lit) {
			turnOff();
		} else {
			turnOn();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public boolean isOff() {
		return !this.lit;
	}
}
