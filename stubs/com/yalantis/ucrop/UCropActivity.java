// Stands in for uCrop's crop screen: shows the picture and, on "Crop", writes its centre at the asked aspect ratio
// as JPEG to the output URI (a file URI, as uCrop takes), then returns RESULT_OK with that URI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity implements View.OnClickListener {
    public static final int RESULT_ERROR = 96;
    public Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra("com.yalantis.ucrop.InputUri"))) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            picture = null;
        }
        if (picture == null) {
            // A picture that can't be read ends with `RESULT_ERROR` and no data here, whereas
            // uCrop also puts the `Throwable` under `com.yalantis.ucrop.Error`.
            setResult(RESULT_ERROR);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(picture);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(this);
        layout.addView(crop);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        float ratio = getIntent().getFloatExtra("com.yalantis.ucrop.AspectRatioX", 1) / getIntent().getFloatExtra("com.yalantis.ucrop.AspectRatioY", 1);
        int w = picture.getWidth();
        int h = picture.getHeight();
        if (w > h * ratio) {
            w = Math.max(1, Math.round(h * ratio));
        } else {
            h = Math.max(1, Math.round(w / ratio));
        }
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
        Uri output = getIntent().getParcelableExtra("com.yalantis.ucrop.OutputUri");
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the output URI comes back here, whereas uCrop also returns the crop's aspect
            // ratio, size and offsets.
            setResult(RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", output));
        } catch (Exception e) {
            setResult(RESULT_ERROR);
        }
        finish();
    }
}
