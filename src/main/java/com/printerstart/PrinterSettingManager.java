package com.printerstart;

import android.content.Context;
import android.content.SharedPreferences;

import com.PrinterSettings;

/**
 * Keeps printer settings in SharedPreferences, each key suffixed with the settings' index. Only
 * index 0 is used, and getPrinterSettings reads that one.
 */
public class PrinterSettingManager {

    private final SharedPreferences pref;

    public PrinterSettingManager(Context context) {
        pref = context.getSharedPreferences("printer_settings", Context.MODE_PRIVATE);
    }

    public void storePrinterSettings(int index, PrinterSettings settings) {
        pref.edit()
                .putInt("modelIndex_" + index, settings.getModelIndex())
                .putString("portName_" + index, settings.getPortName())
                .putString("portSettings_" + index, settings.getPortSettings())
                .putString("macAddress_" + index, settings.getMacAddress())
                .putString("modelName_" + index, settings.getModelName())
                .putBoolean("cutPaperAction_" + index, settings.isCutPaperAction())
                .putInt("paperSize_" + index, settings.getPaperSize())
                .commit();
    }

    /**
     * Settings never stored come back with model index ModelCapability.NONE and empty strings.
     */
    public PrinterSettings getPrinterSettings() {
        return new PrinterSettings(pref.getInt("modelIndex_0", ModelCapability.NONE),
                pref.getString("portName_0", ""), pref.getString("portSettings_0", ""),
                pref.getString("macAddress_0", ""), pref.getString("modelName_0", ""),
                pref.getBoolean("cutPaperAction_0", false), pref.getInt("paperSize_0", 0));
    }
}
