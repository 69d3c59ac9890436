/*
 * Bitmap, asset, file and OpenGL helpers. Image edits run through applyAdjustments, which parses a
 * five-field string, draws the image through the colour filter built by createAdjustFilter, and
 * may then call blurBitmap. createAdjustFilter reads levelCurve for positive contrast. The file
 * and asset readers and writers report failure by returning null or false instead of throwing. The
 * GL helpers act on the calling thread's current GL context.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.opengl.GLES20;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;

public abstract class BitmapUtils {
  /**
   * Multiplier table read by createAdjustFilter for positive contrast, rising from 0 to 10. The
   * clamp there keeps the index within its 101 entries.
   */
  public static final double[] levelCurve;

  /**
   * Chains hue, contrast, brightness and saturation matrices in that order with postConcat. Each
   * input is clamped, and a zero skips its stage, so all zeros give the identity.
   */
  public static ColorMatrixColorFilter createAdjustFilter(int brightnessProgress, int contrastProgress, int hueProgress, int satProgress) {
    ColorMatrix matrix = new ColorMatrix();
    float value = Math.min(180, Math.max(-180, hueProgress));
    // Hue is in degrees within -180..180 and is turned into radians, so 90 gives pi/2.
    float hue = value / 180 * (float) Math.PI;
    if (hue != 0) {
      float cosVal = (float) Math.cos(hue);
      float sinVal = (float) Math.sin(hue);
      matrix.postConcat(new ColorMatrix(new float[]{
        0.787F * cosVal + 0.213F + -0.213F * sinVal, 0.715F - 0.715F * cosVal - 0.715F * sinVal, 0.072F - 0.072F * cosVal + 0.928F * sinVal, 0, 0,
        0.213F - 0.213F * cosVal + 0.143F * sinVal, 0.715F + 0.28500003F * cosVal + 0.140F * sinVal, 0.072F - 0.072F * cosVal - 0.283F * sinVal, 0, 0,
        0.213F - 0.213F * cosVal - 0.787F * sinVal, 0.715F - 0.715F * cosVal + 0.715F * sinVal, 0.072F + 0.928F * cosVal + 0.072F * sinVal, 0, 0,
        0, 0, 0, 1, 0,
        0, 0, 0, 0, 1}));
    }
    value = Math.min(100, Math.max(-100, contrastProgress));
    if (value != 0) {
      float contrast;
      if (value < 0) {
        // Negative contrast scales down linearly: -50 gives contrast 63.5, then c = 0.5 and an
        // offset of 31.75 on each channel.
        contrast = value / 100 * 127 + 127;
      } else {
        double levelVal;
        if ((int) value % 1 == 0) {
          // Positive contrast reads the table: 50 gives 1.00, so contrast is 254, c = 2 and the
          // offset is -63.5.
          levelVal = levelCurve[(int) value];
        } else {
          int a1i = (int) value;
          int a2i = 1 + a1i;
          double a1 = levelCurve[a1i];
          double a2 = levelCurve[a2i];
          double weight = (value - a1i) / (a2i - a1i);
          levelVal = a1 * (1 - weight) + a2 * weight;
        }
        contrast = (float) levelVal * 127 + 127;
      }
      float c = contrast / 127f;
      float transVal = (127 - contrast) * 0.5f;
      matrix.postConcat(new ColorMatrix(new float[]{
        c, 0, 0, 0, transVal,
        0, c, 0, 0, transVal,
        0, 0, c, 0, transVal,
        0, 0, 0, 1, 0,
        0, 0, 0, 0, 1}));
    }
    value = Math.min(100, Math.max(-100, brightnessProgress));
    if (value != 0) {
      // Brightness adds the value straight to each colour channel on the 0..255 scale, so 100 adds
      // 100; alpha is untouched.
      matrix.postConcat(new ColorMatrix(new float[]{
        1, 0, 0, 0, value,
        0, 1, 0, 0, value,
        0, 0, 1, 0, value,
        0, 0, 0, 1, 0,
        0, 0, 0, 0, 1}));
    }
    value = Math.min(100, Math.max(-100, satProgress));
    if (value != 0) {
      if (value > 0) {
        // Positive saturation is tripled: 100 becomes 300 and gives s = 4. At -100, s = 0 and the
        // three colour rows become identical, which gives a grey image.
        value *= 3;
      }
      float s = value / 100 + 1;
      float invSat = 1 - s;
      float R = 0.3086F * invSat;
      float G = 0.6094F * invSat;
      float B = 0.0820F * invSat;
      matrix.postConcat(new ColorMatrix(new float[]{
        R + s, G, B, 0, 0,
        R, G + s, B, 0, 0,
        R, G, B + s, 0, 0,
        0, 0, 0, 1, 0,
        0, 0, 0, 0, 1}));
    }
    return new ColorMatrixColorFilter(matrix);
  }

  /**
   * Returns a compiled shader handle, or 0 when creation or compilation fails. A shader that fails
   * to compile is deleted before returning, so no handle is left behind.
   */
  public static int compileShader(String shader, int shaderType) {
    int shaderHandle = GLES20.glCreateShader(shaderType);
    if (shaderHandle == 0) {
      return 0;
    }
    GLES20.glShaderSource(shaderHandle, shader);
    GLES20.glCompileShader(shaderHandle);
    int[] compileStatus = new int[1];
    GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
    if (compileStatus[0] == 0) {
      GLES20.glDeleteShader(shaderHandle);
      return 0;
    }
    return shaderHandle;
  }

  /**
   * Copies an asset to outFile through a 4 KB buffer. Success needs the whole copy and the output
   * stream's close.
   */
  public static boolean copyAssetToFile(File outFile, String assetName) {
    Context context = App.instance.getApplicationContext();
    AssetManager manager = context.getAssets();

    InputStream in = null;
    OutputStream out = null;
    boolean copied = false;
    try {
      in = manager.open(assetName);
      out = new FileOutputStream(outFile);
      byte[] buffer = new byte[4096];
      int bytesRead;
      while ((bytesRead = in.read(buffer)) > 0) {
        out.write(buffer, 0, bytesRead);
      }
      copied = true;
    } catch (Exception e) {
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {}
      }
      // out is still null when opening failed, so close() throws and the copy counts as failed
      try {
        out.close();
      } catch (Exception e) {
        return false;
      }
      return copied;
    }
  }

  /**
   * Blurs by shrinking the image by scale, blurring the small copy at radius 7.5, then scaling
   * back to the original size without filtering. A smaller scale widens the blur relative to the
   * image; for example, 1000x800 at 0.5 is blurred at 500x400. The RenderScript context and its
   * allocations are destroyed before returning.
   */
  public static Bitmap blurBitmap(Bitmap origin, float scale) {
    int bw = origin.getWidth();
    int bh = origin.getHeight();
    int scaledWidth = Math.round(bw * scale);
    int scaledHeight = Math.round(bh * scale);
    Bitmap smallBmp = Bitmap.createScaledBitmap(origin, scaledWidth, scaledHeight, false);
    Bitmap outBmp = Bitmap.createBitmap(smallBmp);
    RenderScript rs = RenderScript.create(App.instance.getApplicationContext());
    ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
    Allocation input = Allocation.createFromBitmap(rs, smallBmp);
    Allocation output = Allocation.createFromBitmap(rs, outBmp);
    blur.setRadius(7.5F);
    blur.setInput(input);
    blur.forEach(output);
    output.copyTo(outBmp);
    input.destroy();
    output.destroy();
    blur.destroy();
    rs.destroy();
    // createScaledBitmap may return its source when no resize is needed, so the blurred copy is
    // recycled only when a new bitmap came back.
    Bitmap res = Bitmap.createScaledBitmap(outBmp, bw, bh, false);
    if (outBmp != res) {
      outBmp.recycle();
    }
    return res;
  }

  /**
   * paramsStr holds hue, saturation, brightness, contrast and blur as stored values. Hue is offset
   * by 180 and the next three by 100, so "180,100,100,100,0" gives an identity filter. Null,
   * empty, or a field count other than five returns origin untouched, and a non-number throws
   * NumberFormatException.
   */
  public static Bitmap applyAdjustments(Bitmap origin, String paramsStr) {
    if (paramsStr == null || paramsStr.isEmpty()) {
      return origin;
    }
    String[] params = paramsStr.split(",");
    if (params.length != 5) {
      return origin;
    }
    int hueProgress = Integer.parseInt(params[0]) - 180;
    int satProgress = Integer.parseInt(params[1]) - 100;
    int brightnessProgress = Integer.parseInt(params[2]) - 100;
    int contrastProgress = Integer.parseInt(params[3]) - 100;
    int blurProgress = Integer.parseInt(params[4]);

    // The new bitmap matches origin's size and config, and the filtered draw below fills it.
    Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), origin.getConfig());
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    ColorMatrixColorFilter filter = createAdjustFilter(brightnessProgress, contrastProgress, hueProgress, satProgress);
    paint.setColorFilter(filter);
    canvas.drawBitmap(origin, 0, 0, paint);

    if (blurProgress == 0) {
      // With no blur the new bitmap is always a distinct object, so origin is recycled here and
      // callers must not use it afterwards.
      if (bitmap != origin) {
        origin.recycle();
      }
      return bitmap;
    }
    // Blur levels 1..10 map to scales 1.0..0.1: level 1 gives (11 - 1) / 10 = 1.0, and level 10
    // gives 0.1.
    Bitmap blurBmp = blurBitmap(bitmap, (11 - blurProgress) / 10F);
    if (blurBmp != bitmap) {
      bitmap.recycle();
    }
    return blurBmp;
  }

  /**
   * Paints a new ARGB bitmap in the chosen style, and an unknown style id leaves it transparent.
   * gradientFill uses only the first colour. The other styles need at least two colours, because
   * the gradient shaders reject fewer.
   */
  public static Bitmap createGradientBitmap(int w, int h, int style, String hexColors) {
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    int[] colors = AppUtils.parseHexInts(hexColors);
    Shader shader = null;
    if (style == R.id.gradientFill) {
      canvas.drawColor(colors[0]);
    } else if (style == R.id.gradientRadial) {
      int r = Math.min(w, h);
      // The centre is the middle of the bitmap and the radius is its shorter side; TileMode.REPEAT
      // restarts the colours past that radius.
      shader = new RadialGradient(w / 2, h / 2, r, colors, null, Shader.TileMode.REPEAT);
    } else if (style == R.id.gradientSweep) {
      shader = new SweepGradient(w / 2, h / 2, colors, null);
    } else if (style == R.id.gradientHorizontal) {
      shader = new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.REPEAT);
    } else if (style == R.id.gradientVertical) {
      shader = new LinearGradient(0, 0, 0, h, colors, null, Shader.TileMode.REPEAT);
    } else if (style == R.id.gradientDiagonal) {
      shader = new LinearGradient(0, 0, w, h, colors, null, Shader.TileMode.REPEAT);
    } else if (style == R.id.gradientReverseDiagonal) {
      // Runs from the top-right corner to the bottom-left corner.
      shader = new LinearGradient(w, 0, 0, h, colors, null, Shader.TileMode.REPEAT);
    }
    if (shader != null) {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setShader(shader);
      canvas.drawRect(0, 0, w, h, paint);
    }
    return bitmap;
  }

  /**
   * Any failure, including a missing file or undecodable data, returns null. The close in finally
   * also catches the error raised when the stream never opened.
   */
  public static Bitmap decodeBitmapFile(String fileName) {
    FileInputStream inputStream = null;
    Bitmap res = null;
    try {
      inputStream = new FileInputStream(fileName);
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      res = BitmapFactory.decodeStream(inputStream, null, options);
    } catch (Exception e) {
    } finally {
      try {
        inputStream.close();
      } catch (Exception e) {
      }
    }
    return res;
  }

  /**
   * Crops the centre to the target aspect ratio, then scales the crop to exactly width x height.
   * Example: 1000x500 to 100x100 compares ratio 2 with 1, so a 500-wide strip starting at x = 250
   * is cut and then scaled by 0.2.
   */
  public static Bitmap centerCropScale(Bitmap inputBitmap, int width, int height) {
    int inputWidth = inputBitmap.getWidth();
    int inputHeight = inputBitmap.getHeight();

    float inputRatio = (float) inputWidth / inputHeight;
    float targetRatio = (float) width / height;

    Bitmap croppedBitmap;

    if (inputRatio > targetRatio) {
      int cropWidth = (int) (inputHeight * targetRatio);
      int x = (inputWidth - cropWidth) / 2;
      croppedBitmap = Bitmap.createBitmap(inputBitmap, x, 0, cropWidth, inputHeight);
    } else {
      // When the input is as tall as or taller than the target, the full width is kept and the top
      // and bottom are trimmed equally.
      int cropHeight = (int) (inputWidth / targetRatio);
      int y = (inputHeight - cropHeight) / 2;
      croppedBitmap = Bitmap.createBitmap(inputBitmap, 0, y, inputWidth, cropHeight);
    }

    int scaledWidth = croppedBitmap.getWidth();
    int scaledHeight = croppedBitmap.getHeight();

    Matrix matrix = new Matrix();
    matrix.postScale((float) width / scaledWidth, (float) height / scaledHeight);
    return Bitmap.createBitmap(croppedBitmap, 0, 0, scaledWidth, scaledHeight, matrix, false);
  }

  /**
   * Returns the names under an asset folder, or null when listing fails.
   */
  public static String[] listAssets(String path) {
    String[] res = null;
    try {
      Context context = App.instance.getApplicationContext();
      AssetManager manager = context.getAssets();
      res = manager.list(path);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }

  /**
   * Returns the whole asset decoded as UTF-8, or null on any failure.
   */
  public static String readAssetText(String name) {
    String res = null;
    Context context = App.instance.getApplicationContext();
    AssetManager manager = context.getAssets();
    InputStream input = null;

    try {
      input = manager.open(name);
      int bytesRead = 0;
      byte[] buffer = new byte[4096];
      // The bytes are decoded once at the end, so no character is split between two reads.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      while ((bytesRead = input.read(buffer)) > 0) {
        bytes.write(buffer, 0, bytesRead);
      }
      res = bytes.toString("UTF-8");
    } catch (Exception e) {
    } finally {
      try {
        input.close();
      } catch (Exception e) {}
    }
    return res;
  }

  /**
   * Returns null for a missing file; otherwise the bytes are decoded with the platform default
   * charset.
   */
  public static String readFileText(File file) {
    if (!file.exists()) {
      return null;
    }

    int bytesRead = 0;
    FileInputStream inputStream = null;
    byte[] buffer = new byte[4096];
    // The bytes are decoded once at the end, so no character is split between two reads.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    try {
      inputStream = new FileInputStream(file);
      while ((bytesRead = inputStream.read(buffer)) > 0) {
        bytes.write(buffer, 0, bytesRead);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        inputStream.close();
      } catch (Exception e) {}
      // whatever was read so far is returned, even after an error
      return bytes.toString();
    }
  }

  /**
   * offset counts floats, not bytes, because it sets the FloatBuffer position. componentCount is
   * the number of floats per vertex and byteStride the stride in bytes. GL reads from the buffer's
   * position at call time, so the position is set first and reset afterwards, leaving the buffer
   * at its start for other users.
   */
  public static void setVertexAttribute(FloatBuffer buffer, int offset, int attribLocation, int componentCount, int byteStride) {
    buffer.position(offset);
    GLES20.glVertexAttribPointer(attribLocation, componentCount, GLES20.GL_FLOAT, false, byteStride, buffer);
    GLES20.glEnableVertexAttribArray(attribLocation);
    buffer.position(0);
  }

  /**
   * Replaces any existing file with the text encoded as UTF-8. Returns true only when both the
   * write and the close succeed.
   */
  public static boolean writeTextFile(File file, String text) {
    boolean res = true;
    FileOutputStream os = null;
    if (file.exists()) {
      file.delete();
    }
    try {
      os = new FileOutputStream(file);
      byte[] textArray = text.getBytes(StandardCharsets.UTF_8);
      os.write(textArray, 0, textArray.length);
    } catch (Exception e) {
      e.printStackTrace();
      res = false;
    } finally {
      // a failed write or close (including a stream that never opened) reports failure
      try {
        os.close();
      } catch (Exception e) {
        e.printStackTrace();
        res = false;
      }
      return res;
    }
  }

  static {
    levelCurve = new double[]{ // indexed by contrast level 0..100, max level = 10
       0  ,
       0.01  ,
       0.02  ,
       0.04  ,
       0.05  ,
       0.06  ,
       0.07  ,
       0.08  ,
       0.10  ,
       0.11  ,
       0.12  ,
       0.14  ,
       0.15  ,
       0.16  ,
       0.17  ,
       0.18  ,
       0.20  ,
       0.21  ,
       0.22  ,
       0.24  ,
       0.25  ,
       0.27  ,
       0.28  ,
       0.30  ,
       0.32  ,
       0.34  ,
       0.36  ,
       0.38  ,
       0.40  ,
       0.42  ,
       0.44  ,
       0.46  ,
       0.48  ,
       0.50  ,
       0.53  ,
       0.56  ,
       0.59  ,
       0.62  ,
       0.65  ,
       0.68  ,
       0.71  ,
       0.74  ,
       0.77  ,
       0.80  ,
       0.83  ,
       0.86  ,
       0.89  ,
       0.92  ,
       0.95  ,
       0.98  ,
       1.00  ,
       1.06  ,
       1.12  ,
       1.18  ,
       1.24  ,
       1.30  ,
       1.36  ,
       1.42  ,
       1.48  ,
       1.54  ,
       1.60  ,
       1.66  ,
       1.72  ,
       1.78  ,
       1.84  ,
       1.90  ,
       1.96  ,
       2.00  ,
       2.12  ,
       2.25  ,
       2.37  ,
       2.50  ,
       2.62  ,
       2.75  ,
       2.87  ,
       3.00  ,
       3.20  ,
       3.40  ,
       3.60  ,
       3.80  ,
       4.00  ,
       4.30  ,
       4.70  ,
       4.90  ,
       5.00  ,
       5.50  ,
       6.00  ,
       6.50  ,
       6.80  ,
       7.00  ,
       7.30  ,
       7.50  ,
       7.80  ,
       8.00  ,
       8.40  ,
       8.70  ,
       9.00  ,
       9.40  ,
       9.60  ,
       9.80  ,
       10.00
    };
  }
}
