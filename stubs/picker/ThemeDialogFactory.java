// Stands in for the QuadFlask colour picker's ColorPickerDialogBuilder: an AlertDialog builder around a colour wheel.
package picker;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import colorview.ThemeGeneratorView;

public final class ThemeDialogFactory {
    public final AlertDialog.Builder builder;
    public final ThemeGeneratorView pickerView;
    public final Integer[] initialColors = {Color.WHITE};

    private ThemeDialogFactory(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ThemeGeneratorView(context);
    }

    public static ThemeDialogFactory with(Context context) {
        return new ThemeDialogFactory(context);
    }

    public AlertDialog build() {
        pickerView.selectedColor = initialColors[0];
        builder.setView(pickerView);
        return builder.create();
    }
}
