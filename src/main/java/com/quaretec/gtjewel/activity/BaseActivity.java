/*
 * Base activity for the app's screens. Each instance registers with ActivityCollectorUtil in
 * onCreate, keeps the App object in app, and unregisters in onDestroy. Subclasses inherit shared
 * helpers: title-bar handlers with the heart icon and cart badge, form resetting built on
 * recursive view searches, toasts, the clipboard, stored login values and opening the Sobot chat.
 * bindTempCart fills a floating temporary-cart panel from the diamond or ring held in app. The
 * open, close, delete and swipe handlers then only change the visibility of the views it bound, so
 * bindTempCart must run before any of them.
 */
package com.quaretec.gtjewel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaretec.gtjewel.App;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.listener.GestureListener;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.ArithUtils;
import com.quaretec.gtjewel.util.DeviceUtils;
import com.quaretec.gtjewel.util.ObjectUtils;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Assigned in onCreate from getApplication(). It holds the shared state read here: the mark
     * list, cart ids, current diamond and ring, discount rates and profile fields for the chat.
     */
    public App app;
    /**
     * bindTempCart reads this for resource arrays and for Glide, so it has to be assigned before
     * that call.
     */
    public Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity in the shared list. onDestroy removes it again, so the list
        // holds only activities that have not been destroyed.
        ActivityCollectorUtil.addActivity(this);
        app = (App) this.getApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the instance straight from the shared list, undoing the addActivity call made in
        // onCreate.
        ActivityCollectorUtil.activities.remove(this);
    }


    /**
     * Prints process and display details to standard output. The install ID and device ID lines
     * both come from the same DeviceUtils.getDeviceId call.
     */
    public void printAppInfo(Context context) {
        System.out.println("------------------- Application Info --------------------");
        System.out.println(new StringBuilder("App Install ID:     ").append(DeviceUtils.getDeviceId(context)).toString());
        System.out.println(new StringBuilder("App Process ID:     ").append(android.os.Process.myPid()).toString());
        int myPid = android.os.Process.myPid();
        PackageManager packageManager = context.getPackageManager();
        String processName = null;
        // Scans the running processes for the one whose pid matches this process. Only that entry
        // reaches the lookup below.
        for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (info.pid != myPid) {
                continue;
            }
            try {
                // Throws when the process name does not resolve to an installed application
                packageManager.getApplicationLabel(packageManager.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                processName = info.processName;
                break;
            } catch (Exception e) {
                Log.e(DeviceUtils.class.getName(), e.getMessage(), e);
            }
        }
        // Prints "null" when no running process both matched the pid and resolved to a package.
        System.out.println(new StringBuilder("App Process Name:   ").append(processName).toString());
        System.out.println("---------------------------------------------------------");
        System.out.println("---------------------- Device Info ----------------------");
        System.out.println(new StringBuilder("Device ID:      ").append(DeviceUtils.getDeviceId(context)).toString());
        System.out.println(new StringBuilder("Device Brand:   ").append(android.os.Build.BRAND).toString());
        System.out.println(new StringBuilder("Device Model:   ").append(android.os.Build.MODEL).toString());
        System.out.println(new StringBuilder("Device Display: ").append(context.getResources().getDisplayMetrics().widthPixels + " * " + context.getResources().getDisplayMetrics().heightPixels).toString());
        System.out.println(new StringBuilder("Device Dpi:     ").append(context.getResources().getDisplayMetrics().densityDpi).toString());
        System.out.println(new StringBuilder("Device Sw:      ").append(context.getResources().getConfiguration().smallestScreenWidthDp).toString());
        System.out.println(new StringBuilder("Device px2dp:   ").append(context.getResources().getDisplayMetrics().density).toString());
        System.out.println("---------------------------------------------------------");
    }

    /**
     * Single-line version of the device part of printAppInfo. It reads the resources of this
     * activity rather than of a passed context, e.g. "Device Brand:x Device Model:y Device
     * Display:1080 * 1920 ...".
     */
    public String getDeviceInfo() {
        return new StringBuilder("Device Brand:").append(android.os.Build.BRAND
        ).append(" Device Model:").append(android.os.Build.MODEL
        ).append(" Device Display:").append(getResources().getDisplayMetrics().widthPixels
        ).append(" * ").append(getResources().getDisplayMetrics().heightPixels
        ).append(" Device Dpi:").append(getResources().getDisplayMetrics().densityDpi
        ).append(" Device Sw:").append(getResources().getConfiguration().smallestScreenWidthDp
        ).append(" Device px2dp:").append(getResources().getDisplayMetrics().density
        ).toString();
    }


    /**
     * Depth-first search that returns matches in layout order. A view that is neither an EditText
     * nor a ViewGroup adds nothing, so a leaf view gives an empty list.
     */
    public List<EditText> findEditTexts(View viewParent){
        List<EditText> childEditText = new ArrayList<>();
        if(viewParent instanceof EditText){
            childEditText.add((EditText) viewParent);
        }else if(viewParent instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup)viewParent;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                childEditText.addAll(findEditTexts(viewGroup.getChildAt(i)));
            }
        }
        return childEditText;
    }

    public List<RadioGroup> findRadioGroups(View viewParent){
        List<RadioGroup> childRadioGroup = new ArrayList<>();
        // RadioGroup is itself a ViewGroup, but a matched view is not searched further. A
        // RadioGroup nested inside another RadioGroup is therefore not collected.
        if(viewParent instanceof RadioGroup){
            childRadioGroup.add((RadioGroup) viewParent);
        }else if(viewParent instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup)viewParent;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                childRadioGroup.addAll(findRadioGroups(viewGroup.getChildAt(i)));
            }
        }
        return childRadioGroup;
    }

    public List<CheckBox> findCheckBoxes(View viewParent){
        List<CheckBox> childCheckBox = new ArrayList<>();
        // CheckBox is not a ViewGroup, so each match ends its branch of the search.
        if(viewParent instanceof CheckBox){
            childCheckBox.add((CheckBox) viewParent);
        }else if(viewParent instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup)viewParent;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                childCheckBox.addAll(findCheckBoxes(viewGroup.getChildAt(i)));
            }
        }
        return childCheckBox;
    }

    public void resetEditText(View view) {
        // Searches from the window's root view, not from the passed view. Fields anywhere in the
        // window are cleared, whichever button was pressed.
        List<EditText> editTextList = findEditTexts(view.getRootView());
        for(EditText editText : editTextList) {
            editText.setText("");
            // Turning focusable off drops any current focus. Enabling focus in touch mode
            // afterwards lets the user tap into the field again.
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(true);
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Runs once per EditText found. When the window has no EditText, the soft keyboard is
            // not hidden at all.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
        }
    }

    public void resetRadioGroup(View view) {
        List<RadioGroup> radioGroups = findRadioGroups(view.getRootView());
        for(RadioGroup radioGroup : radioGroups) {
            radioGroup.clearCheck();
        }
    }

    public void resetCheckBox(View view) {
        List<CheckBox> checkBoxes = findCheckBoxes(view.getRootView());

        for(CheckBox checkBox : checkBoxes) {
            // Each checkbox's id is written to standard output before it is unchecked.
            System.out.println(checkBox.getId());
            checkBox.setChecked(false);
            checkBox.setSelected(false);
        }
    }


    /**
     * Clears the radio groups, then the checkboxes, then the text fields. All three searches start
     * from the same root view.
     */
    public void reset(View view) {
        resetRadioGroup(view);

        resetCheckBox(view);


        resetEditText(view);

    }

    /**
     * Each of these title handlers takes a View parameter and ignores it. Back finishes this
     * activity, while heart and cart open MarkActivity and CartActivity on top of it.
     */
    public void titleBackClick(View v){
        this.finish();
    }

    public void titleHeartClick(View v){

        Intent i = new Intent(this, MarkActivity.class);
        startActivity(i);
    }

    public void titleCartClick(View v){

        Intent i = new Intent(this, CartActivity.class);
        startActivity(i);
    }

    /**
     * Shows the full heart when app.getMarkList() has entries and the empty heart otherwise.
     */
    public void refreshHeartIcon(){
        // Looks up the title heart every time and stores it in heartImage, so the layout must
        // contain R.id.title_heart.
        heartImage = (ImageView)findViewById(R.id.title_heart);

        if(ObjectUtils.isNotEmpty(app.getMarkList())) {
            Log.d(TAG, " -----------> setHeartImgView.MarkListSize = " + app.getMarkList().size() + " <-----------");
            heartImage.setImageDrawable(getResources().getDrawable(R.drawable.title_heart_full));
        }else {
            Log.d(TAG, " -----------> setHeartImgView.MarkListSize = " + app.getMarkList().size() + " <-----------");
            heartImage.setImageDrawable(getResources().getDrawable(R.drawable.title_heart_empty));
        }
    }

    /**
     * The count is shown only when app.getCartIds() is non-empty. Otherwise the badge keeps
     * whatever text and visibility it already had.
     */
    public void refreshCartCount(){

        if(!app.getCartIds().isEmpty()) {
            Log.d(TAG, " -----------> setCarCount.CartListSize = " + app.getCartIds().size() + " <----------- ");
            cartCountText = (TextView)findViewById(R.id.title_cart_count);
            int count = app.getCartIds().size();
            cartCountText.setText(String.valueOf(count));
            cartCountText.setVisibility(View.VISIBLE);
        }

    }

    public void addCartCount(){
        // The badge's current text is the only source for the new value; app's cart ids are not
        // consulted. For example, "3" becomes "4" and the badge is made visible.
        cartCountText = (TextView)findViewById(R.id.title_cart_count);

        Log.d(TAG, " -----------> addCarCount.CartCountText = " + cartCountText.getText().toString() + " <----------- ");

        // Integer.parseInt throws NumberFormatException when the badge text is empty or not a
        // whole number. The badge must already hold a number before this is called.
        cartCountText.setText(String.valueOf(Integer.parseInt(cartCountText.getText().toString())+1));
        cartCountText.setVisibility(View.VISIBLE);
    }

    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the text on the system clipboard as plain text labelled "text", replacing the
        // current primary clip.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    public void showToast(Context context,String str){
        // An empty string shows no toast. Any other message is shown with the short duration.
        if (!"".equals(str)) {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        }
    }

    public void showNetworkError(){

        // Picks the message from the active network. If a network is present and available, the
        // fault is reported as the server's ("server hiccup, please try later"); otherwise the
        // user is asked to check their network connection.
        NetworkInfo networkinfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (networkinfo != null && networkinfo.isAvailable()) {
            showToast(this,"服务器开小差了，请稍后重试！");
        }else {
            showToast(this,"请检查您的网络连接！");
        }
    }

    public RelativeLayout progressLayout;

    /**
     * The temporary-cart views below are assigned only by bindTempCart. Every handler that changes
     * their visibility dereferences them without a check.
     */
    public LinearLayout tempCartInfo;
    public ImageView tempCartImage;
    public TextView tempCartName;
    public TextView tempCartPrice;
    public TextView tempCartLabelSpec1;
    public TextView tempCartTextSpec1;
    public TextView tempCartLabelSpec2;
    public TextView tempCartTextSpec2;
    public TextView tempCartLabelSpec3;
    public TextView tempCartTextSpec3;
    public TextView tempCartLabelSpec4;
    public TextView tempCartTextSpec4;
    public TextView tempCartLabelSpec5;
    public TextView tempCartTextSpec5;

    public LinearLayout tempCartShowBtn;
    public ImageView tempCartShowBtnImg;
    public TextView tempCartShowBtnTxt;

    public LinearLayout tempCartDeleteBtn;

    public TextView titleText;
    public TextView cartCountText;
    public ImageView heartImage;


    public void openTempCart(View v){
        // Open shows the detail panel and hides both buttons. Close and a right swipe hide the
        // panel and show the show-button; a left swipe shows the panel and the delete button
        // together.
        tempCartInfo.setVisibility(View.VISIBLE);
        tempCartDeleteBtn.setVisibility(View.GONE);
        tempCartShowBtn.setVisibility(View.GONE);
    }

    public void closeTempCart(View v){
        tempCartInfo.setVisibility(View.GONE);
        tempCartDeleteBtn.setVisibility(View.GONE);
        tempCartShowBtn.setVisibility(View.VISIBLE);
    }

    public void clearTempCart(){
        // Clears both the diamond and the ring held in app. The next bindTempCart therefore
        // matches neither branch and leaves the panel untouched.
        app.setRing(null);
        app.setDiamond(null);

        // The type and id tags written by bindTempCart are emptied, and all three panel views are
        // hidden.
        tempCartInfo.setTag(R.id.temp_cart_type, "");
        tempCartInfo.setTag(R.id.temp_cart_id, "");

        tempCartInfo.setVisibility(View.GONE);
        tempCartDeleteBtn.setVisibility(View.GONE);
        tempCartShowBtn.setVisibility(View.GONE);
    }

    public void deleteTempCart(View v){
        clearTempCart();
    }

    /**
     * Inner class, so the swipe callbacks reach the outer activity's temporary-cart fields. Both
     * swipes return false.
     */
    public class MyGestureListener extends GestureListener {
        public MyGestureListener(Context context) {
            super(context);
        }

        @Override
        public boolean onSwipeRight() {
            Log.d(TAG, "向右滑");

            tempCartInfo.setVisibility(View.GONE);
            tempCartDeleteBtn.setVisibility(View.GONE);
            tempCartShowBtn.setVisibility(View.VISIBLE);

            return false;
        }

        @Override
        public boolean onSwipeLeft() {
            Log.d(TAG, "向左滑");


            tempCartInfo.setVisibility(View.VISIBLE);
            tempCartDeleteBtn.setVisibility(View.VISIBLE);
            tempCartShowBtn.setVisibility(View.GONE);

            return false;
        }
    }

    /**
     * Returns "" when nothing is stored under "userId". The
     * same "loginToken" file is read by getUserToken.
     */
    public String getLoginUserId() {

        // Reads the same "loginToken" preferences file as getUserToken.
        SharedPreferences shared = getSharedPreferences("loginToken",Context.MODE_PRIVATE);
        return shared.getString("userId", "");
    }

    /**
     * Returns "" when no "userToken" value has been stored.
     */
    public String getUserToken() {

        SharedPreferences shared = getSharedPreferences("loginToken",Context.MODE_PRIVATE);
        return shared.getString("userToken", "");
    }

    public void openSobotChat(){

        // Fills the chat Information from app's profile fields (email, address, city, region, zip
        // code and birthday), then opens the Sobot chat screen from this activity.
        Information information=new Information();
        information.setAppkey("YOUR_SOBOT_APP_KEY");
        information.setEmail(app.getCompanyEmail());
        information.setAddress(app.getAddress());
        information.setCity(app.getCity());
        information.setRegion(app.getRegion());
        information.setZipCode(app.getZipCode());
        information.setBirthday(app.getBirthday());
        information.setOther("");
        SobotApi.startSobotChat(this,information);

    }


    /**
     * Binds every temporary-cart view, then fills them from app. The diamond takes precedence over
     * the ring. If neither has a non-empty id, no text, image, tag or visibility is changed,
     * though the touch listener is still attached.
     */
    public void bindTempCart() {

        DecimalFormat df = new DecimalFormat("0.00");

        tempCartInfo = (LinearLayout)findViewById(R.id.temp_cart_info);
        tempCartShowBtn = (LinearLayout)findViewById(R.id.temp_cart_show_btn);
        tempCartDeleteBtn = (LinearLayout)findViewById(R.id.temp_cart_delete_btn);
        tempCartImage = (ImageView)findViewById(R.id.temp_cart_img);
        tempCartName = (TextView)findViewById(R.id.temp_cart_name);
        tempCartPrice = (TextView)findViewById(R.id.temp_cart_price);
        tempCartLabelSpec1 = (TextView)findViewById(R.id.temp_cart_label_spec1);
        tempCartTextSpec1 = (TextView)findViewById(R.id.temp_cart_text_spec1);
        tempCartLabelSpec2 = (TextView)findViewById(R.id.temp_cart_label_spec2);
        tempCartTextSpec2 = (TextView)findViewById(R.id.temp_cart_text_spec2);
        tempCartLabelSpec3 = (TextView)findViewById(R.id.temp_cart_label_spec3);
        tempCartTextSpec3 = (TextView)findViewById(R.id.temp_cart_text_spec3);
        tempCartLabelSpec4 = (TextView)findViewById(R.id.temp_cart_label_spec4);
        tempCartTextSpec4 = (TextView)findViewById(R.id.temp_cart_text_spec4);
        tempCartLabelSpec5 = (TextView)findViewById(R.id.temp_cart_label_spec5);
        tempCartTextSpec5 = (TextView)findViewById(R.id.temp_cart_text_spec5);
        tempCartShowBtnImg = (ImageView)findViewById(R.id.temp_cart_show_btn_img);
        tempCartShowBtnTxt = (TextView)findViewById(R.id.temp_cart_show_btn_txt);




        // The panel is made long-clickable, and MyGestureListener becomes its touch listener so
        // that horizontal swipes reach the handlers above.
        tempCartInfo.setLongClickable(true);
        tempCartInfo.setOnTouchListener(new MyGestureListener(this));

        if (ObjectUtils.isNotEmpty(app.getDiamond()) && ObjectUtils.isNotEmpty(app.getDiamond().getId())){
            // Type tag "0" marks a diamond and "1" a ring. The id tag holds the item's id, and
            // clearTempCart resets both tags.
            tempCartInfo.setTag(R.id.temp_cart_type, "0");
            tempCartInfo.setTag(R.id.temp_cart_id, app.getDiamond().getId());

            // Each typed array maps a numeric code stored on the diamond to a display value. Every
            // array is recycled after use.
            TypedArray shapeArrays = appContext.getResources().obtainTypedArray(R.array.diamond_shape_content_list);
            TypedArray certArrays = appContext.getResources().obtainTypedArray(R.array.diamond_cert_list);
            TypedArray colorArrays = appContext.getResources().obtainTypedArray(R.array.diamond_color_list);
            TypedArray clarityArrays = appContext.getResources().obtainTypedArray(R.array.diamond_clarity_list);
            TypedArray cutArrays = appContext.getResources().obtainTypedArray(R.array.diamond_level_list);
            TypedArray fluorArrays = appContext.getResources().obtainTypedArray(R.array.diamond_flour_list);

            // shape_type must parse as an integer index into the shape array. A non-numeric value
            // throws NumberFormatException, and a missing entry falls back to -1.
            tempCartImage.setImageResource(shapeArrays.getResourceId(Integer.parseInt(app.getDiamond().getShape_type()), -1));
            // The title shows the carat, e.g. "0.5 CT". The price shown is disc_price times (1 −
            // rateDiamond/100): with "10000" and a rate of 15, the factor is 0.85 and the text is
            // "¥ 8500.00".
            tempCartName.setText(app.getDiamond().getCarat() + " CT");

            // Price after taking the discount percentage off
            tempCartPrice.setText("\u00a5 " + df.format(ArithUtils.multiply(Double.parseDouble(app.getDiamond().getDisc_price()), ArithUtils.subtract(1.0, ArithUtils.divide(app.getRateDiamond(), 100.0, 2)), 2)));
            // Each of the diamond's type codes is parsed as an index into its string array. The
            // certificate name becomes the first label; color, clarity, cut and fluorescence fill
            // the other rows.
            tempCartLabelSpec1.setText(certArrays.getString(Integer.parseInt(app.getDiamond().getCert_type())) + "：");
            tempCartTextSpec1.setText(app.getDiamond().getCert_no());
            tempCartLabelSpec2.setText("颜色:");
            tempCartTextSpec2.setText(colorArrays.getString(Integer.parseInt(app.getDiamond().getColor_type())));
            tempCartLabelSpec3.setText("净度:");
            tempCartTextSpec3.setText(clarityArrays.getString(Integer.parseInt(app.getDiamond().getClarity_type())));
            tempCartLabelSpec4.setText("切工:");
            tempCartTextSpec4.setText(cutArrays.getString(Integer.parseInt(app.getDiamond().getCut_type())));
            tempCartLabelSpec5.setText("荧光:");
            tempCartTextSpec5.setText(fluorArrays.getString(Integer.parseInt(app.getDiamond().getFluor_type())));
            shapeArrays.recycle();
            certArrays.recycle();
            colorArrays.recycle();
            clarityArrays.recycle();
            cutArrays.recycle();
            fluorArrays.recycle();

            // The collapsed show-button gets the diamond icon and repeats the carat text.
            tempCartShowBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.common_btn_diamond));
            tempCartShowBtnTxt.setText(app.getDiamond().getCarat()+" CT");

            // Only the detail panel is made visible here. The show and delete buttons keep
            // whatever visibility they had.
            tempCartInfo.setVisibility(View.VISIBLE);

        }else if (ObjectUtils.isNotEmpty(app.getRing()) && ObjectUtils.isNotEmpty(app.getRing().getId())){

            tempCartInfo.setTag(R.id.temp_cart_type, "1");
            tempCartInfo.setTag(R.id.temp_cart_id, app.getRing().getId());

            // Loads the ring's first image at its original size. The common image is used both
            // while loading and on error.
            Glide.with(appContext).load(app.getRing().getImg1())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.common_img)
                            .error(R.drawable.common_img)
                            .override(Target.SIZE_ORIGINAL)
                    )
                    .into(tempCartImage);

            tempCartName.setText(app.getRing().getName());

            // This uses the same discount arithmetic as the diamond price, based on the ring's
            // list price and app.getRateRing().
            Double finalDiscPrice = ArithUtils.multiply(Double.parseDouble(app.getRing().getPrice()), ArithUtils.subtract(1.0, ArithUtils.divide(app.getRateRing(), 100.0, 2)), 2);
            // df always prints two decimals, so with a price of "2000" and a rate of 10 the value
            // 1800.0 becomes "¥ 1800.00".
            tempCartPrice.setText("\u00a5 " + df.format(finalDiscPrice));

            // Ring rows are barcode, material, gold weight in grams, setting size in points, and
            // finger size with a "#" suffix.
            tempCartLabelSpec1.setText("条码:");
            tempCartTextSpec1.setText(app.getRing().getBar_code());
            tempCartLabelSpec2.setText("材质:");
            tempCartTextSpec2.setText(app.getRing().getMaterial());
            tempCartLabelSpec3.setText("金重:");
            tempCartTextSpec3.setText(app.getRing().getWeight()+"g");
            tempCartLabelSpec4.setText("镶口:");
            tempCartTextSpec4.setText(app.getRing().getRabbet()+"分");
            tempCartLabelSpec5.setText("手寸:");
            tempCartTextSpec5.setText(app.getRing().getHand_inch()+"#");

            tempCartShowBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.common_btn_ring));
            // The collapsed show-button shows the ring's setting size in points, next to the ring
            // icon.
            tempCartShowBtnTxt.setText(app.getRing().getRabbet()+ " 分");

            tempCartInfo.setVisibility(View.VISIBLE);


        }
    }
}
