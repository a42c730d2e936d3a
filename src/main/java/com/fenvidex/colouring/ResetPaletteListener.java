/*
 * Click handler that resets the selected palette. It copies the palette's original colours over
 * its current ones, restores its initial selection and redraws the list. It then reapplies the
 * selected colour to the brush, closes the popup and shows a confirmation.
 */
package com.fenvidex.colouring;

import android.view.View;

import com.fenvidex.colouring.palette.HexPalette;
import com.fenvidex.library.common.R;

final class ResetPaletteListener implements View.OnClickListener {
    final PictureFragment2 fragment;
    ResetPaletteListener(PictureFragment2 fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(final View v) {
        HexPalette hexPalette = fragment.palettes.get(fragment.selectedPaletteIndex);
        System.arraycopy(hexPalette.originalColors, 0, hexPalette.colors, 0, hexPalette.colors.length);
        hexPalette.selectedIndex = hexPalette.initialIndex;
        fragment.paletteAdapter.notifyDataSetChanged();
        fragment.setPaletteColour(fragment.palettes.get(fragment.selectedPaletteIndex).getSelectedColor());
        fragment.popup.dismiss();
        fragment.showMessage(R.string.palette_reset, PackActivity.INFO_COLOUR);
    }
}
