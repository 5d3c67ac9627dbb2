/*
 * Builds the payment dialogs from resources looked up by name in the host app's package and chains
 * them into a purchase flow. showCheckBalance compares the scaled price with the balance, then
 * either starts PayRunnable or asks Pay to buy the missing currency. showBalanceRefreshDialog and
 * showPayCloseDialog let the user recheck the balance through CheckBalanceRunnable with
 * TYPE_AFTER_PAY. They also let the user give up, which reports onCancel with the order's cp order
 * id to Pay's notify listener. Every dialog is set non-cancelable. These methods create and show
 * Android dialogs, so callers must be on the main thread.
 */
package com.ralsatec.channel.ysdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.channel.ysdk.Pay;
import com.ralsatec.channel.ysdk.Sdk;
import com.ralsatec.channel.ysdk.common.PayBean;
import com.ralsatec.channel.ysdk.runnable.CheckBalanceRunnable;
import com.ralsatec.channel.ysdk.runnable.PayRunnable;

public class UiUtils {
   private static final String TAG = Sdk.TAG_PRE + ".UiUtils";

   /**
    * The close icon dismisses the dialog, which runs dismissListener when one is given; that
    * listener is the caller's only hook for when the user leaves.
    */
   public static void showPayResult(Activity mActivity, DialogInterface.OnDismissListener dismissListener) {
      Resources resources = mActivity.getResources();
      String packageName = mActivity.getPackageName();
      Log.d(TAG, "=>showPayResult");
      // getIdentifier returns 0 for a missing name. A theme of 0 makes Dialog fall back to its
      // default theme, but a missing layout or view id fails when used.
      final Dialog paySuccDialog = new Dialog(mActivity, resources.getIdentifier(
              "hu_ysdk_dialog_style", "style", packageName));
      // Window features must be requested before setContentView, so this call stays ahead of it.
      paySuccDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      View view = LayoutInflater.from(mActivity).inflate(
              resources.getIdentifier("hu_ysdk_pay_finished", "layout", packageName), null);
      ImageView imgClose = view.findViewById(resources.getIdentifier(
              "hu_img_close_dia", "id", packageName));
      imgClose.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            paySuccDialog.dismiss();
         }
      });
      paySuccDialog.setContentView(view);
      // Non-cancelable means Back and touches outside the window leave the dialog open.
      paySuccDialog.setCancelable(false);
      if(dismissListener != null) {
         paySuccDialog.setOnDismissListener(dismissListener);
      }

      paySuccDialog.show();
   }

   /**
    * balance must be in the same scaled units as getAmount() times Pay.payRate, since the two are
    * subtracted directly.
    */
   public static void showCheckBalance(final Activity mActivity, final PayBean payInfo, int balance, final int queryType) {
      Log.d(TAG, "=>showCheckBalance");
      // Worked example, taking payRate as 10: an amount of 6 scales to 60, and a balance of 25
      // leaves actualAmount 35, a shortfall; a balance of 80 gives -20, meaning enough. The int
      // cast drops any fractional part of the scaled price.
      final int actualAmount = (int)(payInfo.getOrderInfo().getAmount() * Pay.payRate) - balance;
      Resources resources = mActivity.getResources();
      String packageName = mActivity.getPackageName();
      final Dialog queryResultDia = new Dialog(mActivity, resources.getIdentifier(
              "hu_ysdk_dialog_style", "style", packageName));
      queryResultDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
      View view = LayoutInflater.from(mActivity).inflate(
              resources.getIdentifier("hu_check_balance_dialog", "layout", packageName), null);
      // One color resource tints the goods, price, balance and shortfall spans.
      int color = resources.getColor(resources.getIdentifier("hu_red_color", "color", packageName));
      TextView descView = view.findViewById(resources.getIdentifier(
              "hu_txt_payment_desc", "id", packageName));
      // For example, goods "Gem" with count 3 give "Gem * 3", shown after the goods-name label.
      String goodsDesc = payInfo.getOrderInfo().getGoodsName() + " * " + payInfo.getOrderInfo().getCount();
      String descText = resources.getString(resources.getIdentifier(
              "hu_ysdk_goods_name", "string", packageName)) + goodsDesc;
      // Each label and its value share one TextView; the span colors only the value part.
      SpannableStringBuilder descBuilder = new SpannableStringBuilder(descText);
      // The span covers the first occurrence of goodsDesc, which is the appended part unless the
      // prefix text also contains it.
      descBuilder.setSpan(new ForegroundColorSpan(color), descText.indexOf(goodsDesc),
              descText.indexOf(goodsDesc) + goodsDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      descView.setText(descBuilder);
      String priceSuffix = resources.getString(resources.getIdentifier(
              "hu_ysdk_goods_price_suffix", "string", packageName));
      TextView priceView = view.findViewById(resources.getIdentifier(
              "hu_txt_account_payment_count", "id", packageName));
      String pricePrefix = resources.getString(resources.getIdentifier(
              "hu_ysdk_goods_price", "string", packageName));
      // The price is scaled and truncated exactly as in actualAmount, so the shown price minus the
      // shown balance equals actualAmount.
      String priceCount = String.format("%d", (int) (payInfo.getOrderInfo().getAmount() * Pay.payRate)) + priceSuffix;
      String priceText = pricePrefix + priceCount;
      SpannableStringBuilder priceBuilder = new SpannableStringBuilder(priceText);
      priceBuilder.setSpan(new ForegroundColorSpan(color), priceText.indexOf(priceCount),
              priceText.indexOf(priceCount) + priceCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      priceView.setText(priceBuilder);
      TextView balanceView = view.findViewById(resources.getIdentifier(
              "hu_txt_account_last_count", "id", packageName));
      String balancePrefix = resources.getString(resources.getIdentifier(
              "hu_ysdk_left_balance", "string", packageName));
      // The balance gets the same unit suffix as the price and is colored the same way.
      String balanceCount = String.format("%d", balance) + priceSuffix;
      String balanceText = balancePrefix + balanceCount;
      SpannableStringBuilder balanceBuilder = new SpannableStringBuilder(balanceText);
      balanceBuilder.setSpan(new ForegroundColorSpan(color), balanceText.indexOf(balanceCount),
              balanceText.indexOf(balanceCount) + balanceCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      balanceView.setText(balanceBuilder);
      Button actionButton = view.findViewById(resources.getIdentifier(
              "hu_btn_query_action", "id", packageName));
      String notEnoughPrefix;
      // Zero or less means the balance covers the price. The button text is then set from a string
      // resource id, and the tip view keeps its layout text.
      if(actualAmount <= 0) {
         actionButton.setText(resources.getIdentifier("hu_ysdk_payment_enough",
                 "string", packageName));
      } else {
         notEnoughPrefix = resources.getString(resources.getIdentifier(
                 "hu_ysdk_payment_not_enough", "string", packageName));
         // The shortfall is scaled back to money with two decimals and the 元 unit, so 35 with
         // payRate 10 becomes "3.50元". The same text goes into the button and the tip.
         String missingCount = String.format("%.2f%s", actualAmount * 1.0F / Pay.payRate, "元");
         String buttonText = notEnoughPrefix + missingCount;
         Log.d(TAG, "=>showCheckBalance prefix:" + notEnoughPrefix + ", count:" + missingCount + ", content:" + buttonText);
         TextView tipView = view.findViewById(resources.getIdentifier(
                 "tv_left_balance_tip", "id", packageName));
         String tipText = resources.getString(resources.getIdentifier(
                 "hu_ysdk_balance_tip", "string", packageName)) + missingCount;
         SpannableStringBuilder tipBuilder = new SpannableStringBuilder(tipText);
         tipBuilder.setSpan(new ForegroundColorSpan(color), tipText.indexOf(missingCount),
                 tipText.indexOf(missingCount) + missingCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         tipView.setText(tipBuilder);
         actionButton.setText(buttonText);
      }

      // actualAmount was fixed when the dialog was built; a click acts on that value without
      // querying the balance again.
      actionButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            if(actualAmount <= 0) {
               Log.d(UiUtils.TAG, "=>showCheckBalance...if");
               // When the balance suffices, PayRunnable goes to ThreadUtils, and its outcome
               // reaches Pay's handler as WHAT_BUYGOODS.
               PayRunnable runnable = new PayRunnable(mActivity, payInfo);
               ThreadUtils.getInstance().execute(runnable);
            } else {
               Log.d(UiUtils.TAG, "=>showCheckBalance...else");
               // When the balance falls short, currency is bought for the shortfall in scaled
               // units (35 in the example), not the decimal amount shown.
               Pay.getInstance().buyGameCurrency(payInfo, mActivity, actualAmount);
            }

            // dismiss, unlike cancel, does not run the OnCancelListener, so going on with payment
            // never reports onCancel.
            queryResultDia.dismiss();
         }
      });
      ImageView closeView = view.findViewById(resources.getIdentifier(
              "hu_title_img_right", "id", packageName));
      closeView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            Log.d(UiUtils.TAG, "=>showCheckBalance...cancel");
            // cancel runs the OnCancelListener below, which tells Pay's notify listener the order
            // was cancelled.
            queryResultDia.cancel();
         }
      });
      // Wrap-content params size the dialog to the inflated layout rather than the dialog's
      // default width.
      queryResultDia.setContentView(view, new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      queryResultDia.setCancelable(false);
      // Consuming Back on both down and up, together with setCancelable(false), keeps Back from
      // closing the dialog, so only its own controls close it.
      queryResultDia.setOnKeyListener(new DialogInterface.OnKeyListener() {
         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK;
         }
      });
      // Only paths that call cancel reach here; both action paths use dismiss.
      queryResultDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
         public void onCancel(DialogInterface dialog) {
            Log.d(UiUtils.TAG, "=>showCheckBalance...return onCancel");
            // The reported id is the order's cp order id, not the orderId that PayRunnable sends
            // to huYP.
            Pay.getInstance().getPayNotify().onCancel(payInfo.getOrderInfo().getCpOrderId());
         }
      });
      queryResultDia.show();
   }

   /**
    * Asks the user to confirm leaving payment. The determine button cancels and so reports
    * onCancel, while the cancel button rechecks the balance with TYPE_AFTER_PAY.
    */
   public static void showPayCloseDialog(final Activity mActivity, final PayBean mInfo) {
      Log.d(TAG, "=>showPayCloseDialog");
      Resources resources = mActivity.getResources();
      String packageName = mActivity.getPackageName();
      final Dialog paymentCloseDia = new Dialog(mActivity, resources.getIdentifier(
              "hu_ysdk_dialog_style", "style", packageName));
      paymentCloseDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
      View view = LayoutInflater.from(mActivity).inflate(resources.getIdentifier(
              "hu_payment_close_dialog", "layout", packageName), null);
      TextView noticeView = view.findViewById(resources.getIdentifier(
              "hu_txt_payment_close_notice", "id", packageName));
      String noticePart1 = resources.getString(resources.getIdentifier(
              "hu_ysdk_payment_close_str1", "string", packageName));
      String noticePart2 = resources.getString(resources.getIdentifier(
              "hu_ysdk_payment_close_str2", "string", packageName));
      // Only the second part is colored; the span starts at its first occurrence in the joined
      // text.
      String noticeText = noticePart1 + noticePart2;
      SpannableStringBuilder noticeBuilder = new SpannableStringBuilder(noticeText);
      int color = resources.getColor(resources.getIdentifier(
              "hu_red_color", "color", packageName));
      noticeBuilder.setSpan(new ForegroundColorSpan(color), noticeText.indexOf(noticePart2),
              noticeText.indexOf(noticePart2) + noticePart2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      noticeView.setText(noticeBuilder);
      Button btnDetermine = view.findViewById(resources.getIdentifier(
              "hu_btn_determine", "id", packageName));
      btnDetermine.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // Leaving payment goes through cancel so that the OnCancelListener reports it.
            paymentCloseDia.cancel();
         }
      });
      Button btnCancel = view.findViewById(resources.getIdentifier(
              "hu_btn_cancel", "id", packageName));
      btnCancel.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            CheckBalanceRunnable runnable = new CheckBalanceRunnable(mActivity, CheckBalanceRunnable.TYPE_AFTER_PAY);
            ThreadUtils.getInstance().execute(runnable);
            // dismiss rather than cancel, so rechecking does not report onCancel.
            paymentCloseDia.dismiss();
         }
      });
      paymentCloseDia.setContentView(view, new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      paymentCloseDia.setCancelable(false);
      // Reached from the determine button's cancel.
      paymentCloseDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
         public void onCancel(DialogInterface dialog) {
            Pay.getInstance().getPayNotify().onCancel(mInfo.getOrderInfo().getCpOrderId());
         }
      });
      paymentCloseDia.setOnKeyListener(new DialogInterface.OnKeyListener() {
         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK;
         }
      });
      paymentCloseDia.show();
   }

   /**
    * Shows the current balance after a purchase step. The close icon moves to showPayCloseDialog,
    * and the action button rechecks the balance with TYPE_AFTER_PAY.
    */
   public static void showBalanceRefreshDialog(final Activity mActivity, final PayBean mInfo, int balance) {
      Log.d(TAG, "=>showBalanceRefreshDialog");
      Resources resources = mActivity.getResources();
      String packageName = mActivity.getPackageName();
      final Dialog coinRefreshDia = new Dialog(mActivity, resources.getIdentifier(
              "hu_ysdk_dialog_style", "style", packageName));
      coinRefreshDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
      View view = LayoutInflater.from(mActivity).inflate(resources.getIdentifier(
              "hu_coins_refresh_dialog", "layout", packageName), null);
      String accountPrefix = resources.getString(resources.getIdentifier(
              "hu_ysdk_payment_account", "string", packageName));
      // The balance is shown as a bare number, without the price suffix used in showCheckBalance.
      String balanceText = "" + balance;
      String accountText = accountPrefix + balanceText;
      SpannableStringBuilder builder = new SpannableStringBuilder(accountText);
      // Fixed opaque red here, rather than read from hu_red_color.
      builder.setSpan(new ForegroundColorSpan(Color.RED), accountText.indexOf(balanceText),
              accountText.indexOf(balanceText) + balanceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ((TextView)view.findViewById(resources.getIdentifier("hu_txt_account_last_count",
              "id", packageName))).setText(builder);
      ((ImageView)view.findViewById(resources.getIdentifier("hu_img_close_dia",
              "id", packageName))).setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // The follow-up dialog is shown before this one is dismissed; dismissing does not
            // report onCancel, which is left to the close dialog.
            UiUtils.showPayCloseDialog(mActivity, mInfo);
            coinRefreshDia.dismiss();
         }
      });
      ((Button)view.findViewById(resources.getIdentifier("hu_btn_query_action",
              "id", packageName))).setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // The new query's WHAT_QUERY message reaches Pay's handler with arg1 set to
            // TYPE_AFTER_PAY.
            CheckBalanceRunnable runnable = new CheckBalanceRunnable(mActivity,
                    CheckBalanceRunnable.TYPE_AFTER_PAY);
            ThreadUtils.getInstance().execute(runnable);
            coinRefreshDia.dismiss();
         }
      });
      coinRefreshDia.setContentView(view, new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      coinRefreshDia.setCancelable(false);
      coinRefreshDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
         public void onCancel(DialogInterface dialog) {
            Pay.getInstance().getPayNotify().onCancel(mInfo.getOrderInfo().getCpOrderId());
         }
      });
      coinRefreshDia.setOnKeyListener(new DialogInterface.OnKeyListener() {
         // As in showCheckBalance, Back is consumed and never closes this dialog.
         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK;
         }
      });
      coinRefreshDia.show();
   }
}
