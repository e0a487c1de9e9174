package com.functions;

import com.localizereceipts.ILocalizeReceipts;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import printer.port.StarCommands;

public class PrinterFunctions {

    /**
     * Star Line and StarPRNT emulation take the same commands for this text, so emulation changes
     * nothing. utf8 picks UTF-8 over US-ASCII for the text bytes.
     */
    public static byte[] createTextReceiptData(int emulation, ILocalizeReceipts localizeReceipts, boolean utf8) {
        Charset charset = utf8 ? StandardCharsets.UTF_8 : StandardCharsets.US_ASCII;
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        add(data, new byte[]{0x1b, 0x40});              // ESC @ initialize
        add(data, StarCommands.getEscGsPrefix());       // ESC GS a 1 centre
        add(data, new byte[]{0x61, 1});
        for (String line : localizeReceipts.headerLines) {
            add(data, (line + "\n").getBytes(charset));
        }
        add(data, StarCommands.getEscGsPrefix());       // ESC GS a 0 left
        add(data, new byte[]{0x61, 0});
        for (String line : localizeReceipts.bodyLines) {
            add(data, (line + "\n").getBytes(charset));
        }
        add(data, new byte[]{0x1b, 0x64, 0x03});        // ESC d 3 feed and partial cut
        return data.toByteArray();
    }

    private static void add(ByteArrayOutputStream data, byte[] bytes) {
        data.write(bytes, 0, bytes.length);
    }
}
