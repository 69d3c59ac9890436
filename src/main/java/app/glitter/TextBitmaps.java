package app.glitter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.view.ViewGroup;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.io.File;

import data.ImageSource;
import app.util.BitmapUtils;

public abstract class TextBitmaps {
    /**
     * Shared by all callers. It only goes from true to false here, so one failure disables later
     * calls before API 29 for the rest of the process.
     */
    public static boolean trySuppressLayout = true;

    /**
     * Renders text into a bitmap: a gray pass with the selected texture and optional emboss,
     * a white stroke on top and three blurred white glow passes.
     *
     * @param text     the text to render
     * @param typeface font to draw with
     * @return rendered bitmap
     */
    public static Bitmap renderGlowText(String text, Typeface typeface) {
        // Load the texture bitmap chosen in the settings
        Bitmap rawBmp = BitmapUtils.decodeBitmapFile(ImageSource.getImageDir(2) + "/" + App.settings.getString(R.string.key_bump_map));
        // Adjustment text is read from the cache root under the same name as the texture.
        File adjustmentFile = new File(ImageSource.getAdjustmentDir(2) + "/" + App.settings.getString(R.string.key_bump_map));
        String adjustments = BitmapUtils.readFileText(adjustmentFile);
        Bitmap textureBmp = BitmapUtils.applyAdjustments(rawBmp, adjustments);

        int borderWidth = App.settings.getInt(R.string.key_soft_border_bigger);
        // The setting is doubled, so 5 gives a 10 px radius. Both glow and emboss use it.
        int shadowRadius = App.settings.getInt(R.string.key_glow_radius) * 2;

        // Emboss mode draws the gray pass as a stroke, so the width is raised to at least 10.
        if (App.settings.getBoolean(R.string.key_emboss_mode) && borderWidth < 10)
            borderWidth = 10;

        Rect textBounds = new Rect();
        {
            // Flag 1 is ANTI_ALIAS_FLAG, so text edges are smoothed.
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setTextAlign(Paint.Align.CENTER);
            fillPaint.setTypeface(typeface);
            fillPaint.setColor(Color.WHITE);
            fillPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER));
            fillPaint.setStrokeWidth(borderWidth);

            // Scale the text so that it is about 1024 px wide
            fillPaint.setTextSize(48f);
            Rect bounds = new Rect();
            fillPaint.getTextBounds(text, 0, text.length(), bounds);
            // Blank text has no ink to scale or frame: it gives an empty 1 × 1 bitmap.
            if (bounds.width() == 0) return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            // 49152 is 48 × 1024. If 48 px text measures 256 px wide, the new size is 192 and the
            // text is about 1024 px wide.
            fillPaint.setTextSize(49152f / bounds.width());
            fillPaint.setMaskFilter(null);

            if (textureBmp != null)
                fillPaint.setShader(new BitmapShader(textureBmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

            fillPaint.getTextBounds(text, 0, text.length(), textBounds);

            // ─── Bitmap with a margin around the text bounds ───
            int finalW = (int) (textBounds.width() * 1.2f);
            // The bitmap is 20% wider and 40% taller than the bounds, so 1024 × 300 bounds give a
            // 1228 × 420 bitmap.
            int finalH = (int) (textBounds.height() * 1.4f);
            Bitmap result = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);

            // Determine whether to disable emboss for this API level
            boolean disableEmboss = false;
            // Only API 26 and 27 skip the emboss mask. Every other level follows the setting.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1)
                disableEmboss = true;

            // ── Gray textured pass with optional emboss ──
            fillPaint.setColor(-8355712);  // 0xFF808080
            if (App.settings.getBoolean(R.string.key_emboss_mode))
                fillPaint.setStyle(Paint.Style.STROKE);
            else
                fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setTypeface(typeface);
            if (!disableEmboss && App.settings.getBoolean(R.string.key_emboss_effect)) {
                fillPaint.setMaskFilter(null);
                float[] lightDir = {1.0f, 1.0f, 1.0f};
                fillPaint.setMaskFilter(new EmbossMaskFilter(lightDir, 0.8f, 0.2f, shadowRadius));
            }
            fillPaint.setTextSize(49152f / bounds.width());

            float centerX = (float) (resultCanvas.getWidth() / 2);
            // exactCenterY is relative to the baseline, so subtracting it puts the text's visual
            // center at mid-height. The cast drops the fraction.
            float centerY = (float) (int) (resultCanvas.getHeight() / 2 - textBounds.exactCenterY());
            resultCanvas.drawColor(Color.TRANSPARENT);
            resultCanvas.drawText(text, centerX, centerY, fillPaint);

            // ── White stroke on top ──
            fillPaint.setColor(Color.WHITE);
            fillPaint.setStyle(Paint.Style.STROKE);
            resultCanvas.drawText(text, centerX, centerY, fillPaint);

            // Reset paint state for final pass
            fillPaint.setShader(null);
            // With the shader cleared just above, the glow passes are plain white. The earlier
            // passes carried the texture when one loaded.
            fillPaint.setMaskFilter(null);
            fillPaint.setColor(Color.WHITE);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setMaskFilter(null);
            fillPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER));

            // ── Blurred glow, drawn three times ──
            resultCanvas.drawText(text, centerX, centerY, fillPaint);
            // Each outer-blur draw stacks on the previous one, so three passes give a denser halo
            // than one.
            resultCanvas.drawText(text, centerX, centerY, fillPaint);
            resultCanvas.drawText(text, centerX, centerY, fillPaint);

            // Recycle only after the last draw that uses the shader. The result bitmap keeps its
            // own pixels.
            if (textureBmp != null) {
                textureBmp.recycle();
            }

            return result;
        }
    }

    /**
     * Draws white text in the default typeface, centered in a transparent bitmap.
     *
     * @param text the text to render
     * @return rendered bitmap
     */
    public static Bitmap renderPlainText(String text) {
        Typeface typeface = Typeface.DEFAULT;

        Paint p;
        {
            p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTypeface(typeface);
            p.setColor(Color.WHITE);
            p.setMaskFilter(new BlurMaskFilter(40f, BlurMaskFilter.Blur.OUTER));
            p.setStrokeWidth(10f);
            p.setTextSize(48f);

            // Scale the text so that it is about 1024 px wide
            Rect bounds = new Rect();
            p.getTextBounds(text, 0, text.length(), bounds);
            if (bounds.width() == 0) return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            p.setTextSize(49152f / bounds.width());
            p.setMaskFilter(null);
        }

        Rect textBounds = new Rect();
        p.getTextBounds(text, 0, text.length(), textBounds);

        // ─── Bitmap with a margin around the text bounds ───
        int finalW = (int) (textBounds.width() * 1.2f);
        int finalH = (int) (textBounds.height() * 1.4f);
        Bitmap result = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        resultCanvas.drawColor(Color.TRANSPARENT);  // transparent background

        // Position text so its visual center aligns with bitmap center

        float centerX = (float) (resultCanvas.getWidth() / 2);
        float centerY = resultCanvas.getHeight() / 2 - textBounds.exactCenterY();

        resultCanvas.drawText(text, centerX, centerY, p);

        return result;
    }

    /**
     * Calls ViewGroup.suppressLayout directly on API 29+; on older versions it is tried until it
     * fails once with a NoSuchMethodError.
     */
    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API 29+: single path, no try/catch
            viewGroup.suppressLayout(suppress);
        } else if (trySuppressLayout) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                // Method missing: do not try again
                trySuppressLayout = false;
            }
        }
        // After that failure: complete no-op on pre-29
    }
}
