/*
 * Holds one pack's catalogue entry in public final fields; being Serializable lets it travel as an
 * Intent extra to the gallery screen.
 */
package com.valtetra.fotolagi;

import java.io.Serializable;
import java.util.List;

/**
 * One sticker pack; its image files lie in assets under the pack's identifier.
 */
public class StickerPack implements Serializable {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    /**
     * File names relative to the pack's asset folder, shown by the gallery in this order; the
     * constructor stores the list reference it is given.
     */
    public final List<String> stickers;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile,
            List<String> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.stickers = stickers;
    }
}
