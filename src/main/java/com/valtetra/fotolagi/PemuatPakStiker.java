/*
 * Reads the sticker catalogue and image files from the app's assets: fetchStickerPacks parses
 * contents.json into StickerPack objects, and loadImage opens a file under the pack's identifier
 * folder as a Drawable. Both wrap any failure in IllegalStateException, so callers get either a
 * result or an unchecked exception.
 */
package com.valtetra.fotolagi;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Loads the sticker packs listed in assets/contents.json, and their images.
 */
public class PemuatPakStiker {

    public static ArrayList<StickerPack> fetchStickerPacks(Context context) {
        try (Scanner scanner = new Scanner(context.getAssets().open("contents.json"), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one string; an empty file makes next() throw, which is then reported as
            // unreadable.
            JSONArray packs = new JSONArray(scanner.useDelimiter("\\A").next());
            ArrayList<StickerPack> result = new ArrayList<>();
            for (int i = 0; i < packs.length(); i++) {
                JSONObject pack = packs.getJSONObject(i);
                JSONArray files = pack.getJSONArray("stickers");
                ArrayList<String> stickers = new ArrayList<>();
                for (int j = 0; j < files.length(); j++) {
                    stickers.add(files.getString(j));
                }
                // Every pack needs identifier, name, publisher, tray_image_file and stickers;
                // getString throws on a missing key, which fails the whole load rather than
                // skipping that pack.
                result.add(new StickerPack(pack.getString("identifier"), pack.getString("name"),
                        pack.getString("publisher"), pack.getString("tray_image_file"), stickers));
            }
            return result;
        } catch (Exception e) {
            throw new IllegalStateException("contents.json cannot be read", e);
        }
    }

    public static Drawable loadImage(Context context, StickerPack pack, String file) {
        // The asset path joins identifier and file with a slash, e.g. identifier "p1" and file
        // "tray.png" open "p1/tray.png".
        try (InputStream in = context.getAssets().open(pack.identifier + "/" + file)) {
            return Drawable.createFromStream(in, file);
        } catch (Exception e) {
            throw new IllegalStateException(file + " of " + pack.identifier + " cannot be read", e);
        }
    }
}
