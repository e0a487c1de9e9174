/*
 * Builds the settings screen as a fragment: onCreateView inflates the layout, findViewById binds
 * every widget to a field, and setOnClick restores each switch and spinner from
 * SharedPreferenceHelper before attaching the listener that writes it back. The printing, customer
 * receipt, kitchen receipt and auto print switches drive one another through their listeners, so
 * one tap can rewrite several keys. The restaurant service switch posts to a start or stop
 * endpoint through the shared Volley queue. When that fails, the switch is flipped back and a
 * retry is offered, which the reverted flag turns into a repeat of the user's request. Printer
 * setup enables Bluetooth, opens DeviceListActivity, stores the chosen address and asks the host
 * MainActivity's bound service to connect.
 */
package com.brileza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AlertMessage;
import com.common.AlertMessageSuccess;
import com.common.AlertMessageWarning;
import com.common.CommonUtils;
import com.common.ConfirmationAlert;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.google.android.material.snackbar.Snackbar;
import com.kevalpatel.ringtonepicker.RingtonePickerDialog;
import com.kevalpatel.ringtonepicker.RingtonePickerListener;
import com.lanretro.DeviceListActivity;
import com.lanretro.MainActivity;
import com.lanretro.R;
import com.lanretro.SplashScreen;
import com.ixraVia.CustomStringRequest;
import com.ixraVia.SingletonRequestQueue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Serves as the callback for ConfirmationAlert with id 1 (logout) and ConfirmationAlertRetry with
 * id -100 (the service request), and as a Runnable whose run reports its outcome through the two
 * handlers below.
 */
