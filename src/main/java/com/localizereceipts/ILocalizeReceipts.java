package com.localizereceipts;

/**
 * Text of the sample receipt in one language, laid out for one paper width.
 */
public abstract class ILocalizeReceipts {

    // Printed centred, then left-aligned; every line fits lineWidth characters.
    public String[] headerLines;
    public String[] bodyLines;
    public int lineWidth;

    /**
     * English is the only language, so every language gets it.
     */
    public static ILocalizeReceipts createLocalizeReceipts(int language, int paperSize) {
        return new EnglishReceipts(paperSize);
    }

    // The name padded so that the price ends at the last column.
    String row(String name, String price) {
        return String.format("%-" + (lineWidth - price.length()) + "s%s", name, price);
    }

    static final class EnglishReceipts extends ILocalizeReceipts {

        EnglishReceipts(int paperSize) {
            // Paper width in dots: 576 (3 inch) and wider fit 48 characters, narrower paper 32.
            lineWidth = paperSize >= 576 ? 48 : 32;
            String rule = new String(new char[lineWidth]).replace('\0', '-');
            headerLines = new String[]{"Sample Receipt", "Printer test"};
            bodyLines = new String[]{
                    rule,
                    row("Item A  x1", "10.00"),
                    row("Item B  x2", "7.00"),
                    rule,
                    row("Subtotal", "17.00"),
                    row("Tax", "1.70"),
                    row("Total", "18.70"),
                    rule,
                    "Thank you!"};
        }
    }
}
