/*
 * Click handler for AccountFragment, where the action code fixed at construction decides what a
 * click does. Code 0 opens EditProfileActivity, and code 1 opens SelectStoreActivity and finishes
 * the current activity. Code 2 builds and shows the printer settings dialog. Code 3 runs a
 * runnable on ApiClient's pool with a ResultConsumer, and any other code starts an update check.
 * The dialog case first fills its views from the saved PrinterConfig values for the cashier and
 * kitchen printers. It then hands those live views to the test and save listeners, which can read
 * whatever is on screen when tapped.
 */
package com.dalrilix.kedaimaster.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dalrilix.kedaimaster.activitys.EditProfileActivity;
import com.dalrilix.kedaimaster.activitys.SelectStoreActivity;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.ReceiptPrinter;
import com.dalrilix.kedaimaster.managers.UiTaskRunnable;
import com.dalrilix.kedaimaster.models.PrinterConfig;

import java.util.concurrent.ExecutorService;

import app.printer.ActionClickListener;
import app.printer.BluetoothPrinterUtil;
import app.printer.BluetoothScanClickListener;
import app.printer.CheckedChangeRouter;
import app.printer.DialogDismissClickListener;
import app.printer.DialogWindowConfigurer;
import app.printer.DismissRouter;
import app.printer.KitchenSaveClickListener;
import app.printer.ModeRadioListener;
import app.printer.ModeToggleClickListener;
import app.printer.PrinterMacClickListener;
import app.printer.SaveAllClickListener;
import app.printer.SaveAndPairClickListener;

public final class SettingsClickListener implements View.OnClickListener
{
   public final AccountFragment fragment;
   /**
    * Picks the switch branch in onClick; any value other than 0 to 3 falls through to the update
    * check.
    */
   public final int action;

