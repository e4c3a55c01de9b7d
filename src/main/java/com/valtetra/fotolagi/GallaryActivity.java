/*
 * Builds its layout in code: a vertical LinearLayout inside a ScrollView, with one ImageView for
 * each file name in the pack's sticker list, in list order, each loaded from assets.
 */
package com.valtetra.fotolagi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Shows the pack passed in the "stickerPack" extra: its name as the title and all its stickers.
 */
public class GallaryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a StickerPack; if it is absent the result is null and reading
        // pack.name throws.
        StickerPack pack = (StickerPack) getIntent().getSerializableExtra("stickerPack");
        setTitle(pack.name);
        LinearLayout stickers = new LinearLayout(this);
        stickers.setOrientation(LinearLayout.VERTICAL);
        for (String file : pack.stickers) {
            ImageView image = new ImageView(this);
            image.setImageDrawable(PemuatPakStiker.loadImage(this, pack, file));
            stickers.addView(image);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(stickers);
        setContentView(scroll);
    }
}