public class Settings extends Fragment implements ConfirmationAlert.ConfirmationInterface, Runnable,
        ConfirmationAlertRetry.ConfirmationInterfaceRetry {
  /**
   * Request codes for startActivityForResult; onActivityResult tells the flows apart only by these
   * values, so they must stay distinct from each other and from PICK_AUDIO_REQUEST.
   */
  private static final int REQUEST_CONNECT_DEVICE = 1;
  private static final int REQUEST_ENABLE_BT = 2;
  private static final int PICK_AUDIO_REQUEST = 1025;
  AppCompatTextView btnLogout, btnChangePass, btnConfigurePrinter, tv_no_of_copies, tv_ringtone, r_reset, r_reset_cr;
  /**
   * Each switch whose name ends in _k or _K mirrors the switch without that suffix but reads and
   * writes its own preference key.
   */
  private SwitchCompat swRestSerivce, swVibration, swCall, swPrinting, tv_auto_print_enable, sw_cr, sw_kr, tv_item_price,
          tv_item_price_k, tv_show_tip, tv_show_tip_k, tv_adontitle, tv_adonPrice, tv_adonPrice_k, tv_customer_signature, tv_customer_signature_k, tv_customer_details, tv_customer_details_k, tv_payment_details, tv_payment_details_k, tv_adontitle_K;
  BluetoothAdapter mBluetoothAdapter;
  BluetoothDevice mBluetoothDevice;
  private LinearLayout ll_autoprint, ll_print, ll_parent;
  private ProgressDialogSecond progressDialogSecond;
  private SharedPreferenceHelper sharedPreferenceHelper;
  private SingletonRequestQueue requestQueue;
  private Spinner simpleSpinner, simpleSpinner_kitchen, manualSpinner, sizeSpinner, sizeSpinner_k;
  private ProgressDialog mBluetoothConnectProgressDialog;
  /** Set when a refused or unsent start or stop request has flipped swRestService back. */
  private boolean reverted;
  private UUID applicationUUID = UUID
          .fromString("00001101-0000-1000-8000-00805F9B34FB");
  /**
   * Created with the no-argument constructor, so it handles messages on the looper of the thread
   * that built the fragment. run posts here on success to dismiss the connect progress dialog,
   * show the configured alert and hide the configure button.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      mBluetoothConnectProgressDialog.dismiss();
      new AlertMessage(getActivity(), getString(R.string.printer), getString(R.string.printer_configure_successfully), getActivity()).show();
      btnConfigurePrinter.setVisibility(View.GONE);
    }
  };
  ImageView iv_setting;
  /**
   * Receives the failure message from run and shows the connection failed toast, which also hides
   * the circular progress.
   */
  private Handler mHandlerFailed = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      toastMsg(getString(R.string.connection_failed));
    }
  };

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The helper, queue and progress objects must exist before findViewById and setOnClick,
    // because setOnClick reads preferences at once and the listeners use all three.
    View view = inflater.inflate(R.layout.fragment_settings, container, false);
    sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
    requestQueue = SingletonRequestQueue.getInstance();
    progressDialogSecond = new ProgressDialogSecond();
    findViewById(view);
    setOnClick();
    return view;
  }

  /**
   * Can run more than once: onCreateView calls it, and the settings reset button calls it again to
   * re-read every stored value. On the first run each switch is restored before its checked-change
   * listener is attached, so restoring writes nothing back. On a later run the listeners from the
   * earlier run are still attached and fire for every switch whose restored state differs,
   * cascades included.
   */
  private void setOnClick() {
    setSwitchStatus();
    // A click listener, not a checked-change listener, so only a user tap sends a request; the
    // setChecked calls elsewhere in this class that flip this switch send nothing.
    swRestSerivce.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hitServiceStartandStop();
      }
    });
    swCall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Off is stored as "N/A" rather than "0"; setSwitchStatus treats any value other than "1"
        // as off.
        if (swCall.isChecked())
          sharedPreferenceHelper.saveSharedValue("call", "1");
        else
          sharedPreferenceHelper.saveSharedValue("call", "N/A");
      }
    });
    swPrinting.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Programmatic setChecked on swPrinting from the receipt and auto print listeners does not
        // reach this click listener, so only a tap here shows the printer section.
        if (swPrinting.isChecked()) {
          sharedPreferenceHelper.saveSharedValue("printing", "1");
          // Checking sw_cr runs its listener, which also checks sw_kr and stores both receipt keys
          // as "1". Checking tv_auto_print_enable, when it was unchecked, stores auto print as "1"
          // and asks the bound service to connect, so turning printing on can also start a printer
          // connection.
          sw_cr.setChecked(true);
          tv_auto_print_enable.setChecked(true);
          showPrinterSetting();
        } else {
          sharedPreferenceHelper.saveSharedValue("printing", "0");
          // Unchecking sw_cr stores customer receipt "0"; unchecking sw_kr then stores kitchen
          // receipt "0" and, with customer already "0", stores printing "0" again. Example: with
          // both receipts on, after the sw_cr step the kitchen key is still "1", so that step
          // leaves printing alone.
          sw_cr.setChecked(false);
          sw_kr.setChecked(false);

          hidePrinterSetting();
        }
      }
    });

    btnConfigurePrinter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        scanFortheDevice();
      }
    });

    iv_setting.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        scanFortheDevice();
      }
    });

    ll_autoprint.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openPrinterSettingPopup();
      }
    });

    swVibration.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (swVibration.isChecked())
          sharedPreferenceHelper.saveSharedValue("vib", "1");
        else
          sharedPreferenceHelper.saveSharedValue("vib", "N/A");
      }
    });

    btnLogout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new ConfirmationAlert(getActivity(), getString(R.string.logout), getString(R.string.logout_msg), getActivity(), Settings.this, 1).show();
      }
    });

    btnChangePass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(getActivity(), ChangePassword.class));
      }
    });


    // Copy counts are the strings "1" to "6". The stored value is the chosen item's text, and
    // restoring maps it back to an index by subtracting one, e.g. stored "3" selects index 2. A
    // stored value that is not a number makes Integer.parseInt throw here.
    List<String> copyCounts = new ArrayList<String>();
    copyCounts.add("1");
    copyCounts.add("2");
    copyCounts.add("3");
    copyCounts.add("4");
    copyCounts.add("5");
    copyCounts.add("6");
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, copyCounts);
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    // Both copy spinners share the one adapter and differ only in their preference keys.
    simpleSpinner_kitchen.setAdapter(dataAdapter);
    simpleSpinner.setAdapter(dataAdapter);
    simpleSpinner.setSelection(Integer.parseInt(sharedPreferenceHelper.getSharedValue("NoOfCopies")) - 1);
    simpleSpinner_kitchen.setSelection(Integer.parseInt(sharedPreferenceHelper.getSharedValue("NoOfCopiesKitchen")) - 1);

    // Only "1" counts as on; any other stored value leaves auto print unchecked.
    if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
      tv_auto_print_enable.setChecked(true);
    } else {
      tv_auto_print_enable.setChecked(false);
    }

    tv_auto_print_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning auto print on forces printing and both receipts on through their own listeners,
        // then casts getActivity() to MainActivity to reach the bound printer service, so the host
        // must be MainActivity. Turning it off only stores "0" and leaves the other switches as
        // they are.
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("IsAutoPrintingEnable", "1");
          swPrinting.setChecked(true);
          sw_cr.setChecked(true);
          sw_kr.setChecked(true);
          ((MainActivity) getActivity()).boundService.connectToPrinter();
        } else {
          sharedPreferenceHelper.saveSharedValue("IsAutoPrintingEnable", "0");
        }
      }
    });
    // The receipt keys are normalised: anything other than "1" is rewritten as "0". The sw_cr and
    // sw_kr listeners compare the other receipt key with equals("0"), so this makes every off
    // state match that check.
    if (sharedPreferenceHelper.getSharedValue("IsCustomerReceiptEnable").equals("1")) {
      sw_cr.setChecked(true);

    } else {
      sw_cr.setChecked(false);
      sharedPreferenceHelper.saveSharedValue("IsCustomerReceiptEnable", "0");
    }
    if (sharedPreferenceHelper.getSharedValue("IsKitchenReceiptEnable").equals("1")) {
      sw_kr.setChecked(true);
    } else {
      sw_kr.setChecked(false);
      sharedPreferenceHelper.saveSharedValue("IsKitchenReceiptEnable", "0");
    }
    sw_cr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning customer receipts on also stores printing "1" and checks swPrinting without
        // running its click listener. It also checks sw_kr, whose own listener then stores kitchen
        // "1". The setChecked(true) on sw_cr itself changes nothing, since it is already checked.
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("IsCustomerReceiptEnable", "1");
          sharedPreferenceHelper.saveSharedValue("printing", "1");
          swPrinting.setChecked(true);
          sw_kr.setChecked(true);
          sw_cr.setChecked(true);
        } else {
          // Printing is switched off only when the kitchen receipt is also stored as "0"; with
          // kitchen on, only the customer key changes.
          sharedPreferenceHelper.saveSharedValue("IsCustomerReceiptEnable", "0");
          if (sharedPreferenceHelper.getSharedValue("IsKitchenReceiptEnable").equals("0")) {
            sharedPreferenceHelper.saveSharedValue("printing", "0");
            swPrinting.setChecked(false);
            sw_kr.setChecked(false);
            sw_cr.setChecked(false);
          }

        }
      }
    });
    sw_kr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unlike sw_cr, turning kitchen receipts on does not check the customer receipt; turning
        // them off clears printing only when customer receipts are stored as "0".
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("IsKitchenReceiptEnable", "1");
          sharedPreferenceHelper.saveSharedValue("printing", "1");
          swPrinting.setChecked(true);

        } else {
          sharedPreferenceHelper.saveSharedValue("IsKitchenReceiptEnable", "0");
          if (sharedPreferenceHelper.getSharedValue("IsCustomerReceiptEnable").equals("0")) {
            sharedPreferenceHelper.saveSharedValue("printing", "0");
            swPrinting.setChecked(false);
          }

        }
      }
    });


    // These receipt content switches read any stored value except "0" as on, so an unexpected
    // value shows them checked; their listeners write only "1" or "0" to their own key.
    if (sharedPreferenceHelper.getSharedValue("IsPrintPaymentEnable").equals("0")) {
      tv_payment_details.setChecked(false);
    } else {
      tv_payment_details.setChecked(true);
    }

    tv_payment_details.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("IsPrintPaymentEnable", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("IsPrintPaymentEnable", "0");
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValue("IsPrintPaymentEnableK").equals("0")) {
      tv_payment_details_k.setChecked(false);
    } else {
      tv_payment_details_k.setChecked(true);
    }

    tv_payment_details_k.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("IsPrintPaymentEnableK", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("IsPrintPaymentEnableK", "0");
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValue("IsAdOnPriceEnable").equals("0")) {
      tv_adonPrice.setChecked(false);
    } else {
      tv_adonPrice.setChecked(true);
    }

    tv_adonPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("IsAdOnPriceEnable", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("IsAdOnPriceEnable", "0");
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValue("IsAdOnPriceEnableK").equals("0")) {
      tv_adonPrice_k.setChecked(false);
    } else {
      tv_adonPrice_k.setChecked(true);
    }

    tv_adonPrice_k.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("IsAdOnPriceEnableK", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("IsAdOnPriceEnableK", "0");
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValue("ShowTip").equals("0")) {
      tv_show_tip.setChecked(false);
    } else {
      tv_show_tip.setChecked(true);
    }

    tv_show_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("ShowTip", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("ShowTip", "0");
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValue("ShowTipK").equals("0")) {
      tv_show_tip_k.setChecked(false);
    } else {
      tv_show_tip_k.setChecked(true);
    }

    tv_show_tip_k.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("ShowTipK", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("ShowTipK", "0");
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValue("IsAdOnEnable").equals("0")) {
      tv_adontitle.setChecked(false);
    } else {
      tv_adontitle.setChecked(true);
    }

    tv_adontitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("IsAdOnEnable", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("IsAdOnEnable", "0");
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValue("IsAdOnEnable").equals("0")) {
      tv_adontitle.setChecked(false);
    } else {
      tv_adontitle.setChecked(true);
    }

    tv_adontitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("IsAdOnEnable", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("IsAdOnEnable", "0");
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValue("IsAdOnEnableK").equals("0")) {
      tv_adontitle_K.setChecked(false);
    } else {
      tv_adontitle_K.setChecked(true);
    }

    tv_adontitle_K.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (isChecked) {
        sharedPreferenceHelper.saveSharedValue("IsAdOnEnableK", "1");
      } else {
        sharedPreferenceHelper.saveSharedValue("IsAdOnEnableK", "0");
      }
    });


    if (sharedPreferenceHelper.getSharedValue("isCustomerSignature").equals("0")) {
      tv_customer_signature.setChecked(false);
    } else {
      tv_customer_signature.setChecked(true);
    }

    tv_customer_signature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("isCustomerSignature", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("isCustomerSignature", "0");
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValue("isCustomerSignatureK").equals("0")) {
      tv_customer_signature_k.setChecked(false);
    } else {
      tv_customer_signature_k.setChecked(true);
    }

    tv_customer_signature_k.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("isCustomerSignatureK", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("isCustomerSignatureK", "0");
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValue("isCustomerDetails").equals("0")) {
      tv_customer_details.setChecked(false);
    } else {
      tv_customer_details.setChecked(true);
    }

    tv_customer_details.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("isCustomerDetails", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("isCustomerDetails", "0");
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValue("isCustomerDetailsK").equals("0")) {
      tv_customer_details_k.setChecked(false);
    } else {
      tv_customer_details_k.setChecked(true);
    }

    tv_customer_details_k.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValue("isCustomerDetailsK", "1");
        } else {
          sharedPreferenceHelper.saveSharedValue("isCustomerDetailsK", "0");
        }
      }
    });

    // Item price uses the integer preference API, with 0 as off and any other number as on.
    if (sharedPreferenceHelper.getSharedValueInt("printItemPrice") == 0) {
      tv_item_price.setChecked(false);
    } else {
      tv_item_price.setChecked(true);
    }

    tv_item_price.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValueInt("printItemPrice", 1);
        } else {
          sharedPreferenceHelper.saveSharedValueInt("printItemPrice", 0);
        }
      }
    });

    if (sharedPreferenceHelper.getSharedValueInt("printItemPricek") == 0) {
      tv_item_price_k.setChecked(false);
    } else {
      tv_item_price_k.setChecked(true);
    }

    tv_item_price_k.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          sharedPreferenceHelper.saveSharedValueInt("printItemPricek", 1);
        } else {
          sharedPreferenceHelper.saveSharedValueInt("printItemPricek", 0);
        }
      }
    });


    // Stores the item text, not the position, so the value stays in the "1" to "6" form that the
    // parse above expects.
    simpleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String text = parent.getItemAtPosition(position).toString();
        sharedPreferenceHelper.saveSharedValue("NoOfCopies", text);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    simpleSpinner_kitchen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String text = parent.getItemAtPosition(position).toString();
        sharedPreferenceHelper.saveSharedValue("NoOfCopiesKitchen", text);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    // Size choices are stored by position: Small 0, Medium 1, Large 2, XLarge 3. E.g. picking
    // Large stores 2, and restoring with 2 selects Large again.
    List<String> sizeType = new ArrayList<String>();
    sizeType.add("Small");
    sizeType.add("Medium");
    sizeType.add("Large");
    sizeType.add("XLarge");
    ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sizeType);
    sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sizeSpinner.setAdapter(sizeAdapter);
    sizeSpinner.setSelection(sharedPreferenceHelper.getSharedValueInt("PrintSizeIsBig"));

    sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        sharedPreferenceHelper.saveSharedValueInt("PrintSizeIsBig", position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    // Reuses the size adapter with its own key, so both size spinners offer the same four sizes in
    // the same order.
    sizeSpinner_k.setAdapter(sizeAdapter);
    sizeSpinner_k.setSelection(sharedPreferenceHelper.getSharedValueInt("PrintSizeIsBigL"));

    sizeSpinner_k.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        sharedPreferenceHelper.saveSharedValueInt("PrintSizeIsBigL", position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    // Manual print is stored by position too: 0 for customer, 1 for kitchen and 2 for both
    // receipts.
    List<String> manualPrint = new ArrayList<String>();
    manualPrint.add("Customer Receipt");
    manualPrint.add("Kitchen Receipt");
    manualPrint.add("Both Receipt");
    ArrayAdapter<String> manualPrintAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, manualPrint);
    manualPrintAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    manualSpinner.setAdapter(manualPrintAdapter);
    manualSpinner.setSelection(sharedPreferenceHelper.getSharedValueInt("ManualPrint"));

    manualSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        sharedPreferenceHelper.saveSharedValueInt("ManualPrint", position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });


    // After CommonUtils resets the stored values, setOnClick runs again to bring every widget back
    // into line with them and to rebuild the adapters and listeners.
    r_reset_cr.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonUtils.resetSettings(sharedPreferenceHelper);
        Snackbar.make(ll_parent, getContext().getString(R.string.setting_reset), Snackbar.LENGTH_LONG).show();
        setOnClick();
      }
    });

    r_reset.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stores the same "N/A" marker that call and vibration use for off, instead of a ringtone
        // URI.
        sharedPreferenceHelper.saveSharedValue("ringtone", "N/A");
        Snackbar.make(ll_parent, getContext().getString(R.string.ringtone_reset), Snackbar.LENGTH_LONG).show();
      }
    });
    tv_ringtone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openRingtonePicker();
      }
    });


  }

  /**
   * Offers notification, ringtone and alarm sounds with default and silent entries. On
   * confirmation it stores the selected URI as a string under "ringtone", the key the reset button
   * sets back to "N/A".
   */
  private void openRingtonePicker() {
    final RingtonePickerDialog.Builder ringtonePickerBuilder = new RingtonePickerDialog.Builder(getActivity(), getActivity().getSupportFragmentManager())
            //Set title for picker
            .setTitle("Select ringtone")
            //Set sound which need to select initially.
            .setCurrentRingtoneUri(null)
            //Set true if picker display default ringtone
            .displayDefaultRingtone(true)
            //Set true if picker display silent ringtone option
            .displaySilentRingtone(true)
            //Set positive button text
            .setPositiveButtonText("SET RINGTONE")
            //Set cancel button text
            .setCancelButtonText("CANCEL")
            //Play the sample of each item while selecting.
            .setPlaySampleWhileSelection(true)
            //Set callback to get selected ringtone uri.
            .setListener(new RingtonePickerListener() {
              @Override
              public void OnRingtoneSelected(@NonNull String ringtoneName, Uri ringtoneUri) {
                //use selected uri
                Log.e("OnRingtoneSelected", ringtoneName);
                Log.e("OnRingtoneSelected", ringtoneUri.getPath());
                sharedPreferenceHelper.saveSharedValue("ringtone", ringtoneUri.toString());
                Snackbar.make(ll_parent, getContext().getString(R.string.ringtone_changed), Snackbar.LENGTH_LONG).show();
              }
            });

    //Add display folder which need to display
    ringtonePickerBuilder.addRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
    ringtonePickerBuilder.addRingtoneType(RingtoneManager.TYPE_RINGTONE);
    ringtonePickerBuilder.addRingtoneType(RingtoneManager.TYPE_ALARM);

    //Display the dialog
    ringtonePickerBuilder.show();
  }

  /**
   * Runs the CursorLoader query synchronously on the calling thread by calling loadInBackground
   * directly, asks only for the audio DATA column and returns that column from the first row. With
   * no row the read throws, and the one caller catches it.
   */
  private String getRealPathFromURI(Uri contentUri) {

    String[] proj = {MediaStore.Audio.Media.DATA};
    CursorLoader loader = new CursorLoader(getContext(), contentUri, proj, null, null, null);
    Cursor cursor = loader.loadInBackground();
    int column_index =
            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
    cursor.moveToFirst();
    String result = cursor.getString(column_index);
    cursor.close();
    return result;
  }

  /**
   * Shows the popup_input_dialog layout in a dialog that back presses and outside touches can't
   * dismiss; no buttons or listeners are added here.
   */
  private void openPrinterSettingPopup() {
    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
    alert.setTitle("User Data Collection Dialog.");
    alert.setIcon(R.drawable.ic_launcher_background);
    alert.setCancelable(false);
    View dialogView = LayoutInflater.from(getActivity()).inflate(
            R.layout.popup_input_dialog, null);
    alert.setView(dialogView);
    AlertDialog alertDialog = alert.create();
    alertDialog.show();

  }

  /**
   * Reveals the printer options block; it is called when printing is restored as "1" or tapped on.
   */
  private void showPrinterSetting() {
    ll_print.setVisibility(View.VISIBLE);
  }

  private void hidePrinterSetting() {
  }

  /**
   * Restaurant status shows open for "yes", closed for "no", and open for any other value.
   */
  private void setSwitchStatus() {
    if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("yes")) {
      swRestSerivce.setChecked(true);
    } else if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("no")) {
      swRestSerivce.setChecked(false);
    } else {
      swRestSerivce.setChecked(true);
    }

    if (sharedPreferenceHelper.getSharedValue("vib").equals("1")) {
      swVibration.setChecked(true);
    } else {
      swVibration.setChecked(false);
    }

    if (sharedPreferenceHelper.getSharedValue("call").equals("1")) {
      swCall.setChecked(true);

    } else {
      swCall.setChecked(false);
    }

    // Printing restores the switch and also shows or hides the printer section, since setChecked
    // does not run swPrinting's click listener.
    if (sharedPreferenceHelper.getSharedValue("printing").equals("1")) {
      swPrinting.setChecked(true);
      showPrinterSetting();
    } else {
      swPrinting.setChecked(false);
      hidePrinterSetting();
    }
  }

  /**
   * Both wrappers go through the one ProgressDialogSecond created in onCreateView.
   */
  private void showProgress() {
    progressDialogSecond.showDialogCircle(getActivity());
  }

  private void hideProgress() {
    progressDialogSecond.cancelCircleProgress();
  }

  /**
   * Must run before setOnClick, which uses every field bound here. Two ids differ from their
   * fields: swRestService in spelling and tv_adontitle_k in case.
   */
  private void findViewById(View view) {
    btnLogout = view.findViewById(R.id.btnLogout);
    btnChangePass = view.findViewById(R.id.btnChangePass);
    btnConfigurePrinter = view.findViewById(R.id.btnConfigurePrinter);
    swRestSerivce = view.findViewById(R.id.swRestService);
    swVibration = view.findViewById(R.id.swVibration);
    swCall = view.findViewById(R.id.swCall);
    swPrinting = view.findViewById(R.id.swPrinting);
    ll_autoprint = view.findViewById(R.id.ll_autoprint);
    ll_print = view.findViewById(R.id.ll_print);
    tv_auto_print_enable = view.findViewById(R.id.tv_auto_print_enable);
    tv_no_of_copies = view.findViewById(R.id.tv_no_of_copies);
    simpleSpinner = view.findViewById(R.id.simpleSpinner);
    simpleSpinner_kitchen = view.findViewById(R.id.simpleSpinner_kitchen);
    sizeSpinner = view.findViewById(R.id.sizeSpinner);
    sizeSpinner_k = view.findViewById(R.id.sizeSpinner_k);
    manualSpinner = view.findViewById(R.id.manualSpinner);
    tv_adontitle = view.findViewById(R.id.tv_adontitle);
    tv_adontitle_K = view.findViewById(R.id.tv_adontitle_k);
    tv_adonPrice = view.findViewById(R.id.tv_adonPrice);
    tv_adonPrice_k = view.findViewById(R.id.tv_adonPrice_k);
    tv_customer_signature = view.findViewById(R.id.tv_customer_signature);
    tv_customer_signature_k = view.findViewById(R.id.tv_customer_signature_k);
    tv_customer_details = view.findViewById(R.id.tv_customer_details);
    tv_customer_details_k = view.findViewById(R.id.tv_customer_details_k);
    tv_payment_details = view.findViewById(R.id.tv_payment_details);
    tv_payment_details_k = view.findViewById(R.id.tv_payment_details_k);
    tv_ringtone = view.findViewById(R.id.tv_ringtone);
    r_reset = view.findViewById(R.id.r_reset);
    r_reset_cr = view.findViewById(R.id.r_reset_cr);
    ll_parent = view.findViewById(R.id.ll_parent);
    sw_cr = view.findViewById(R.id.sw_cr);
    sw_kr = view.findViewById(R.id.sw_kr);
    iv_setting = view.findViewById(R.id.iv_setting);
    tv_show_tip_k = view.findViewById(R.id.tv_show_tip_k);
    tv_show_tip = view.findViewById(R.id.tv_show_tip);
    tv_item_price = view.findViewById(R.id.tv_item_price);
    tv_item_price_k = view.findViewById(R.id.tv_item_price_k);
  }

  /**
   * Runs after the tap has already toggled the switch, so isChecked is the state the user asked
   * for and picks the endpoint: checked posts to API_START, unchecked to API_STOP. Each call
   * starts by clearing reverted, so only a failure of this attempt can set it.
   */
  private void hitServiceStartandStop() {
    reverted = false;
    if (!new CommonUtils().isNetworkConnected(getActivity())) {
      // The retry dialogs all use id -100, which onConfirmationCompleteRetry turns into a new call
      // here, for the state the user asked for. Nothing is sent, so the switch goes back meanwhile.
      swRestSerivce.setChecked(!swRestSerivce.isChecked());
      reverted = true;
      new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity(), this, -100).show();
      return;
    }
    // The circular progress shown here is hidden in both the response listener and the error
    // listener.
    showProgress();

    String url = swRestSerivce.isChecked() ? com.common.AppConstants.API_START
            : com.common.AppConstants.API_STOP;
    // The POST carries an empty body; the credentials go in the headers built below.
    CustomStringRequest serviceRequest = new CustomStringRequest
            (Request.Method.POST, url, "", new Response.Listener<String>() {

              @Override
              public void onResponse(String response) {
                hideProgress();
                // The stored status follows the switch as it stands when the response arrives.
                if (swRestSerivce.isChecked()) {
                  sharedPreferenceHelper.saveSharedValue("restaurant_status", "yes");
                  // The status is kept even when the screen has gone; only the message needs it.
                  if (isAdded()) new AlertMessageSuccess(getActivity(), getString(R.string.open_res), getString(R.string.open_rest), getActivity()).show();
                } else {
                  sharedPreferenceHelper.saveSharedValue("restaurant_status", "no");
                  if (isAdded()) new AlertMessageWarning(getActivity(), getString(R.string.close_restaurant), getString(R.string.close_rest), getActivity()).show();
                }

                // Hands the rest of the open or closed handling to the host, which must be
                // MainActivity for this cast to work.
                if (isAdded()) ((MainActivity) getActivity()).manageRestaurantService();


              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {

                // Flips the switch back to its state before the tap, e.g. a failed attempt to open
                // turns it off again, and sets reverted so that a retry from the dialog flips it
                // forward first.
                if (swRestSerivce.isChecked()) {
                  swRestSerivce.setChecked(false);
                } else {
                  swRestSerivce.setChecked(true);
                }
                reverted = true;

                hideProgress();
                // The switch and flag are set before this check, so they stay in step even when no
                // dialog can be shown; every dialog below needs the attached activity.
                if (!isAdded()) return;

                // Every branch offers the same retry with id -100. A 401 or 500 shows the message
                // field of the JSON body, falling back to the generic server error when the body
                // isn't JSON or lacks that field. Only a 401 whose body parses also stores login
                // as "false".
                if (error instanceof TimeoutError) {
                  new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), Settings.this, -100).show();
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                  try {
                    JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.error), jsonObject.getString("message"), getActivity(), Settings.this, -100).show();
                    sharedPreferenceHelper.saveSharedValue("login", "false");
                  } catch (Exception e) {
                    e.printStackTrace();
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Settings.this, -100).show();
                  }

                } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                  try {
                    JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.error), jsonObject.getString("message"), getActivity(), Settings.this, -100).show();
                  } catch (Exception e) {
                    e.printStackTrace();
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Settings.this, -100).show();
                  }

                } else {
                  new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Settings.this, -100).show();
                }
              }
            }) {
      //Request headers
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        // Sends the stored access token under a header literally named "Bearer", alongside
        // client_id; both are read from preferences each time the request builds its headers.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
        params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
        return params;
      }
    };

    // A 33000 ms timeout with zero retries and no backoff, so a slow server produces one
    // TimeoutError and the retry dialog rather than a resend. The tag names the request in the
    // shared queue.
    serviceRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0f));
    this.requestQueue.addToRequestQueue(serviceRequest, "getUpdateOnOFF");
  }

  @Override
  public void onConfirmationComplete(int result, int id) {
    // Acts only on a confirmed dialog with id 1, the logout alert: it stops the beep, clears the
    // common stored data, finishes the host activity and starts SplashScreen.
    if (result == 1 && id == 1) {
      CommonUtils.stopBeep();
      sharedPreferenceHelper.clearAllCommonSharedData();
      getActivity().finish();
      Intent intent = new Intent(getActivity(), SplashScreen.class);
      startActivity(intent);
    }

  }

  /**
   * Also hides the circular progress, so callers that end a flow with a toast need not hide it
   * themselves.
   */
  public void toastMsg(String msg) {
    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    hideProgress();
  }

  /**
   * Starts printer setup from both the configure button and the settings icon. With Bluetooth off
   * it asks the system to enable it and continues in onActivityResult under REQUEST_ENABLE_BT.
   * With it on it reads the bonded devices and opens DeviceListActivity for
   * REQUEST_CONNECT_DEVICE.
   */
  private void scanFortheDevice() {
    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (mBluetoothAdapter == null) {
      // Device does not support Bluetooth
      toastMsg("Device Not Support Bluetooth");
    } else {
      if (!mBluetoothAdapter.isEnabled()) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, REQUEST_ENABLE_BT);
      } else {
        ListPairedDevices();
        Intent connectIntent = new Intent(getActivity(),
              DeviceListActivity.class);
        startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case PICK_AUDIO_REQUEST:
        // Plays the picked audio file once from its resolved path. The player releases itself on
        // completion, and any failure to resolve, prepare or start is only printed.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
          if (resultCode == Activity.RESULT_OK) {
            String path = null;
            try {
              path = getRealPathFromURI(data.getData());
              MediaPlayer mp = new MediaPlayer();
              mp.setDataSource(path);
              mp.prepare();
              mp.setOnCompletionListener(MediaPlayer::release);
              mp.start();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

        }


        break;
      case REQUEST_CONNECT_DEVICE:
        if (resultCode == Activity.RESULT_OK) {
          // DeviceListActivity returns the chosen device in the "DeviceAddress" extra, which is
          // stored under the same key before the bound service is asked to connect; the cast again
          // needs MainActivity as host.
          String address = data.getExtras().getString("DeviceAddress");
          sharedPreferenceHelper.saveSharedValue("DeviceAddress", address);
          ((MainActivity) getActivity()).boundService.connectToPrinter();


        } else {
          toastMsg(getString(R.string.no_connected_device));
        }

        break;
      case REQUEST_ENABLE_BT:
        // Once the user enables Bluetooth, the flow resumes just as scanFortheDevice does for an
        // adapter that was already on.
        if (resultCode == Activity.RESULT_OK) {
          ListPairedDevices();
          Intent connectIntent2 = new Intent(getActivity(),
                  DeviceListActivity.class);
          startActivityForResult(connectIntent2, REQUEST_CONNECT_DEVICE);
        } else {
          toastMsg("Bluetooth activate denied");
        }
        break;


    }


  }

  /**
   * Reads the adapter's bonded devices, so mBluetoothAdapter must already have been set by
   * scanFortheDevice.
   */
  private void ListPairedDevices() {
    Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
    if (mPairedDevices.size() > 0) {
      for (BluetoothDevice mDevice : mPairedDevices) {
      }
    }
  }

  /**
   * Reports through the handlers rather than touching views directly, so the dialog and alert work
   * happens on the handlers' looper even when this runs on another thread. It needs
   * mBluetoothAdapter already set by scanFortheDevice.
   */
  public void run() {
    try {
      mBluetoothAdapter.cancelDiscovery();
      mHandler.sendEmptyMessage(0);
    } catch (Exception eConnect) {
      mBluetoothConnectProgressDialog.cancel();
      mHandlerFailed.sendEmptyMessage(0);
    }
  }

  /**
   * Closes the given socket and only logs when closing fails.
   */
  private void closeSocket(BluetoothSocket nOpenSocket) {
    try {
      nOpenSocket.close();
    } catch (IOException ex) {
      Log.d("e", "CouldNotCloseSocket");
    }
  }

  /**
   * Only id -100 is acted on. It repeats the start or stop request, first flipping the switch to
   * the requested state again if an error had flipped it back.
   */
  @Override
  public void onConfirmationCompleteRetry(int result, int id) {

    if (result == 1 && id == -100) {
      // Example: a failed attempt to open turned the switch off and set reverted, so this turns it
      // on again and the repeated call posts to API_START once more.
      if (reverted) swRestSerivce.setChecked(!swRestSerivce.isChecked());
      hitServiceStartandStop();
    }

  }

  /**
   * Brings the switch into line with the stored status without sending anything, since setChecked
   * does not run its click listener. A status of "yes", or any value other than "no", ends
   * checked, and "no" ends unchecked. Each branch first sets the opposite state when needed, so
   * the final setChecked is always a real change of state.
   */
  public void manageRestaurantService() {

    if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("yes")) {

      if (swRestSerivce.isChecked()) {
        swRestSerivce.setChecked(false);
      }

      swRestSerivce.setChecked(true);

    } else if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("no")) {

      if (!swRestSerivce.isChecked()) {
        swRestSerivce.setChecked(true);
      }

      swRestSerivce.setChecked(false);

    } else {

      if (swRestSerivce.isChecked()) {
        swRestSerivce.setChecked(false);
      }

      swRestSerivce.setChecked(true);

    }

  }
}
