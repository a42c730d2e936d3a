package com.fenvidex.colouring.palette;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidex.colouring.Colouring;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.PictureFragment2;
import com.fenvidex.common.base.R;

import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter {
    private static final String TAG = PaletteAdapter.class.getSimpleName();

    private final List<HexPalette> palettes;
    private final PictureFragment2 controller;

    private int position;

    public PaletteAdapter(PictureFragment2 controller, List<HexPalette> list)
    {
        palettes = list;
        this.controller = controller;
    }

    @Override
    public int getItemCount() {
        // Two extra items for the leading and trailing padding views.
        return palettes.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is padding at either end and type 2 is a palette page. With 3 palettes, positions
        // 0 and 4 are padding.
        return (position == 0 || position == getItemCount()-1 ? 1 : 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaletteViewHolder vh = (PaletteViewHolder) holder;
        int viewType = this.getItemViewType(position);
        if( viewType == 2 ) {
            // Shifts past the leading padding. The field holds the index of the palette bound most
            // recently, across all holders.
            this.position = position - 1;

            // Clearing the remembered shape on rebind means the next tap on any shape applies its
            // colour rather than opening the picker.
            vh.selected = null;
            HexPalette palette = palettes.get(this.position);

            vh.paletteView.setHexPalette(palette);
            vh.paletteView.setLeftArrowVisible(true);
            vh.paletteView.setRightArrowVisible(true);

            // first palette
            if (this.position == 0) {
                // In portrait the first palette hides its left arrow, otherwise its right one; the
                // last palette mirrors this.
                if(Colouring.isPortrait(this.controller.getActivity().getApplicationContext())) {
                    vh.paletteView.setLeftArrowVisible(false);
                } else {
                    vh.paletteView.setRightArrowVisible(false);
                }
            }

            // last palette
            if (this.position == palettes.size()-1) {
                if(Colouring.isPortrait(this.controller.getActivity().getApplicationContext())) {
                    vh.paletteView.setRightArrowVisible(false);
                } else {
                    vh.paletteView.setLeftArrowVisible(false);
                }
            }

            int color = palette.getSelectedColor();
            vh.shadeView.setShadePalette(color);
            vh.shadeView.updateSelection();
            vh.paletteTitle.setText(palette.name);
            // Hex palettes show the shade strip and a title that fades out over two seconds. Other
            // palettes hide the strip and show their name in its place.
            if (palette.isHex) {
                vh.shadeView.setVisibility(View.VISIBLE);
                vh.shadeTitle.setVisibility(View.INVISIBLE);
                vh.paletteTitle.setVisibility(View.VISIBLE);
                vh.paletteTitle.setAlpha(1.0f);

                vh.paletteTitle.animate().alpha(0.0f).setDuration(2000).start();
            } else {
                vh.shadeView.setVisibility(View.INVISIBLE);
                vh.shadeTitle.setVisibility(View.VISIBLE);
                vh.shadeTitle.setText(palette.name);
                vh.paletteTitle.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PaletteViewHolder rv;
        if (viewType == 2) {

            View v;
            // The mirrored layout is chosen when the holder is created, so a recycled holder keeps
            // the layout it was built with.
            if(controller.leftHanded && controller.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.palette_list_item_leftie, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.palette_list_item, parent, false);
            }
            v.setBackground(new ColorDrawable(((PackActivity)controller.getActivity()).primaryColour));
            rv = new PaletteViewHolder(v, controller);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_padding, parent, false);
            // Padding holders look up no views, so paletteView stays null, which the attach
            // handler checks.
            rv = new PaletteViewHolder(v);
        }

        return rv;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        PaletteViewHolder vh = (PaletteViewHolder) holder;
        super.onViewAttachedToWindow(vh);
        // Every attached holder, padding included, becomes the controller's paletteHolder, so the
        // controller holds the latest one attached.
        controller.paletteAdapter = this;
        controller.paletteHolder = vh;
        if (vh != null && vh.paletteView != null) {
            vh.paletteView.updateSelection();
        }
    }

    public static final class PaletteViewHolder extends RecyclerView.ViewHolder {
        public PaletteView paletteView;
        public ShadeView shadeView;
        public TextView paletteTitle;
        public TextView shadeTitle;
        /**
         * The shape tapped last. Tapping the same shape again opens the colour picker.
         */
        private PaletteShape selected;

        public PaletteViewHolder(View itemView) {
            super(itemView);
        }

        public PaletteViewHolder(View itemView, final PictureFragment2 controller) {
            super(itemView);
            paletteView = (PaletteView) itemView.findViewById(R.id.palette_view);
            shadeView = (ShadeView) itemView.findViewById(R.id.shade_view);
            paletteTitle = (TextView) itemView.findViewById(R.id.palette_title);
            shadeTitle = (TextView) itemView.findViewById(R.id.shade_title);

   
            shadeView.setShadeListener(new ShadeListener() {
                @Override
                public void onShadeSelected(ShadeSwatch swatch) {

                    // A chosen shade is pushed to the palette view and applied through the
                    // controller.
                    paletteView.setShadeColor(swatch.color);
                    controller.applyColour(swatch.color);

                    ShadePalette p = shadeView.getShadePalette();
                    float[] hsv = new float[3];
                    for (int i = 0; i < p.colors.length; i++) {
                        ColorUtils.colorToHSL(p.colors[i], hsv);
                    }
                }
            });

            paletteView.setPaletteListener(new PaletteListener() {
                @Override
                public void onPaletteSelected(PaletteShape shape) {
                    // Reference comparison, so only the same shape object tapped twice in a row
                    // opens the picker.
                    if (shape == selected) {
                        controller.showColourPicker();
                    } else {
                        selected = shape;
                        // A different shape rebuilds the shade strip around its colour before that
                        // colour is applied.
                        shadeView.setShadePalette(shape.color);
                        shadeView.updateSelection();
                        controller.applyColour(shape.color);
                    }
                }

                @Override
                public void onPrevious() {
                    // The arrows move one palette from the controller's selectedPaletteIndex,
                    // finding the list by id in the controller's root view.
                    controller.scrollToPalette((RecyclerView) controller.rootView.findViewById(R.id.palette_list),controller.selectedPaletteIndex-1);
                }

                @Override
                public void onNext() {
                    controller.scrollToPalette((RecyclerView) controller.rootView.findViewById(R.id.palette_list),controller.selectedPaletteIndex+1);
                }
            });
        }
    }
}
