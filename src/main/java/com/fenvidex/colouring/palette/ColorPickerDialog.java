/*
 * Shows a modal colour picker in which a hue wheel, a value slider and an optional transparency
 * slider drive a live swatch, and OK reports the composed ARGB colour to the listener. The working
 * RGB is kept in color and the opacity byte in alpha, and each slider callback rewrites one of
 * them and repaints the swatch from both. onCreateView reads color, alpha, alphaEnabled and
 * listener, which only newInstance sets. onCreateDialog casts the host activity to PackActivity.
 */
package com.fenvidex.colouring.palette;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvidex.colouring.PackActivity;
import com.fenvidex.common.base.R;

public class ColorPickerDialog extends DialogFragment {
    private final static String TAG = ColorPickerDialog.class.getSimpleName();

    /**
     * Working colour. Its own top byte is masked off whenever a colour is composed, because alpha
     * supplies the opacity.
     */
    private int color;
    /**
     * Opacity from 0 to 255, placed back in the top byte as alpha << 24, so 0x80 becomes
     * 0x80000000.
     */
    private int alpha;
    private boolean alphaEnabled;

    @SuppressWarnings("FieldCanBeLocal")
    private HSVValueSlider valueSlider;
    private HSVTransSlider transSlider;
    private View swatchView;

    /**
     * Callback interface for selected color
     */
    public interface ColorListener {
        /**
         * Called when a new color is selected
         *
         * @param color the color selected.
         */
        void onColorChanged(Integer color);
    }

    private ColorListener listener;

    /**
     * Factory method to create the dialog
     *
     * @param color     initial color for dialog
     * @param listener  called when a color has been selected
     * @param alpha true if we support alpha
     */
    public static ColorPickerDialog newInstance(int color, boolean alpha,
                                                ColorListener listener) {
        ColorPickerDialog frag = new ColorPickerDialog();
        frag.color = color;
        // The unsigned shift makes an opaque 0xFF336699 give 255 rather than -1.
        frag.alpha = color >>> 24;
        frag.listener = listener;
        frag.alphaEnabled = alpha;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Material_Light_Dialog_NoMinWidth);
        // The host activity's primaryColour fills the dialog window's background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(((PackActivity)getActivity()).primaryColour));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setTitle(R.string.colour_picker_title);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hsv_color_picker_dialog, container);

        swatchView = rootView.findViewById(R.id.hsv_color_swatch);
        HSVColorWheel wheel = (HSVColorWheel) rootView.findViewById(R.id.hsv_color_wheel);
        valueSlider = (HSVValueSlider) rootView.findViewById(R.id.hsv_value_slider);
        transSlider = (HSVTransSlider) rootView.findViewById(R.id.hsv_trans_slider);

        // The mask drops the colour's own alpha before the stored one is added. With color
        // 0xFF336699 and alpha 0x80, the swatch gets 0x80336699.
        swatchView.setBackgroundColor((color & 0x00FFFFFF) + (alpha << 24));

        wheel.setColor(color);
        wheel.setListener(new ColorListener() {
            @Override
            public void onColorChanged(Integer bright) {
                // The wheel supplies a new hue and saturation, while the value comes from the
                // current working colour. color itself is not changed here; only the value slider
                // writes it.
                float[] hsvOriginal = new float[3];
                Color.colorToHSV(color,hsvOriginal);
                float[] hsvNewHue = new float[3];
                Color.colorToHSV(bright, hsvNewHue);
                hsvNewHue[2] = hsvOriginal[2];
                int rgb = Color.HSVToColor(hsvNewHue) & 0x00FFFFFF;
                valueSlider.setColor(bright, true);
                transSlider.setColor((alpha << 24) + rgb, true);
                swatchView.setBackgroundColor(rgb + (alpha << 24));
            }
        });

        valueSlider.setColor(color, false);
        valueSlider.setListener(new ColorListener() {
            @Override
            public void onColorChanged(Integer color) {
                ColorPickerDialog.this.color = color;
                swatchView.setBackgroundColor(color + (alpha << 24));
            }
        });

        if (alphaEnabled) {
            transSlider.setVisibility(View.VISIBLE);
            transSlider.setColor(color, false);
            transSlider.setListener(new ColorListener() {
                @Override
                public void onColorChanged(Integer color) {
                    // The transparency slider reports its choice in the top byte, and only that
                    // byte is kept.
                    alpha = color >>> 24;
                    swatchView.setBackgroundColor((ColorPickerDialog.this.color & 0x00FFFFFF) + (alpha << 24));
                }
            });
        } else {
            // While the slider is gone, alpha keeps the value taken from the initial colour.
            transSlider.setVisibility(View.GONE);
        }

        Button okBtn = (Button) rootView.findViewById(R.id.hsv_ok_button);
        Button cancelBtn = (Button) rootView.findViewById(R.id.hsv_cancel_button);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the top byte lets the addition below put alpha there without mixing in
                // any leftover high bits.
                color &= 0x00FFFFFF;
                listener.onColorChanged(color + (alpha << 24));
                getDialog().dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the listener.
                getDialog().dismiss();
            }
        });

        return rootView;
    }
}
