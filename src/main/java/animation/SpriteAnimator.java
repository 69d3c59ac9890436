/*
 * Draws a textured sprite whose position, scale, rotations and tint follow a repeating
 * ValueAnimator built from keyframe text lines. init must run before start or stop, and
 * setInterpolator does nothing until it has. start and stop post AnimatorAction calls to a
 * main-thread Handler. On each animation frame, onAnimationUpdate turns the animated values into
 * the translate, scale, rotation and color fields, which draw reads on the GL thread to build the
 * model and MVP matrices. A negative phase, with nextTexture set, shrinks the sprite away, swaps
 * its texture and grows it back.
 */
package animation;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import app.util.AppUtils;

import java.util.ArrayList;

public final class SpriteAnimator
		extends TexturedQuad
		implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener
{
	/**
	 * Texture swapped in when a fade-out started by a negative phase reaches zero, so it must be
	 * set before phase goes negative.
	 */
	public Texture nextTexture;
	public final float size;
	public final float width;
	public final float height;
	public float translateX;
	public float translateY;
	public float scale;
	public float rotationX;
	public float rotationY;
	public float rotationZ;
	public float[] color = { 1f, 1f, 1f, 1f };
	public final float[] modelMatrix = new float[16];
	public final float[] mvpMatrix = new float[16];
	/**
	 * Null until init runs; draw skips the sprite while it is null or not running.
	 */
	public ValueAnimator animator;
	public ArrayList<Keyframe> xFrames;
	/**
	 * minX, maxX, minY and maxY lie half the area size either side of the origin, and
	 * onAnimationUpdate maps keyframe offsets across them.
	 */
	public float minX;
	public float maxX;
	public ArrayList<Keyframe> yFrames;
	public float minY;
	public float maxY;
	public ArrayList<Keyframe> scaleFrames;
	public ArrayList<Keyframe> rotationXFrames;
	public ArrayList<Keyframe> rotationYFrames;
	public ArrayList<Keyframe> rotationZFrames;
	public final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 0 means no fade, a negative value fades out towards a texture swap, and a positive value
	 * fades back in; onAnimationUpdate moves it from negative to 1 and then to 0.
	 */
	public int phase = 0;
	/**
	 * Fade factor in 0..1 that only multiplies scale, so fading shrinks the sprite rather than
	 * making it transparent.
	 */
	public float alpha = 1.0f;
	/**
	 * Read once from settings: true draws with additive blending (SRC_ALPHA, ONE), false with
	 * ordinary alpha blending.
	 */
	public final boolean useAdditiveBlend;
	
	public SpriteAnimator(Texture texture, float areaWidth, float areaHeight, float size)
	{
		// The drawn size uses size for the width and size times aspectRatio for the height. The
		// areaWidth and areaHeight arguments only set the movement bounds.
		super(size, size * texture.aspectRatio, texture.textureId);
		this.size = size;
		this.width = size;
		this.height = size * texture.aspectRatio;
		// Example: an area 100 wide gives minX -50 and maxX 50.
		maxX = areaWidth / 2.0f;
		minX = -maxX;
		maxY = areaHeight / 2.0f;
		minY = -maxY;
		useAdditiveBlend = App.settings.getBoolean(R.string.app_settings_track);
	}

	public static String holderName(int indexByte)
	{
		// These names must match between the holders built in init and the getAnimatedValue
		// lookups in onAnimationUpdate. Indexes 0 to 6 are x, y, scale, the three rotations and
		// color.
		return "pvhname" + indexByte;
	}
	
