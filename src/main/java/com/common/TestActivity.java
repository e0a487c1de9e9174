/*
 * Stores a fixed Bluetooth printer configuration through PrinterSettingManager, then prints a
 * sample text receipt to it. The button and the automatic click in onCreate both call
 * registerPrinter, which saves the settings and starts a background thread. That thread reads the
 * settings back, builds the receipt bytes, writes them inside a checked block, and reports the
 * offline state or the exception message in tv_error on the UI thread.
 */
package com.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.PrinterSettings;
import com.functions.PrinterFunctions;
import com.localizereceipts.ILocalizeReceipts;
import com.lanretro.MasterActivity;
import com.lanretro.R;
import com.printerstart.ModelCapability;
import com.printerstart.PrinterSettingManager;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends MasterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        Button btn_test = findViewById(R.id.button);
        tv_error = findViewById(R.id.tv_error);
        ed_char = findViewById(R.id.ed_char);
        ed_dpi = findViewById(R.id.ed_dpi);
        ed_mm = findViewById(R.id.ed_mm);

        btn_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                registerPrinter();

            }
        });

        // The click is triggered programmatically so the test print starts as soon as the screen
        // opens.
        btn_test.performClick();

    }

    TextView tv_error;
    EditText ed_char, ed_dpi, ed_mm;

    /**
     * Splits text into consecutive chunks of size characters, with a shorter last chunk. For
     * example, "abcdefg" with size 3 gives the capacity (7+2)/3 = 3 and the chunks "abc", "def",
     * "g". Empty text yields an empty list, and size must be positive or the capacity division
     * fails.
     */
    public static List<String> splitEqually(String text, int size) {
        // Give the list the right capacity to start with.
        List<String> ret = new ArrayList<String>((text.length() + size - 1) / size);

        for (int start = 0; start < text.length(); start += size) {
            ret.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return ret;
    }

    private void registerPrinter() {
        String portName = "BT:00:11:62:1F:CB:5B";
        String portSettings = "";

        String modelName = "mC-Print3-L0197";

        int ModelIndex = ModelCapability.getModel(modelName);

        boolean isCutPaperAction = false;
        int paperSize = 210;
        PrinterSettingManager psm = new PrinterSettingManager(getApplicationContext());
        PrinterSettings settings = new PrinterSettings(ModelIndex, portName, portSettings, "", modelName, isCutPaperAction, paperSize);
        // startPrinter reads its settings back from PrinterSettingManager, so they are stored
        // before the thread is started.
        psm.storePrinterSettings(0, settings);

        // The port is opened and written off the main thread, so a slow printer cannot freeze
        // the screen.
        new Thread(this::startPrinter).start();
    }

    /**
     * Synchronized so that repeated clicks on this activity run one print at a time instead of
     * opening the port concurrently.
     */
    private synchronized void startPrinter() {

        StarIOPort port = null;

        try {

            String portName = "BT:00:11:62:1F:CB:5B";
            String portSettings = "";

            port = StarIOPort.getPort(portName, portSettings, 10000, getApplicationContext());

            // A checked block lets the printer's offline state be detected.
            port.beginCheckedBlock();
            PrinterSettingManager psm = new PrinterSettingManager(getApplicationContext());
            PrinterSettings settings = psm.getPrinterSettings();

            // The emulation and paper size come from the settings stored by registerPrinter, not
            // from local values.
            int emulation = ModelCapability.getEmulation(settings.getModelIndex());

            ILocalizeReceipts iLocalizeReceipts = ILocalizeReceipts.createLocalizeReceipts(0, settings.getPaperSize());

            byte[] commands = PrinterFunctions.createTextReceiptData(emulation, iLocalizeReceipts, false);

            port.writePort(commands, 0, commands.length);

            // The status from ending the checked block tells whether the printer went offline
            // during the write.
            boolean offline = port.endCheckedBlock().offline;
            // View updates must run on the main thread, hence runOnUiThread. An empty string
            // clears any earlier message.
            runOnUiThread(() -> tv_error.setText(offline ? "Printer is offline" : ""));

        } catch (Exception e) {

            e.printStackTrace();
            runOnUiThread(() -> tv_error.setText(e.getMessage()));

        } finally {

            try {
                // The port is released whether the write finished or threw, and release failures
                // are ignored.
                StarIOPort.releasePort(port);
            } catch (StarIOPortException e) {
            }
        }
    }

    private void printTest() {


    }

}
