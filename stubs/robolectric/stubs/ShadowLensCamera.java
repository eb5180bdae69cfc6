// Stand-in for the device's camera in Robolectric runs: a shadow of android.hardware.Camera
// whose takePicture hands its callbacks the bytes of the JPEG file set as the picture the lens
// sees.
package stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@Implements(Camera.class)
public class ShadowLensCamera extends ShadowCamera {

	/** The picture the lens sees: a JPEG file. */
	public static File picture;

	@RealObject
	private Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		byte[] bytes;
		try {
			bytes = Files.readAllBytes(picture.toPath());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Callbacks run at once, and raw is never called, unlike a device camera.
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(bytes, camera);
		}
	}
}