	//必须在GL线程里面执行，只能调用GL*
	@Override
	public final void draw(float[] projection)
	{
		// Nothing is drawn before init and start, or after the animator ends.
		if (animator == null || !animator.isRunning()) {
			return;
		}
		GLES20.glEnable(GLES20.GL_BLEND);
		if (useAdditiveBlend) {
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		} else {
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
		Matrix.setIdentityM(modelMatrix, 0)
		;
		// 移动到指定位置再缩放,这样才不改变其中心点
		Matrix.translateM(modelMatrix, 0, translateX, translateY, 0.0f);
		Matrix.scaleM(modelMatrix, 0, scale, scale, 0.0f);
		// Each call multiplies on the right, so a vertex is rotated about Z, then Y, then X around
		// the sprite's own center, then scaled and finally translated.
		Matrix.rotateM(modelMatrix, 0, rotationX, 1f, 0f, 0f);
		Matrix.rotateM(modelMatrix, 0, rotationY, 0f, 1f, 0f);
		Matrix.rotateM(modelMatrix, 0, rotationZ, 0f, 0f, 1f);
		// render receives the combined projection and model matrix together with the current tint.
		Matrix.multiplyMM(mvpMatrix, 0, projection, 0, modelMatrix, 0);
		render(mvpMatrix, color);
	}
	
	/**
	 * Parses each line as seven comma-separated fields: keyframe time, x text, y text, scale, and
	 * rotations about X, Y and Z. A line with fewer fields throws ArrayIndexOutOfBoundsException,
	 * and a non-numeric number field throws NumberFormatException. The color text becomes ints
	 * through AppUtils.parseHexInts and is animated with ArgbEvaluator.
	 */
	public final void init(String[] lines, String color, boolean twoWay)
	{
		xFrames = new ArrayList<>();
		yFrames = new ArrayList<>();
		scaleFrames = new ArrayList<>();
		rotationXFrames = new ArrayList<>();
		rotationYFrames = new ArrayList<>();
		rotationZFrames = new ArrayList<>();
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			String[] fields = line.split(",");
			float time = Float.parseFloat(fields[0]);
			String xText = fields[1];
			String yText = fields[2];
			float frameScale = Float.parseFloat(fields[3]);
			float frameRotationX = Float.parseFloat(fields[4]);
			float frameRotationY = Float.parseFloat(fields[5]);
			float frameRotationZ = Float.parseFloat(fields[6]);
			// The line index i goes into each KeyframeValue so KeyframeEvaluator can tell when a
			// new segment begins.
			xFrames.add(Keyframe.ofObject(time, new KeyframeValue(xText, i)));
			yFrames.add(Keyframe.ofObject(time, new KeyframeValue(yText, i)));
			scaleFrames.add(Keyframe.ofFloat(time, frameScale));
			rotationXFrames.add(Keyframe.ofFloat(time, frameRotationX));
			rotationYFrames.add(Keyframe.ofFloat(time, frameRotationY));
			rotationZFrames.add(Keyframe.ofFloat(time, frameRotationZ));
		}
		PropertyValuesHolder x = PropertyValuesHolder.ofKeyframe(holderName(0),
				 xFrames.toArray(new Keyframe[0]));
		PropertyValuesHolder y = PropertyValuesHolder.ofKeyframe(holderName(1),
				 yFrames.toArray(new Keyframe[0]));
		PropertyValuesHolder scale = PropertyValuesHolder.ofKeyframe(holderName(2),
				 scaleFrames.toArray(new Keyframe[0]));
		PropertyValuesHolder rotationX = PropertyValuesHolder.ofKeyframe(holderName(3),
				 rotationXFrames.toArray(new Keyframe[0]));
		PropertyValuesHolder rotationY = PropertyValuesHolder.ofKeyframe(holderName(4),
				 rotationYFrames.toArray(new Keyframe[0]));
		PropertyValuesHolder rotationZ = PropertyValuesHolder.ofKeyframe(holderName(5),
				 rotationZFrames.toArray(new Keyframe[0]));
		PropertyValuesHolder color2 = PropertyValuesHolder.ofInt(holderName(6),
				AppUtils.parseHexInts(color));
		// x and y carry KeyframeValue objects, so they need their own evaluators. Each gets a separate
		// instance because the evaluator keeps state.
		x.setEvaluator(new KeyframeEvaluator());
		y.setEvaluator(new KeyframeEvaluator());
		color2.setEvaluator(new ArgbEvaluator());
		animator = ValueAnimator.ofPropertyValuesHolder(x, y, scale, rotationX, rotationY, rotationZ, color2);
		// The animation repeats forever. With twoWay it runs back and forth;
		// otherwise it restarts from the first keyframe.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(twoWay ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
		// The sprite's own update listener copies every frame's animated values into its fields.
		animator.addListener(this);
		animator.addUpdateListener(this);
	}
	
