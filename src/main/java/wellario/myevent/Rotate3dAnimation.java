/*
 * Animation that tilts a view about its Y and X axes by the same angle, interpolated from
 * fromDegrees to toDegrees, around the pivot (centerX, centerY). The Camera is created in
 * initialize, which must run before applyTransformation. Each frame writes the camera's matrix
 * into the transformation, and angles beyond ±90 are clamped to exactly ±90.
 */
package wellario.myevent;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation
{
	private float fromDegrees;
	private float toDegrees;
	private float centerX;
	private float centerY;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY)
	{
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation)
	{
		// Example: going from 0 to 180, interpolatedTime 0.25 gives 45 degrees, and 0.75 gives
		// 135, which the branch below clamps to 90.
		final float degrees = fromDegrees
				+ ((toDegrees - fromDegrees) * interpolatedTime);
		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Matrix matrix = transformation.getMatrix();

		if (degrees < -90.0f)
		{
			camera.save();
			camera.rotateY(-90.0f);
			camera.rotateX(-90.0f);
			camera.getMatrix(matrix);
			camera.restore();
		}
		else if (degrees > 90.0f)
		{
			camera.save();
			camera.rotateY(90.0f);
			camera.rotateX(90.0f);
			camera.getMatrix(matrix);
			camera.restore();
		}
		else
		{
			camera.save();
			// The zero translations leave the camera position unchanged.
			camera.translate(0.0f, 0.0f, 0.0f);
			camera.rotateY(degrees);
			camera.rotateX(degrees);
			camera.translate(0.0f, 0.0f, 0.0f);
			camera.getMatrix(matrix);
			camera.restore();
		}

		// Pre- and post-translating by the pivot moves it to the origin before the rotation and
		// back after, so the view turns around (centerX, centerY) rather than its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);

	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);

		// applyTransformation dereferences camera, so a frame applied before initialize would
		// throw.
		camera = new Camera();
	}
}
