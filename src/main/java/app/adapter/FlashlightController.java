/*
 * Switches the device torch on and off. On API 23 and later it sets torch mode on camera id "0"
 * through CameraManager. On older devices it opens the legacy Camera, sets the torch flash mode
 * and starts the preview. Each successful turn-on schedules turnOffFlashLight on a Handler 180000
 * ms (3 × 60 × 1000) later. Any earlier pending turn-off is cleared first, so only the latest
 * window counts. torchOn records the last successful switch and is what isOpen reports.
 */
package app.adapter;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;

public class FlashlightController {
	private CameraManager cameraManager;
	private Camera camera;
	/**
	 * The no-argument Handler is bound to the Looper of the thread that builds this controller,
	 * and the scheduled turn-off runs on that thread.
	 */
	private Handler handler = new Handler();
	private Camera.Parameters cameraParams = null;
	private boolean torchOn = false;

	public FlashlightController(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Below API 23 cameraManager stays null, and it is only read on the API 23 branches.
			cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		}
	}

	public boolean turnOnFlashLight() {
		try {
			//enable flashlight; it turns itself off again after 3 minutes
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					cameraManager.setTorchMode("0", true);
					torchOn = true;
					// Dropping pending callbacks means a second turn-on restarts the full three
					// minutes instead of being cut short by the first timer.
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							turnOffFlashLight();
						}
					}, 3 * 60 * 1000);
					return true;
				} catch (Exception e) {
					// A failed setTorchMode falls through to the end, which sets torchOn to false
					// and returns false.
					e.printStackTrace();
				}
			} else {
				// A camera already held is lit again and gets its 3-minute window restarted.
				if(camera == null){
					camera = Camera.open();
				}
				// The parameters are kept in a field because turnOffFlashLight reuses the same
				// object to set FLASH_MODE_OFF.
				cameraParams = camera.getParameters();
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(cameraParams);
				camera.startPreview();
				torchOn = true;
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						turnOffFlashLight();
					}
				}, 3 * 60 * 1000);
				return true;
			}
		}catch (Exception e){
			e.printStackTrace();
			// A camera opened before the failure is released, so that a later turn-on can open it.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
		// Reached only when a step above failed.
		torchOn = false;
		return false;
	}

	public boolean turnOffFlashLight() {
		try {
			//turn off flashlight
			handler.removeCallbacksAndMessages(null);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					cameraManager.setTorchMode("0", false);
					torchOn = false;
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// With no camera held, the legacy path returns false and leaves torchOn unchanged.
				if(camera != null){
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(cameraParams);
					camera.stopPreview();
					// Releasing and nulling the camera lets the next turn-on open it again.
					camera.release();
					camera = null;
					torchOn = false;
					return true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reports the stored flag, not the hardware state. A failed turn-off leaves it as it was.
	 */
	public boolean isOpen() {
		return torchOn;
	}
}