	/**
	 * Easing codes 0 to 7 pick the interpolator, and codes 1 to 5 use a factor of 2.
	 */
	public final void setInterpolator(int easing) 
	{
		if (animator != null) {
			TimeInterpolator ti = null;
			if (easing == 0) {
				ti = new AccelerateDecelerateInterpolator();
			} else if (easing == 1) {
				ti = new AccelerateInterpolator(2.0f);
			} else if (easing == 2) {
				ti = new DecelerateInterpolator(2.0f);
			} else if (easing == 3) {
				ti = new AnticipateOvershootInterpolator(2.0f); 
			} else if (easing == 4) {
				ti = new AnticipateInterpolator(2.0f);
			} else if (easing == 5) {
				ti = new OvershootInterpolator(2.0f);
			} else if (easing == 6) {
				ti = new BounceInterpolator();
			} else if (easing == 7) {
				ti = new LinearInterpolator();
			}
			animator.setInterpolator(ti);
		}
	}
	
	public void start()
	{
		if (animator.isStarted()) {
			return;
		}
		// Posting to the main Looper runs the start on a thread with a Looper, as ValueAnimator
		// needs, whatever thread calls this. Calls before init fail because animator is still
		// null.
		handler.post(new AnimatorAction(this, 2));
	}
	
	public void stop()
	{
		if (!animator.isStarted()) {
			return;
		}
		// Action 3 reaches the default case and calls end; draw then skips the sprite because the
		// animator is no longer running.
		handler.post(new AnimatorAction(this, 3));	
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		// These are the evaluators' shared result objects, so they are read at once, before the
		// next evaluate overwrites them.
		KeyframeValue kfx = (KeyframeValue) animation.getAnimatedValue(SpriteAnimator.holderName(0));
		KeyframeValue kfy = (KeyframeValue) animation.getAnimatedValue(SpriteAnimator.holderName(1));
		// Maps offset 0..1 so the sprite starts and ends just outside the bounds. Example:
		// maxX 50 and width 10 give -55 at 0, 0 at 0.5 and 55 at 1.
		translateX = minX - width / 2 + (maxX - minX + width) * kfx.offset;
		translateY = minY - height / 2 + (maxY - minY + height) * kfy.offset;
		scale = (Float) animation.getAnimatedValue(holderName(2));
		rotationX = (Float) animation.getAnimatedValue(holderName(3));
		rotationY = (Float) animation.getAnimatedValue(holderName(4));
		rotationZ = (Float) animation.getAnimatedValue(holderName(5));
		int c = (Integer) animation.getAnimatedValue(holderName(6));
		// Each channel is scaled from 0..255 to 0..1 for render; for example, 255 gives 1.0 and
		// 128 about 0.502.
		color = new float[] { Color.red(c) / 255.0f, Color.green(c) / 255.0f, Color.blue(c) / 255.0f,
				Color.alpha(c) / 255.0f };
		//fade out, then switch to the next texture
		if (phase < 0) {
			// At 0.2 per update, a fade-out takes about five frames, and the fade-in about five
			// more.
			alpha -= 0.2f;
			if (alpha <= 0f) {
				// The swap happens at zero size, so the texture change is not seen. setSize keeps
				// the width at size and takes the height from the new texture's aspect ratio.
				Texture next = nextTexture;
				textureId = next.textureId;
				setSize(size, next.aspectRatio * size);
				alpha = 0f;
				phase = 1;
			}
		}
		//fade in
		else if (phase > 0){
			alpha += 0.2f;
			if (alpha >= 1f) {
				alpha = 1f;
				phase = 0;
			}
		}
		// Applied after the fade step, so the keyframe scale is multiplied by the current fade
		// factor on each frame.
		scale = scale * alpha;
	}
	
	/**
	 * Animator.AnimatorListener requires these lifecycle callbacks, but they need no work here.
	 */
	@Override
	public final void onAnimationStart(Animator animation)
	{
		
	}
	
	@Override
	public final void onAnimationEnd(Animator animation)
	{
	
	}
	
	@Override
	public final void onAnimationCancel(Animator animation)
	{
	
	}
	
	/**
	 * Repeats need no handling here because each KeyframeEvaluator detects them from the drop in
	 * fraction and picks fresh offsets.
	 */
	@Override
	public final void onAnimationRepeat(Animator animation)
	{
		
	}
}
