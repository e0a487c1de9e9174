/*
 * Immutable holder of one printer's configuration: model index and name, port name and settings,
 * MAC address, whether to cut the paper, and paper size. Every value is fixed by the constructor
 * and only read back through getters, so changing a setting means building a new instance.
 */
package com;

public class PrinterSettings {

    private final int modelIndex;
    private final String portName;
    private final String portSettings;
    private final String macAddress;
    private final String modelName;
    private final boolean cutPaperAction;
    private final int paperSize;

    /**
     * No argument is checked; a null string is stored and later returned as null.
     */
    public PrinterSettings(int modelIndex, String portName, String portSettings, String macAddress,
                           String modelName, boolean cutPaperAction, int paperSize) {
        this.modelIndex = modelIndex;
        this.portName = portName;
        this.portSettings = portSettings;
        this.macAddress = macAddress;
        this.modelName = modelName;
        this.cutPaperAction = cutPaperAction;
        this.paperSize = paperSize;
    }

    public int getModelIndex() { return modelIndex; }
    public String getPortName() { return portName; }
    public String getPortSettings() { return portSettings; }
    public String getMacAddress() { return macAddress; }
    public String getModelName() { return modelName; }
    public boolean isCutPaperAction() { return cutPaperAction; }
    public int getPaperSize() { return paperSize; }
}