   @Override
   public final void onClick(View v)
   {
      switch(this.action)
      {
      case 0:
         this.fragment.startActivity(new Intent(this.fragment.getActivity(), EditProfileActivity.class));
         return;
      case 1:
         this.fragment.startActivity(new Intent(this.fragment.getActivity(), SelectStoreActivity.class));
         // Finishing right after the start removes this activity from the back stack, so going
         // back from store selection doesn't return here.
         this.fragment.getActivity().finish();
         return;
      case 2:
      {
         // Printer settings dialog for the cashier and kitchen printers.
         Context context = this.fragment.requireContext();
         // Requires requireContext() to be an Activity. The dialog is shown only while that activity is alive,
         // since showing a window on a finishing activity fails.
         Activity activity = (Activity)context;
         if(!activity.isFinishing() && !activity.isDestroyed())
         {
            // Inflated with no parent because the builder takes the view through setView; a
            // cancelable dialog also closes on back or an outside tap.
            View dialogView = LayoutInflater.from(context).inflate(2131492931, null);
            com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context, 2131951910);
            builder.setView(dialogView);
            builder.setCancelable(true);
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogWindowConfigurer(dialog, context));
            dialog.setOnDismissListener(new DismissRouter(context, 1));
            // Only the close button is null-checked. Every view looked up below is dereferenced
            // directly, so the layout must contain all of them.
            View closeButton = (ImageView)dialogView.findViewById(2131296378);
            if(closeButton != null)
            {
               closeButton.setOnClickListener(new DialogDismissClickListener(dialog, 6));
            }

            // The two tab buttons switch between the cashier and kitchen panels. Each listener
            // gets its own panel first, the other panel second, both buttons and its tab index.
            MaterialButton cashierTab = (MaterialButton)dialogView.findViewById(2131296439);
            MaterialButton kitchenTab = (MaterialButton)dialogView.findViewById(2131296440);
            LinearLayout cashierTabPanel = (LinearLayout)dialogView.findViewById(2131296688);
            LinearLayout kitchenTabPanel = (LinearLayout)dialogView.findViewById(2131296696);
            cashierTab.setOnClickListener(new ModeToggleClickListener(cashierTabPanel, kitchenTabPanel, context, cashierTab, kitchenTab, 0));
            kitchenTab.setOnClickListener(new ModeToggleClickListener(kitchenTabPanel, cashierTabPanel, context, cashierTab, kitchenTab, 1));
            RadioGroup cashierModeGroup = (RadioGroup)dialogView.findViewById(2131296893);
            RadioButton cashierBluetoothOption = (RadioButton)dialogView.findViewById(2131296880);
            RadioButton cashierEthernetOption = (RadioButton)dialogView.findViewById(2131296881);
            LinearLayout cashierBluetoothPanel = (LinearLayout)dialogView.findViewById(2131296686);
            LinearLayout cashierEthernetPanel = (LinearLayout)dialogView.findViewById(2131296687);
            MaterialButton cashierBtDiscoverButton = (MaterialButton)dialogView.findViewById(2131296429);
            Spinner cashierBtSpinner = (Spinner)dialogView.findViewById(2131296961);
            View cashierBtRefreshButton = (ImageView)dialogView.findViewById(2131296421);
            View cashierLanScanButton = (MaterialButton)dialogView.findViewById(2131296430);
            LinearLayout cashierLanScanPanel = (LinearLayout)dialogView.findViewById(2131296689);
            Spinner cashierLanScanSpinner = (Spinner)dialogView.findViewById(2131296962);
            EditText cashierIp = (EditText)dialogView.findViewById(2131296580);
            EditText cashierPort = (EditText)dialogView.findViewById(2131296581);
            RadioGroup cashierPaperGroup = (RadioGroup)dialogView.findViewById(2131296892);
            RadioButton cashier58mm = (RadioButton)dialogView.findViewById(2131296878);
            RadioButton cashier80mm = (RadioButton)dialogView.findViewById(2131296879);
            SwitchMaterial cashierAutoCut = (SwitchMaterial)dialogView.findViewById(2131296996);
            MaterialButton cashierTestButton = (MaterialButton)dialogView.findViewById(2131296441);
            SwitchMaterial kitchenEnabledSwitch = (SwitchMaterial)dialogView.findViewById(2131296998);
            View kitchenConfigLayout = (LinearLayout)dialogView.findViewById(2131296694);
            RadioGroup kitchenModeGroup = (RadioGroup)dialogView.findViewById(2131296895);
            RadioButton kitchenEthernetOption = (RadioButton)dialogView.findViewById(2131296885);
            RadioButton kitchenBluetoothOption = (RadioButton)dialogView.findViewById(2131296884);
            LinearLayout kitchenEthernetPanel = (LinearLayout)dialogView.findViewById(2131296695);
            LinearLayout kitchenBluetoothPanel = (LinearLayout)dialogView.findViewById(2131296693);
            MaterialButton kitchenBtDiscoverButton = (MaterialButton)dialogView.findViewById(2131296431);
            View kitchenLanScanButton = (MaterialButton)dialogView.findViewById(2131296432);
            LinearLayout kitchenLanScanPanel = (LinearLayout)dialogView.findViewById(2131296690);
            Spinner kitchenLanScanSpinner = (Spinner)dialogView.findViewById(2131296963);
            EditText kitchenIp = (EditText)dialogView.findViewById(2131296585);
            EditText kitchenPort = (EditText)dialogView.findViewById(2131296586);
            Spinner kitchenBtSpinner = (Spinner)dialogView.findViewById(2131296964);
            View kitchenBtRefreshButton = (ImageView)dialogView.findViewById(2131296422);
            RadioGroup kitchenPaperGroup = (RadioGroup)dialogView.findViewById(2131296894);
            RadioButton kitchen80mm = (RadioButton)dialogView.findViewById(2131296883);
            RadioButton kitchen58mm = (RadioButton)dialogView.findViewById(2131296882);
            SwitchMaterial kitchenAutoCut = (SwitchMaterial)dialogView.findViewById(2131296997);
            MaterialButton kitchenTestButton = (MaterialButton)dialogView.findViewById(2131296442);
            View saveButton = (MaterialButton)dialogView.findViewById(2131296428);
            // The Bluetooth scan buttons each get their own spinner, with index 0 for cashier and
            // 1 for kitchen. The LAN scan listeners also receive their scan panel, their spinner
            // and the matching IP and port fields.
            cashierBtDiscoverButton.setOnClickListener(new BluetoothScanClickListener(0, context, cashierBtSpinner, cashierBtDiscoverButton));
            kitchenBtDiscoverButton.setOnClickListener(new BluetoothScanClickListener(1, context, kitchenBtSpinner, kitchenBtDiscoverButton));
            View.OnClickListener cashierScanListener = new ActionClickListener(cashierLanScanButton, context, cashierLanScanPanel, cashierLanScanSpinner, cashierIp, cashierPort, 0);
            cashierLanScanButton.setOnClickListener(cashierScanListener);
            View.OnClickListener kitchenScanListener = new ActionClickListener(kitchenLanScanButton, context, kitchenLanScanPanel, kitchenLanScanSpinner, kitchenIp, kitchenPort, 1);
            kitchenLanScanButton.setOnClickListener(kitchenScanListener);
            // The cashier defaults to Bluetooth; only a saved type equal to ETHERNET, ignoring
            // case, selects Ethernet. The radio and panels are set before the group listener is
            // attached, so this setup doesn't trigger it.
            if("ETHERNET".equalsIgnoreCase(PrinterConfig.getCashierType(context)))
            {
               cashierEthernetOption.setChecked(true);
               cashierEthernetPanel.setVisibility(0);
               cashierBluetoothPanel.setVisibility(8);
            }
            else
            {
               cashierBluetoothOption.setChecked(true);
               cashierEthernetPanel.setVisibility(8);
               cashierBluetoothPanel.setVisibility(0);
            }

            cashierModeGroup.setOnCheckedChangeListener(new ModeRadioListener(cashierEthernetPanel, cashierBluetoothPanel, 0));
            cashierIp.setText(PrinterConfig.getCashierIp(context));
            cashierPort.setText(String.valueOf(PrinterConfig.getCashierPort(context)));
            // Cashier paper is 58mm unless the saved size is 80MM, ignoring case.
            if("80MM".equalsIgnoreCase(PrinterConfig.getCashierPaperSize(context)))
            {
               cashier80mm.setChecked(true);
            }
            else
            {
               cashier58mm.setChecked(true);
            }

            cashierAutoCut.setChecked(PrinterConfig.isCashierAutoCut(context));
            // Fills the cashier spinner using the saved Bluetooth MAC. The refresh listener gets
            // the same spinner with index 0.
            BluetoothPrinterUtil.fillDeviceSpinner(context, cashierBtSpinner, PrinterConfig.getCashierBtMac(context));
            cashierBtRefreshButton.setOnClickListener(new PrinterMacClickListener(context, cashierBtSpinner, 0));
            // The kitchen section is shown (0 is View.VISIBLE) only when the kitchen printer is
            // enabled. The switch listener attached afterwards handles later toggles of that
            // layout.
            boolean kitchenEnabled = PrinterConfig.isKitchenEnabled(context);
            kitchenEnabledSwitch.setChecked(kitchenEnabled);
            kitchenConfigLayout.setVisibility(kitchenEnabled ? 0 : 8);
            kitchenEnabledSwitch.setOnCheckedChangeListener(new CheckedChangeRouter(kitchenConfigLayout, 0));
            // The kitchen defaults the other way from the cashier: Ethernet unless the saved type
            // is BLUETOOTH, and 80mm paper unless the saved size is 58MM.
            if("BLUETOOTH".equalsIgnoreCase(PrinterConfig.getKitchenType(context)))
            {
               kitchenBluetoothOption.setChecked(true);
               kitchenBluetoothPanel.setVisibility(0);
               kitchenEthernetPanel.setVisibility(8);
            }
            else
            {
               kitchenEthernetOption.setChecked(true);
               kitchenBluetoothPanel.setVisibility(8);
               kitchenEthernetPanel.setVisibility(0);
            }

            // The panels are passed Bluetooth first, then Ethernet, the reverse of the cashier
            // listener's order; index 1 marks the kitchen group.
            kitchenModeGroup.setOnCheckedChangeListener(new ModeRadioListener(kitchenBluetoothPanel, kitchenEthernetPanel, 1));
            kitchenIp.setText(PrinterConfig.getKitchenIp(context));
            kitchenPort.setText(String.valueOf(PrinterConfig.getKitchenPort(context)));
            if("58MM".equalsIgnoreCase(PrinterConfig.getKitchenPaperSize(context)))
            {
               kitchen58mm.setChecked(true);
            }
            else
            {
               kitchen80mm.setChecked(true);
            }

            kitchenAutoCut.setChecked(PrinterConfig.isKitchenAutoCut(context));
            BluetoothPrinterUtil.fillDeviceSpinner(context, kitchenBtSpinner, PrinterConfig.getKitchenBtMac(context));
            kitchenBtRefreshButton.setOnClickListener(new PrinterMacClickListener(context, kitchenBtSpinner, 1));
            // One ReceiptPrinter, built with a null second argument, is shared by both test
            // buttons.
            ReceiptPrinter receiptPrinter = new ReceiptPrinter(context, null);
            // The test listeners get the input views themselves rather than their values, so they
            // can read on-screen edits that have not been saved.
            View.OnClickListener cashierTestListener = new SaveAndPairClickListener(context, cashierEthernetOption, cashierIp, cashierPort, cashierBtSpinner, cashier80mm, cashierAutoCut, receiptPrinter, cashierTestButton);
            cashierTestButton.setOnClickListener(cashierTestListener);
            View.OnClickListener kitchenTestListener = new KitchenSaveClickListener(context, kitchenEnabledSwitch, kitchenBluetoothOption, kitchenIp, kitchenPort, kitchenBtSpinner, kitchen80mm, kitchenAutoCut, receiptPrinter, kitchenTestButton);
            kitchenTestButton.setOnClickListener(kitchenTestListener);
            // Save receives every cashier and kitchen input plus the dialog itself.
            View.OnClickListener saveListener = new SaveAllClickListener(context, cashierEthernetOption, cashierIp, cashierPort, cashierBtSpinner, cashier80mm, cashierAutoCut, kitchenEnabledSwitch, kitchenBluetoothOption, kitchenIp, kitchenPort, kitchenBtSpinner, kitchen80mm, kitchenAutoCut, dialog);
            saveButton.setOnClickListener(saveListener);
            dialog.setOnDismissListener(new DismissRouter(context, 0));
            dialog.show();
         }
         return;
      }
      case 3:
      {
         // client.pool must be an ExecutorService or the cast below fails. The runnable is handed
         // the client and a ResultConsumer of kind 1 bound to the fragment.
         ApiClient client = ApiClient.getInstance(this.fragment.requireContext());
         ResultConsumer consumer = new ResultConsumer(1, this.fragment);
         ((ExecutorService)client.pool).execute(new UiTaskRunnable(client, 5, consumer));
         return;
      }
      default:
      {
         // The current time goes into the static lastCheckTime before the version fetch starts, so
         // the stamp is set even if the fetch fails.
         Activity activity = this.fragment.getActivity();
         int flags = com.dalrilix.kedaimaster.utils.UpdateManager.NO_FLAGS;
         com.dalrilix.kedaimaster.utils.UpdateManager.lastCheckTime = System.currentTimeMillis();
         (new com.dalrilix.kedaimaster.utils.UpdateManager(activity)).fetchVersionInfo();
         return;
      }
      }
   }

    public SettingsClickListener(final AccountFragment fragment, final int action)
    {
        this.action = action;
        this.fragment = fragment;
    }
}
