package com.printerstart;

public class ModelCapability {

    public static final int NONE = -1;

    public static final int EMULATION_STAR_PRNT = 0;
    public static final int EMULATION_STAR_LINE = 1;

    // A model's index is its row in these two tables; names are matched by prefix.
    private static final String[] MODEL_NAMES = {"mC-Print3", "mC-Print2", "TSP650II", "TSP700II"};
    private static final int[] EMULATIONS = {EMULATION_STAR_PRNT, EMULATION_STAR_PRNT, EMULATION_STAR_LINE, EMULATION_STAR_LINE};

    /**
     * For example "mC-Print3-L0197" gives 0. An unknown name gives NONE.
     */
    public static int getModel(String modelName) {
        for (int i = 0; i < MODEL_NAMES.length; i++) {
            if (modelName.startsWith(MODEL_NAMES[i])) {
                return i;
            }
        }
        return NONE;
    }

    /**
     * NONE or an index outside the table gives EMULATION_STAR_LINE.
     */
    public static int getEmulation(int modelIndex) {
        if (modelIndex < 0 || modelIndex >= EMULATIONS.length) {
            return EMULATION_STAR_LINE;
        }
        return EMULATIONS[modelIndex];
    }
}
