/*
 * Turns a list of sticker packs into rows of the list_row layout, where each row shows the pack's
 * tray image (loaded from assets through PemuatPakStiker), its name and its publisher.
 */
package com.valtetra.fotolagi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * List rows showing each sticker pack's tray image, name and publisher.
 */
public class CustomListAdapter extends ArrayAdapter<StickerPack> {

    public CustomListAdapter(Activity context, List<StickerPack> packs) {
        super(context, R.layout.list_row, packs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list passes one, so only new rows are inflated; every
        // field is still set again because a reused row holds another pack's values.
        View row = convertView != null ? convertView
                : View.inflate(getContext(), R.layout.list_row, null);
        StickerPack pack = getItem(position);
        ((ImageView) row.findViewById(R.id.tray))
                .setImageDrawable(PemuatPakStiker.loadImage(getContext(), pack, pack.trayImageFile));
        ((TextView) row.findViewById(R.id.name)).setText(pack.name);
        ((TextView) row.findViewById(R.id.publisher)).setText(pack.publisher);
        return row;
    }
}
