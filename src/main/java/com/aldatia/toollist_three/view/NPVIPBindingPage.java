/*
 * Builds a multi-step VIP binding panel in code and drives it from the replies of an
 * NPVIPHttpClient. createBindingView returns a sized shell that holds only a header and a loading
 * spinner, then sends a CheckBinded request. The shared reply listener asks for the page texts,
 * and processVIPJsonData fills the string fields and arrays before it shows either the phone and
 * SMS step (BindingView) or the survey step (CommunicationView). Button clicks send further
 * commands whose replies come back into the same listener and swap the content of the loading
 * container, ending at GiftView. Fields such as isBinded, bindready, isSendSMS and the widget
 * references carry state between these callbacks.
 */
package com.aldatia.toollist_three.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.tool.NPToolListVIPType;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;
import com.aldatia.vip_three.NPVIPProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the whole state of one panel: the activity, the banner sizes, the HTTP client, the texts
 * taken from the page data, and references to the widgets of the step on screen. The widget fields
 * are replaced each time a step is rebuilt, so handlers that read them act on the most recently
 * built step. The public entry points are the constructor, both createBindingView overloads and
 * adjustTvTextHeightSize; everything else runs from replies of its own client or from clicks.
 */
public class NPVIPBindingPage {
    /**
     * Orientation codes compared with vipBindingOrientation. Most orientation-specific layout
     * branches below test for exactly these two values.
     */
    public static int NP_LANDSCAPE_ORIENTATION = 2;
    public static int NP_PORTRAIT_ORIENTATION = 1;
    private Activity mAct;
    /**
     * vipBindingOrientation keeps the constructor's screenOrientation. bannerWidth and
     * bannerHeight are the banner sides, swapped to match that orientation, and they size the
     * outer panel in initFragmentUI.
     */
    private int vipBindingOrientation = -1, bannerWidth, bannerHeight;
    private OnToollistVIPListener mlistener = null;
    private OnBindingWindowsStateListener mWindowslistener = null;

    private NPVIPHttpClient npvipHttpClient = null;
    private NPVIPProgressDialog vipProgressDialog = null;
    private RelativeLayout baseRelativeLayout = null;
    private RelativeLayout baseLodingRelativeLayout = null;
    private ProgressBar progressBar = null;
    private EditText countryCodesEditText = null;
    private Spinner countryCodesSpr = null;
    private Button phoneBtn = null;
    private EditText smsEditText = null;
    private Button smsBtn = null;
    /**
     * Raw banner sides in pixels. Nearly every margin, height and text bound below is an integer
     * fraction of them. For example, a short side of 1080 gives 1080 / 60 = 18 px margins, and a
     * long side of 1920 gives 1920 / 15 = 128 px field heights. Integer division rounds down, so
     * very small sides can yield zero-sized margins.
     */
    private int bannershortside = -1;
    private int bannerlongside = -1;

    /**
     * Set from the CheckBinded reply: true on code -2 and false on code 1. BindingView reads it to
     * build the phone step either editable or already locked with the bound number.
     */
    private boolean isBinded = false;
    /**
     * Gate for the SMS button. It becomes true only after a CheckVerifyCode reply with code 1, and
     * until then clicks on that button do nothing.
     */
    private boolean isSendSMS = false;

    /**
     * sendPhoneNumber is rebuilt on each phone-button click. smsPhoneNumber copies it only once a
     * verification reply succeeds, and that copy is what BindPhoneAccount sends, so editing the
     * field after the code was sent does not change the bound number. bindedPhoneNumber is the
     * number shown in a locked field; it is set from the CheckBinded message or after a bind.
     * selectAreaCode follows the area spinner.
     */
    private String bindedPhoneNumber = "",
            smsPhoneNumber = "",
            sendPhoneNumber = "",
            selectAreaCode = "";

    private String checkBoxTxt = "", nextPageTxt = "";
    /**
     * vipTitle is the constructor's title. It is shown in the header and also seeds several size
     * measurements. vipImageURL is filled from the Page1 data.
     */
    private String vipTitle = "", vipImageURL = "";
    /**
     * Page2 texts for the phone and SMS step, all filled by processVIPJsonData. ButtonText1_3 and
     * ButtonText2_3 label the locked buttons, and ButtonText2_2 labels the SMS button once a code
     * was sent.
     */
    private String secondContentTitle = "", secondPhoneTitle = "",
            secondSmsTitle = "", sendPhoneBtnTxt = "",
            sendVerificationPhoneBtnTxt = "", ButtonText3 = "",
            ButtonText2_2 = "", ButtonText2_3 = "", ButtonText1_3 = "",
            TextBox_Placeholder1 = "", TextBox_Placeholder2 = "";

    /**
     * Page3 texts. thirdLineRemind is also passed as the text argument of many size measurements
     * in CommunicationView and GiftView.
     */
    private String thirdContentTitle = "", thirdRemainTitle = "",
            thirdRemainTxt = "", thirdLineHint = "", thirdLineRemind = "",
            sendDataBtnTxt = "";

    /**
     * Page4 texts. Of these, only GiftName is read by the steps shown here; it is placed in the
     * gift banner of the phone step.
     */
    private String fourthContentTitle = "", fourthGiftTxt = "",
            fourthCloseBtnTxt = "", EventBNUrl = "";

    /**
     * Page5 texts for the survey step: field labels, gender labels, age range suffixes, month and
     * day hints, the two gift banner parts, and the five pieces of the privacy sentence that
     * CommunicationView joins with two links.
     */
    private String fifthContentTitle = "", fifthMailTxt = "",
            fifthNicknameTxt = "", fifthBirthTxt = "", fifthMrCbxTxt = "",
            fifthMissCbxTxt = "", fifthAgeAboveSpnTxt = "", fifthAgeTxt = "",
            fifthMonthTxt = "", fifthDayTxt = "", fifthAgeBelowSpnTxt = "",
            fifthCheckTxt = "", fifthBindinggift_1 = "",
            fifthBindinggift_2 = "", fifthPrivacyPermission_1 = "",
            fifthPrivacyPermission_2 = "", fifthPrivacyPermission_3 = "",
            fifthPrivacyPermission_4 = "", fifthPrivacyPermission_5 = "";

    /**
     * Page6 texts for the gift step: the two caption halves, the line note, the code label and the
     * copy button text.
     */
    private String sixthContentTitle = "", sixthCaptionTxt_1 = "",
            sixthCaptionTxt_2 = "", sixthLineTxt = "", sixthGiftTxt = "",
            sixthCopyBtn = "";

    /**
     * Header titles by step, rebuilt by processVIPJsonData. The field is null until page data has
     * been parsed, and the step builders read it, so they run only after parsing.
     */
    private String[] titleArray = null;
    /**
     * Parallel arrays filled from the AreaCode entries in JSON order. Entry i gives the spinner
     * label AreaArray[i], the number prefix AreaCodeArray[i] and the phone hint
     * DescriptionArray[i], so one spinner position indexes all three.
     */
    private String[] AreaArray = null, AreaCodeArray = null,
            DescriptionArray = null;
    /**
     * Parallel arrays from the AgeRange entries. The two bounds feed getData for the spinner
     * labels, and AgeIdCodeArray[p] is the id sent for spinner position p.
     */
    private String[] AgeFromCodeArray = null, AgeToCodeArray = null;
    private int[] AgeIdCodeArray = null;
    /**
     * Backing list for the age spinner. getData appends to it, and CommunicationView clears it
     * before refilling.
     */
    private ArrayList<String> list = new ArrayList<>();

    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+",
            birthDay;
    /**
     * Set by the gender checkboxes: 1 for the first box and 0 for the second. It keeps its last
     * value after a box is unchecked, so the submit check tests isMale or isFemale instead.
     */
    private int gender;
    private String CommunicationSoftWare = "";
    private String GiftName = "";
    /**
     * Set together with isBinded on a -2 CheckBinded reply. When it is true, processVIPJsonData
     * skips the phone step and opens the survey step.
     */
    private boolean bindready = false;
    /**
     * Becomes true once a survey or communication bind reply succeeds and the gift step is shown.
     * From then on the back button reports code 899 instead of 0.
     */
    private boolean isFinishBinding = false;
    private TextView titleView = null;
    private EditText clearEditText, clearEmailEditText;
    /**
     * Step flow chosen by createBindingView. Flow 0 goes from the phone step to the survey; flow 1
     * closes the window after the phone step. It also picks the header text and the bind type sent
     * with BindPhoneAccount.
     */
    private int bindingPageType = -1;
    private Button nextPageBtn = null;
    /**
     * Widget references for the survey step, replaced each time CommunicationView runs. The gender
     * listeners reach the opposite box through these fields.
     */
    private CheckBox maleCB = null, femaleCB = null, surveyCB;
    /**
     * The gender flags mirror the two checkboxes and decide whether the survey may be sent.
     * isSurveyCheck starts true to match the privacy box, which is created checked.
     */
    private boolean isMale = false, isFemale = false, isSurveyCheck = true;
    /**
     * Gift code taken from the Serial field of a PhoneAccountInfoQuesAdd reply. It stays null when
     * no reply has carried one.
     */
    private String giftnum = null;
    /**
     * ageID is the id sent with the survey; it starts at 0 until an age is picked. mSelectedIndex
     * marks which drop-down row is drawn in black.
     */
    private int ageID=0,mSelectedIndex=0;

    /**
     * Stores the activity, listeners, title and raw banner sides, and derives the panel size. No
     * view is built and no request is sent until createBindingView.
     */
    public NPVIPBindingPage(@NonNull Activity act,int screenOrientation, int bannershortside, int bannerlongside,String vipTitle,OnToollistVIPListener onToollistVIPListener, OnBindingWindowsStateListener onBindingWindowsStateListener) {
        mAct=act;
        vipBindingOrientation = screenOrientation;
        mlistener = onToollistVIPListener;
        this.vipTitle = vipTitle;
        this.bannershortside = bannershortside;
        this.bannerlongside = bannerlongside;
        mWindowslistener = onBindingWindowsStateListener;

        // In portrait the short banner side is the width; every other value is treated as
        // landscape here. Example: short 1080 and long 1920 give 1080×1920 in
        // portrait and 1920×1080 in landscape.
        if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            bannerWidth = bannershortside;
            bannerHeight = bannerlongside;
        } else {
            bannerWidth = bannerlongside;
            bannerHeight = bannershortside;
        }
    }

    /**
     * Uses step flow 0, which continues from the phone step to the survey.
     */
    public View createBindingView() {
        return createBindingView(0);
    }

    /**
     * Returns the panel shell with only the header and a spinner; the step content is added later
     * by the reply handler. The client and its listener must exist before the CheckBinded request
     * goes out, because that reply drives everything that follows.
     */
    public View createBindingView(int type) {
        bindingPageType = type;
        createVIPBindingHttpClient();
        // Asks whether this user id already has a bound phone. The three empty strings fill the
        // phone, code and bind-type slots that other commands use.
        npvipHttpClient.vipHttpConnection(
                mAct,
                NPVIPCommandType.CheckBinded,
                LocalData.getNPUid(mAct, true),
                AuthHttpClient.AppID,
                "",
                "",
                "");

        return initFragmentUI(NPToolListVIPType.VIP_BINDING);
    }

    /**
     * Creates the client once and reuses it on later calls. It sets a new listener on every call,
     * replacing the earlier one.
     */
    private void createVIPBindingHttpClient() {
        Log.e("", "createVIPHttpClient");
        if (npvipHttpClient == null)
          npvipHttpClient = new NPVIPHttpClient(mAct);

        // Single entry point for every reply. Code selects the outcome and type names the command
        // that produced it, so the same command can lead to different steps depending on its code.
        // Message is shown in toasts, and for a bound user it carries the phone number.
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int Code, final String Message, String jsonData, int type) {
                Log.e("NPVIPLog", "Code = " + Code);
                // Closes any wait dialog first, whatever the reply. The bind, next and submit
                // buttons open this dialog and leave it up until a reply arrives.
                if (vipProgressDialog != null && vipProgressDialog.isShowing()) {
                    vipProgressDialog.dismiss();
                }

                switch (Code) {
                    // Code -2 means different things per command: from CheckBinded the user is
                    // already bound, from FianlCheckBinded the step may be left, and from
                    // CommunicationBIND only a message is shown.
                    case -2:
                        if (type == NPVIPCommandType.CheckBinded.getIntValue()) {
                            isBinded = true;
                            bindedPhoneNumber = Message;
                            bindready = true;
                            // Page texts are needed for any step, so they are requested in both
                            // the bound and the unbound case. A GameToolsGameBindVIP reply with
                            // code 1 then builds the step through processVIPJsonData.
                            npvipHttpClient.queryVIPDialogData(AuthHttpClient.AppID);

                        } else if (type == NPVIPCommandType.FianlCheckBinded.getIntValue()) {
                            // Leaving the phone step: flow 0 opens the survey in place, and flow 1
                            // tells the window listener to close with code 899. Other flows do
                            // nothing.
                            if (bindingPageType == 0) {
                                CommunicationView();
                            } else if (bindingPageType == 1) {
                                if (mWindowslistener != null)
                                    mWindowslistener.onEvent(899, "close windows");
                            }
                        } else if (type == NPVIPCommandType.CommunicationBIND.getIntValue()) {
                            // Toasts are posted with runOnUiThread so they are shown on the main
                            // thread, whichever thread runs this callback.
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, Message, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        break;
                    // Code 2 is handled only for VIPMemberQualifications, which opens the survey
                    // step. Code 2 for any other command is ignored.
                    case 2:
                        if (type == NPVIPCommandType.VIPMemberQualifications.getIntValue()){
                            Log.e("NPVIPLog", "CODE = 2 , CommunicationView");

                            CommunicationView();

                        }
                        break;
                    case 1:
                        if (type == NPVIPCommandType.CheckBinded.getIntValue()) {
                            // Not bound yet: the page texts are fetched, and the editable phone
                            // step follows.
                            isBinded = false;
                            npvipHttpClient.queryVIPDialogData(AuthHttpClient.AppID);

                        } else if (type == NPVIPCommandType.CheckVerifyCode.getIntValue()) {
                            // Verification was sent for sendPhoneNumber. That number is frozen
                            // into smsPhoneNumber, the SMS button takes the active style and text,
                            // and isSendSMS lets it submit. If the phone step has not been built,
                            // only the toast is shown.
                            if (smsBtn != null) {
                                smsPhoneNumber = sendPhoneNumber;
                                smsBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "vip_btn_seletor")));
                                smsBtn.setText(ButtonText2_2);
                                smsBtn.setTextColor(Color.parseColor("#FFFFFF"));

                                isSendSMS = true;
                            }

                              mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, Message, Toast.LENGTH_LONG).show();
                                }
                            });

                        } else if (type == NPVIPCommandType.FianlCheckBinded.getIntValue()) {
                            // A code 1 final check only shows its message and leaves the phone
                            // step on screen.
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, Message, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if (type == NPVIPCommandType.BindPhoneAccount.getIntValue()) {
                            // After a successful bind, both buttons lose their listeners, both
                            // fields and the area spinner are locked, and the next button gets the
                            // active style. This relies on BindingView having built these widgets.
                            // isBinded keeps its earlier value; only the widgets change.
                            if (mlistener != null)
                                mlistener.onEvent(1, "Binding Success");
                            // The bound number becomes the one that was verified, not the current
                            // text of the field.
                            bindedPhoneNumber = smsPhoneNumber;
                            nextPageBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "vip_btn_seletor")));
                            smsBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_btn"));
                            smsBtn.setText(ButtonText2_3);
                            smsBtn.setTextColor(Color.parseColor("#2E2E2E"));
                            smsBtn.setOnClickListener(null);

                            phoneBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_btn"));
                            phoneBtn.setText(ButtonText1_3);
                            phoneBtn.setTextColor(Color.parseColor("#2E2E2E"));
                            phoneBtn.setOnClickListener(null);

                            countryCodesEditText.setFocusable(false);
                            countryCodesEditText.setFocusableInTouchMode(false);
                            countryCodesEditText.setKeyListener(null);
                            smsEditText.setFocusable(false);
                            smsEditText.setFocusableInTouchMode(false);
                            smsEditText.setKeyListener(null);

                            countryCodesSpr.setEnabled(false);

                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, Message, Toast.LENGTH_LONG).show();
                                }
                            });

                        } else if (type == NPVIPCommandType.CommunicationBIND.getIntValue()) {
                            // The bind by communication succeeded, so the gift step opens with
                            // whatever code giftnum already holds.
                            isFinishBinding = true;
                            GiftView(giftnum);

                        } else if (type == NPVIPCommandType.PhoneAccountInfoQuesAdd.getIntValue()) {

                            // Reads ResultObj.Obj.Serial as the gift code. If any level is
                            // missing, the exception is only logged, giftnum keeps its earlier
                            // value, and the gift step still opens.
                            try {
                                JSONObject Obj = new JSONObject(jsonData).getJSONObject("ResultObj").getJSONObject("Obj");
                                giftnum = Obj.getString("Serial");
                                Log.i("NPVIPLog", "gift num = " + giftnum);

                            } catch (Exception e) {
                                Log.d("NPVIPLog", e.toString());
                            }


                            isFinishBinding = true;
                            GiftView(giftnum);

                        } else if (type == NPVIPCommandType.GameToolsGameBindVIP.getIntValue()) {
                            // Page data reply. Parsing it also builds the next step.
                            processVIPJsonData(jsonData, type);
                        }
                        break;
                    default:
                        // Any code other than -2, 2 or 1 only shows the server message and changes
                        // no state.
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, Message, Toast.LENGTH_LONG).show();
                            }
                        });

                        break;
                }
            }
        });
    }

    /**
     * Builds the fixed outer frame: a grey base of bannerWidth by bannerHeight, a centred column
     * nine tenths as wide, a header with a back button and a title, and a weighted loading
     * container that holds the spinner. The step builders later fill that container, so it must
     * exist before any reply arrives.
     */
    private View initFragmentUI(NPToolListVIPType vipLayer) {


        // The base layout and the loading container are kept in fields and reused across calls,
        // emptied of what an earlier call built.
        if (baseRelativeLayout == null)
            baseRelativeLayout = new RelativeLayout(mAct);
        baseRelativeLayout.removeAllViews();

        android.widget.RelativeLayout.LayoutParams baseRelativeLayoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        baseRelativeLayout.setLayoutParams(baseRelativeLayoutParams);
        baseRelativeLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));

        LinearLayout vipFragmentLayout = new LinearLayout(mAct);
        // The inner column loses a tenth of the width to side space. For a 1920 px wide banner
        // that is 1920 - 192 = 1728 px, centred in the base.
        RelativeLayout.LayoutParams vipFragmentLayoutParams = new RelativeLayout.LayoutParams(bannerWidth - bannerWidth / 10, bannerHeight);
        vipFragmentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vipFragmentLayout.setLayoutParams(vipFragmentLayoutParams);
        vipFragmentLayout.setOrientation(LinearLayout.VERTICAL);
        baseRelativeLayout.addView(vipFragmentLayout);


        RelativeLayout titleLayout = new RelativeLayout(mAct);
        titleLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "titie"));
        RelativeLayout.LayoutParams titleLayoutParams = null;
        // Header height is 2/11 of the short side in either orientation, for example 1080 * 2 / 11
        // = 196 px.
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            titleLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (bannerHeight * 2) / 11);

        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            titleLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (bannerWidth * 2) / 11);

        }

        titleLayout.setLayoutParams(titleLayoutParams);
        vipFragmentLayout.addView(titleLayout);

        ImageButton backImageButton = new ImageButton(mAct);
        backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_prev"));
        RelativeLayout.LayoutParams backImageButtonParams = null;

        // Square back button of 2/23 of the short side, for example 1080 * 2 / 23 = 93 px, placed
        // on the left and vertically centred.
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            backImageButtonParams = new RelativeLayout.LayoutParams(
                    (bannerHeight * 2) / 23,
                    (bannerHeight * 2) / 23);

        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            backImageButtonParams = new RelativeLayout.LayoutParams(
                    (bannerWidth * 2) / 23,
                    (bannerWidth * 2) / 23);

        }
        backImageButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backImageButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backImageButton.setLayoutParams(backImageButtonParams);
        backImageButton
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Reports 899 once the gift step has been reached and 0 otherwise. Nothing
                        // happens when no window listener was given.
                        if (mWindowslistener != null) {
                            if (isFinishBinding)
                                mWindowslistener.onEvent(899, "close windows");
                            else
                                mWindowslistener.onEvent(0, "close windows");
                        }
                    }
                });

        titleLayout.addView(backImageButton);

        {
            titleView = null;
            titleView = new TextView(mAct);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
                // The title may use up to two thirds of the width in landscape, or five sixths in
                // portrait, before it is cut with an ellipsis.
                titleView.setMaxWidth(bannerWidth * 2 / 3);
            } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
                titleView.setMaxWidth(bannerWidth * 5 / 6);
            }
            // The 45 sp size only seeds the measurement. adjustTvTextHeightSize shrinks from that
            // paint size, and the result is applied in pixels two lines below.
            titleView.setTextSize(45);
            float titleHeight = 0;
            if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
                // Fits the title into a thirteenth of the short side in landscape or an eleventh
                // in portrait, for example 1080 / 13 = 83 px.
                titleHeight = adjustTvTextHeightSize(titleView, bannerHeight / 13, vipTitle);
            } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
                titleHeight = adjustTvTextHeightSize(titleView, bannerWidth / 11, vipTitle);
            }
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHeight);
            titleView.setText(vipTitle);
            titleView.setTextColor(Color.parseColor("#2E2E2E"));
            RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleView.setLayoutParams(titleViewParams);
            titleLayout.addView(titleView);
        }

        // On a repeated call, the loading container is detached from the column built by the
        // earlier call so it can join the new column. removeAllViews then drops the previous
        // step's content.
        if (baseLodingRelativeLayout == null)
            baseLodingRelativeLayout = new RelativeLayout(mAct);
        else
            ((ViewGroup) baseLodingRelativeLayout.getParent()).removeView(baseLodingRelativeLayout);
        baseLodingRelativeLayout.removeAllViews();

        LinearLayout.LayoutParams baseLodingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the container take all of the height left under the header.
        baseLodingParams.weight = 1.0f;
        baseLodingRelativeLayout.setLayoutParams(baseLodingParams);
        vipFragmentLayout.addView(baseLodingRelativeLayout);
        // BindingView sets progressBar to null after removing it, so a later call builds a new one
        // here.
        if (progressBar == null)
            progressBar = new ProgressBar(mAct);

        // The generated id lets BindingView check whether the spinner is still attached before
        // removing it.
        progressBar.setId(android.view.View.generateViewId());
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarParams);

        progressBar.setIndeterminateDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
        baseLodingRelativeLayout.addView(progressBar);


        // The caller gets the base at once. Its contents keep changing as replies arrive, because
        // the step builders work on the retained baseLodingRelativeLayout and titleView.
        return baseRelativeLayout;

    }

    /**
     * Builds the phone and SMS step inside the loading container. It reads titleArray, AreaArray,
     * AreaCodeArray, DescriptionArray and the Page2 texts, so it runs only after
     * processVIPJsonData has filled them. It stores its widgets in fields so the reply handler can
     * restyle or lock them later.
     */
    private void BindingView(NPToolListVIPType vipLayer) {

        {
            // Removes the spinner only if it is still inside the container, then drops the
            // reference so initFragmentUI will make a new one.
            if (progressBar != null && baseLodingRelativeLayout.findViewById(progressBar.getId()) != null) {
                baseLodingRelativeLayout.removeView(progressBar);
                progressBar = null;
            }
        }

        // Flow 0 shows the Page2 big title and flow 1 the Page2 main title; any other flow keeps
        // the header text it already had.
        if (bindingPageType == 0) {
            titleView.setText(titleArray[1]);

        } else if (bindingPageType == 1) {

            titleView.setText(secondContentTitle);

        }

        LinearLayout vipContentLinearLayout = new LinearLayout(mAct);

        RelativeLayout.LayoutParams vipContentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        vipContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vipContentLinearLayout.setLayoutParams(vipContentParams);
        vipContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // All step content hangs from this column, so the next step builder removes it in one call
        // by emptying the loading container.
        baseLodingRelativeLayout.addView(vipContentLinearLayout);

        //content
        LinearLayout contentLinearLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams contentLinearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLinearLayoutParams.weight = 1.0f;
        contentLinearLayout.setLayoutParams(contentLinearLayoutParams);
        contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        vipContentLinearLayout.addView(contentLinearLayout);

        TextView contentTV = new TextView(mAct);
        LinearLayout.LayoutParams contentTVParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Small top and bottom margins taken from the short side, for example 1080 / 160 = 6 px
        // and 1080 / 80 = 13 px.
        contentTVParams.setMargins(0, bannershortside / 160, 0, bannershortside / 80);
        contentTV.setLayoutParams(contentTVParams);
        contentTV.setText(secondContentTitle);
        contentTV.setTextColor(Color.parseColor("#2E2E2E"));
        contentTV.setTextSize(53);
        float contentTitleHeight = adjustTvTextHeightSize(contentTV, bannershortside / 14, vipTitle);
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTitleHeight);
        contentTV.setTypeface(Typeface.DEFAULT_BOLD);
        contentLinearLayout.addView(contentTV);

        //Binding
        LinearLayout editLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editLayout.setLayoutParams(editLayoutParams);

        // Landscape puts the phone and SMS blocks side by side, in equal halves through their
        // weights; portrait stacks them.
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            editLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            editLayout.setOrientation(LinearLayout.VERTICAL);
        }

        contentLinearLayout.addView(editLayout);

        LinearLayout phoneLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams phoneLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneLayoutParams.weight = 1.0f;

        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            phoneLayoutParams.setMargins(0, 0, bannershortside / 60, bannershortside / 90);

        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            phoneLayoutParams.setMargins(0, 0, 0, bannershortside / 60);

        }

        phoneLayout.setLayoutParams(phoneLayoutParams);
        phoneLayout.setOrientation(LinearLayout.VERTICAL);
        editLayout.addView(phoneLayout);


        TextView phoneTitleTV = new TextView(mAct);
        phoneTitleTV.setText(secondPhoneTitle);
        phoneTitleTV.setTextColor(Color.parseColor("#2E2E2E"));
        phoneTitleTV.setTextSize(50);
        // This measured size is reused by the phone field, the SMS title and the SMS field so
        // their text matches this label.
        float phoneTitleHeight = adjustTvTextHeightSize(phoneTitleTV, bannershortside / 14, secondPhoneTitle);
        phoneTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneTitleHeight);
        phoneLayout.addView(phoneTitleTV);


        LinearLayout phoneEditLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams phoneEditLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneEditLayoutParams.setMargins(0, 0, 0, bannershortside / 90);
        phoneEditLayout.setLayoutParams(phoneEditLayoutParams);
        phoneEditLayout.setOrientation(LinearLayout.HORIZONTAL);
        phoneLayout.addView(phoneEditLayout);

        countryCodesEditText = null;
        countryCodesEditText = new EditText(mAct);
        // Field height is a fifteenth of the long side, the same as the area spinner and the phone
        // and SMS buttons.
        LinearLayout.LayoutParams countryCodesETParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannerlongside / 15);
        countryCodesETParams.weight = 1.0f;
        countryCodesETParams.setMargins(bannershortside / 90, 0, 0, 0);
        countryCodesEditText.setLayoutParams(countryCodesETParams);

        // A bound user sees the stored number in a field that cannot take focus or key input.
        if (isBinded) {
            countryCodesEditText.setFocusable(false);
            countryCodesEditText.setFocusableInTouchMode(false);
            countryCodesEditText.setKeyListener(null);
            countryCodesEditText.setText(bindedPhoneNumber);
        }

        countryCodesEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
        countryCodesEditText.setPadding(0, 0, 0, 0);
        countryCodesEditText.setTextColor(Color.BLACK);
        countryCodesEditText.setSingleLine(true);
        countryCodesEditText.setHintTextColor(Color.GRAY);
        countryCodesEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneTitleHeight);
        countryCodesEditText.setHint(DescriptionArray[0]);
        countryCodesEditText.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_edittext_border"));

        //Max Length
        int maxLength = 20;
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        countryCodesEditText.setFilters(FilterArray);

        // Item layouts are looked up by resource name in the host package; getIdentifier returns 0
        // when the name is absent.
        int drop_down_item_id = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());

        //adapter
        int spinner_item_id = mAct.getResources().getIdentifier("np_spinner_item", "layout", mAct.getPackageName());

        ArrayAdapter countryCodesAdapter = null;
        // For a bound user, the spinner offers one entry: the area whose code string is empty. If
        // several areas match, the last one wins, and if none match, no adapter is set. Otherwise
        // every area is listed in JSON order.
        if (isBinded) {
            for (int i = 0; i < AreaCodeArray.length; i++) {
                if (AreaCodeArray[i].equals("")) {
                    countryCodesAdapter = new ArrayAdapter(mAct, spinner_item_id, new String[]{AreaArray[i]});
                    countryCodesAdapter.setDropDownViewResource(drop_down_item_id);
                }
            }
        } else {
            countryCodesAdapter = new ArrayAdapter(mAct, spinner_item_id, AreaArray);
            countryCodesAdapter.setDropDownViewResource(drop_down_item_id);
        }

        // The spinner is recreated with each build of this step, so the reply handler's
        // setEnabled(false) acts on the one now on screen.
        countryCodesSpr = null;
        countryCodesSpr = new Spinner(mAct, null);
        if (isBinded) {
            countryCodesSpr.setEnabled(false);
        }
        countryCodesSpr.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_menu"));
        LinearLayout.LayoutParams countryCodesSprParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, bannerlongside / 15);
        countryCodesSpr.setLayoutParams(countryCodesSprParams);
        countryCodesSpr.setPadding(0, 0, 0, 0);

        if (countryCodesAdapter != null)
            countryCodesSpr.setAdapter(countryCodesAdapter);

        phoneEditLayout.addView(countryCodesSpr);
        // Selecting position p stores AreaCodeArray[p] as the prefix and shows DescriptionArray[p]
        // as the field hint. This relies on the adapter's order matching the arrays.
        countryCodesSpr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                selectAreaCode = AreaCodeArray[position];
                countryCodesEditText.setHint(DescriptionArray[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        phoneEditLayout.addView(countryCodesEditText);

        phoneBtn = null;
        phoneBtn = new Button(mAct);
        phoneBtn.setPadding(0, bannershortside / 90, 0, 0);
        phoneBtn.setId(Button.generateViewId());
        RelativeLayout.LayoutParams phoneBtnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannerlongside / 15);
        phoneBtn.setLayoutParams(phoneBtnParams);

        if (isBinded) {
            phoneBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_btn"));
            phoneBtn.setText(ButtonText1_3);
            phoneBtn.setTextColor(Color.parseColor("#2E2E2E"));
            phoneBtn.setOnClickListener(null);
        } else {
            phoneBtn.setText(sendPhoneBtnTxt);
            phoneBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "vip_btn_seletor")));
            phoneBtn.setTextColor(Color.parseColor("#FFFFFF"));
            // Builds sendPhoneNumber as the prefix plus the trimmed field text; for example,
            // prefix 81 and text " 9012345678 " give 819012345678. An empty field sends an empty
            // number, and the server reply decides what happens next.
            phoneBtn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (countryCodesEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        sendPhoneNumber = "";
                    } else {
                        sendPhoneNumber = selectAreaCode + countryCodesEditText.getText().toString().trim();
                    }

                    npvipHttpClient.vipHttpConnection(mAct,
                            NPVIPCommandType.CheckVerifyCode,
                            LocalData.getNPUid(mAct, true),
                            AuthHttpClient.AppID,
                            sendPhoneNumber,
                            "",
                            "");

                }
            });
        }
        // Button text is fitted to a twelfth of the short side, and the result is reused by the
        // SMS and next buttons.
        phoneBtn.setTextSize(50);
        float phoneBtnHeight = adjustTvTextHeightSize(phoneBtn, bannershortside / 12, sendPhoneBtnTxt);
        phoneBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneBtnHeight);
        phoneBtn.setTypeface(Typeface.DEFAULT_BOLD);
        phoneLayout.addView(phoneBtn);

        //sms
        LinearLayout smsLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams smsLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        smsLayoutParams.weight = 1.0f;

        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            // Landscape gives the SMS block a left gap that matches the phone block's right gap;
            // portrait adds a top gap instead.
            smsLayoutParams.setMargins(bannershortside / 60, 0, 0, bannershortside / 90);

        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            smsLayoutParams.setMargins(0, bannershortside / 60, 0, bannershortside / 90);

        }
        smsLayout.setLayoutParams(smsLayoutParams);
        smsLayout.setOrientation(LinearLayout.VERTICAL);
        editLayout.addView(smsLayout);

        TextView smsTitleTV = new TextView(mAct);
        smsTitleTV.setText(secondSmsTitle);
        smsTitleTV.setTextColor(Color.parseColor("#6B6A65"));
        smsTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneTitleHeight);
        smsLayout.addView(smsTitleTV);

        smsEditText = null;
        smsEditText = new EditText(mAct);
        LinearLayout.LayoutParams smsEditTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannerlongside / 15);
        smsEditTextParams.weight = 1.0f;
        smsEditTextParams.setMargins(0, 0, 0, bannershortside / 90);
        smsEditText.setLayoutParams(smsEditTextParams);

        if (isBinded) {
            smsEditText.setFocusable(false);
            smsEditText.setFocusableInTouchMode(false);
            smsEditText.setKeyListener(null);
        }
        smsEditText.setSingleLine(true);
        smsEditText.setPadding(0, 0, 0, 0);
        smsEditText.setTextColor(Color.BLACK);
        smsEditText.setHintTextColor(Color.GRAY);
        smsEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneTitleHeight);
        smsEditText.setHint(TextBox_Placeholder2);
        smsEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        smsEditText.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_edittext_border"));
        //Max Length
        int maxLength2 = 10;
        InputFilter[] FilterArray2 = new InputFilter[1];
        FilterArray2[0] = new InputFilter.LengthFilter(maxLength2);
        smsEditText.setFilters(FilterArray2);
        smsLayout.addView(smsEditText);


        smsBtn = null;
        smsBtn = new Button(mAct);
        smsBtn.setPadding(0, bannershortside / 90, 0,
                0);
        smsBtn.setId(Button.generateViewId());
        RelativeLayout.LayoutParams smsBtnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannerlongside / 15);
        smsBtn.setLayoutParams(smsBtnParams);
        if (isBinded) {
            smsBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_btn"));
            smsBtn.setText(ButtonText2_3);
            smsBtn.setTextColor(Color.parseColor("#2E2E2E"));
            smsBtn.setOnClickListener(null);
        } else {
            smsBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_btn"));
            smsBtn.setText(sendVerificationPhoneBtnTxt);
            smsBtn.setTextColor(Color.parseColor("#2E2E2E"));
            smsBtn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Does nothing until a verification reply has set isSendSMS. The bind type is
                    // 5 for flow 0, 7 for flow 1 and empty for any other flow. The number sent is
                    // the frozen smsPhoneNumber, together with the trimmed code from the SMS
                    // field.
                    if (isSendSMS) {
                        if (vipProgressDialog == null)
                            vipProgressDialog = NPVIPProgressDialog.createDialog(mAct);
                        vipProgressDialog.setCancelable(false);
                        vipProgressDialog.show();
                        String bindtype = "";
                        if (bindingPageType == 0)
                            bindtype = "5";
                        else if (bindingPageType == 1)
                            bindtype = "7";

                        npvipHttpClient
                                .vipHttpConnection(
                                        mAct,
                                        NPVIPCommandType.BindPhoneAccount,
                                        LocalData.getNPUid(mAct, true),
                                        AuthHttpClient.AppID,
                                        smsPhoneNumber,
                                        smsEditText.getText().toString().trim(),
                                        bindtype);

                    }
                }
            });
        }
        smsBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneBtnHeight);
        smsBtn.setTypeface(Typeface.DEFAULT_BOLD);
        smsLayout.addView(smsBtn);

        //gift
        LinearLayout pregiftLinearLayout = new LinearLayout(mAct);
        pregiftLinearLayout.setId(LinearLayout.generateViewId());
        pregiftLinearLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_btn"));
        LinearLayout.LayoutParams pregiftLinearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pregiftLinearLayoutParams.setMargins(0, bannershortside / 60, 0, bannershortside / 90);
        pregiftLinearLayoutParams.gravity = Gravity.CENTER;
        pregiftLinearLayout.setLayoutParams(pregiftLinearLayoutParams);
        contentLinearLayout.addView(pregiftLinearLayout);

        TextView pregiftTV = new TextView(mAct);
        LinearLayout.LayoutParams pregiftTVParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pregiftTVParams.setMargins(bannershortside / 120, bannershortside / 90, bannershortside / 120, bannershortside / 90);
        pregiftTV.setLayoutParams(pregiftTVParams);
        pregiftTV.setGravity(Gravity.CENTER);
        pregiftTVParams.gravity = Gravity.CENTER;

        // Shows the first gift text, the Page4 gift name in brackets and the second gift text. For
        // example, "Get ", "Coin" and " now" give "Get [ Coin ] now".
        pregiftTV.setText(fifthBindinggift_1 + "[ " + GiftName + " ]" + fifthBindinggift_2);
        pregiftTV.setTextColor(Color.parseColor("#003C9D"));
        pregiftTV.setTextSize(40);
        float pregiftTitleHeight = adjustTvTextHeightSize(pregiftTV, bannershortside / 16, vipTitle);
        pregiftTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, pregiftTitleHeight);
        // The scrolling movement lets long gift text scroll inside its box.
        pregiftTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        pregiftTV.setTypeface(Typeface.DEFAULT_BOLD);
        pregiftLinearLayout.addView(pregiftTV);



        //Line
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {

            View dividerView = new View(mAct);
            android.widget.LinearLayout.LayoutParams dividerViewParams = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    bannershortside / 200);
            dividerView.setBackgroundColor(Color.parseColor("#CEC9AD"));
            dividerView.setLayoutParams(dividerViewParams);
            vipContentLinearLayout.addView(dividerView);

        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
        }

        //Button
        LinearLayout buttonLinearLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams buttonLinearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLinearLayoutParams.setMargins(0, bannershortside / 30, 0, bannershortside / 30);
        buttonLinearLayout.setLayoutParams(buttonLinearLayoutParams);

        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            buttonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            buttonLinearLayout.setOrientation(LinearLayout.VERTICAL);
        }

        vipContentLinearLayout.addView(buttonLinearLayout);

        // In landscape, an empty weighted block shares the row with the next button and pushes it
        // into the right half.
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            LinearLayout noneLinearLayout = new LinearLayout(mAct);
            LinearLayout.LayoutParams noneLinearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            noneLinearLayoutParams.weight = 1.0f;
            noneLinearLayoutParams.setMargins(0, 0, bannershortside / 60, 0);
            noneLinearLayout.setLayoutParams(noneLinearLayoutParams);
            buttonLinearLayout.addView(noneLinearLayout);
        }
        nextPageBtn = null;
        nextPageBtn = new Button(mAct);
        nextPageBtn.setPadding(0, bannershortside / 90, 0,
                0);
        nextPageBtn.setId(Button.generateViewId());
        // The next button looks active only when the user is already bound; a later bind reply
        // switches it to the active style. The click listener is set in either case.
        if (isBinded)
            nextPageBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "vip_btn_seletor")));
        else
            nextPageBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "vip_btn_seletor2")));

        LinearLayout.LayoutParams nextPageBtnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannerlongside / 12);
        nextPageBtnParams.weight = 1.0f;
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            nextPageBtnParams.setMargins(bannershortside / 60, 0, 0, 0);
        }
        nextPageBtn.setLayoutParams(nextPageBtnParams);
        nextPageBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneBtnHeight);
        nextPageBtn.setText(ButtonText3);
        nextPageBtn.setTextColor(Color.parseColor("#FFFFFF"));
        nextPageBtn.setTypeface(Typeface.DEFAULT_BOLD);
        buttonLinearLayout.addView(nextPageBtn);

        nextPageBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows a blocking wait dialog and sends the final check. The reply handler closes
                // the dialog and decides whether to move on.
                if (vipProgressDialog == null)
                    vipProgressDialog = NPVIPProgressDialog.createDialog(mAct);

                vipProgressDialog.setCancelable(false);
                vipProgressDialog.show();

                npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.FianlCheckBinded, LocalData.getNPUid(mAct, true),
                        AuthHttpClient.AppID, "", "", "");
            }
        });

    }

    /**
     * Replaces the content of the loading container with the survey step: nickname, gender,
     * birthday, age range, email and privacy consent, followed by a submit button. It needs
     * titleArray and the age arrays from processVIPJsonData. It stores the nickname and email
     * fields in fields for the submit check.
     */
    private void CommunicationView() {

        baseLodingRelativeLayout.removeAllViews();
        titleView.setText(titleArray[2]);
        LinearLayout vipContentLinearLayout = new LinearLayout(mAct);

        RelativeLayout.LayoutParams vipContentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        vipContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vipContentLinearLayout.setLayoutParams(vipContentParams);
        vipContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseLodingRelativeLayout.addView(vipContentLinearLayout);

        //content
        LinearLayout contentLinearLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams contentLinearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLinearLayoutParams.weight = 1.0f;
        contentLinearLayout.setLayoutParams(contentLinearLayoutParams);
        contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        vipContentLinearLayout.addView(contentLinearLayout);


        LinearLayout editLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editLayout.setLayoutParams(editLayoutParams);
        editLayout.setOrientation(LinearLayout.VERTICAL);
        contentLinearLayout.addView(editLayout);


        //Nickname Title and Gender
        LinearLayout genderLayout = new LinearLayout(mAct);
        // Row heights here are fractions of the short side, for example 1080 / 8 = 135 px for the
        // nickname and gender row.
        LinearLayout.LayoutParams genderLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannershortside / 8);

        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            genderLayout.setOrientation(LinearLayout.HORIZONTAL);

        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            genderLayout.setOrientation(LinearLayout.VERTICAL);

        }
        genderLayoutParams.setMargins(0, bannershortside / 60, 0, 0);
        genderLayout.setLayoutParams(genderLayoutParams);
        editLayout.addView(genderLayout);

        //1. Nickname
        TextView nicknameTV = new TextView(mAct);
        LinearLayout.LayoutParams nicknameTVParams = new LinearLayout.LayoutParams(
                bannershortside / 2,
                bannerlongside / 13);
        nicknameTV.setLayoutParams(nicknameTVParams);
        nicknameTV.setPadding(0, 0, 0, 0);
        nicknameTV.setTextSize(44);
        nicknameTV.setGravity(Gravity.CENTER_VERTICAL);
        // This size is shared by the nickname field and the email field.
        float lineTVHeight = adjustTvTextHeightSize(nicknameTV, bannershortside / 16, thirdLineRemind);
        nicknameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineTVHeight);
        nicknameTV.setText("1. " + fifthNicknameTxt);
        nicknameTV.setTextColor(Color.BLACK);
        genderLayout.addView(nicknameTV);

        LinearLayout clearLinearLayout = new LinearLayout(mAct);
        clearLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        clearLinearLayout.setPadding(0, 0, 0, 0);
        clearLinearLayout
                .setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_edittext_border"));
        clearLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams clearRelativeLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, bannerlongside / 15);
        clearRelativeLayoutParams.weight = 1.0f;
        clearLinearLayout.setLayoutParams(clearRelativeLayoutParams);
        genderLayout.addView(clearLinearLayout);

        clearEditText = null;
        clearEditText = new EditText(mAct);
        clearEditText.setBackground(null);
        LinearLayout.LayoutParams clearEditTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, bannerlongside / 15);
        clearEditTextParams.setMargins(0, 0, 0, 0);
        clearEditTextParams.weight = 1.0f;
        clearEditText.setLayoutParams(clearEditTextParams);
        clearEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineTVHeight);
        clearEditText.setHint(NPUtil.getStringFromXml(mAct, "np_vip_survey_nickname"));
        clearEditText.setHintTextColor(Color.GRAY);
        clearEditText.setSingleLine(true);
        // Nickname and email are each capped at 50 characters.
        clearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        clearEditText.setTextColor(Color.BLACK);
        clearLinearLayout.addView(clearEditText);

        ImageButton clearButton = new ImageButton(mAct);
        LinearLayout.LayoutParams clearButtonParams = new LinearLayout.LayoutParams(
                bannershortside / 14, bannershortside / 14);
        clearButtonParams.gravity = Gravity.CENTER_VERTICAL;
        clearButton.setLayoutParams(clearButtonParams);
        clearButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "vip_clear2"));
        clearButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Clears only the nickname; gender and the other answers are kept.
                clearEditText.setText("");
            }
        });
        clearLinearLayout.addView(clearButton);

        //Gender
        //1.Mr
        maleCB = null;
        maleCB = new CheckBox(mAct);
        LinearLayout.LayoutParams maleCBParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        maleCB.setLayoutParams(maleCBParams);
        maleCB.setScaleX(.6f);
        maleCB.setScaleY(.6f);

        maleCB.setGravity(Gravity.CENTER_VERTICAL);
        maleCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one box unchecks the other, whose listener then clears its own flag.
                // gender takes the value of whichever box was checked last.
                if (isChecked) {
                    femaleCB.setChecked(false);
                    isMale = true;
                    isFemale = false;
                    gender = 1;

                } else {
                    isMale = false;
                }
            }
        });
        genderLayout.addView(maleCB);

        TextView maleTV = new TextView(mAct);
        LinearLayout.LayoutParams maleTVParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, bannerlongside / 13);
        maleTV.setLayoutParams(maleTVParams);
        maleTV.setPadding(0, 0, 0, 0);
        maleTV.setTextSize(48);
        maleTV.setGravity(Gravity.CENTER_VERTICAL);
        float maleTVHeight = adjustTvTextHeightSize(maleTV, bannershortside / 16, thirdLineRemind);
        maleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, maleTVHeight);
        maleTV.setText(fifthMrCbxTxt);
        maleTV.setTextColor(Color.BLACK);
        genderLayout.addView(maleTV);

        //2.Miss
        femaleCB = null;
        femaleCB = new CheckBox(mAct);
        LinearLayout.LayoutParams femaleCBParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        femaleCB.setLayoutParams(femaleCBParams);
        femaleCB.setScaleX(.6f);
        femaleCB.setScaleY(.6f);
        femaleCB.setPadding(bannershortside / 70, 0, 0, 0);
        femaleCB.setGravity(Gravity.CENTER_VERTICAL);
        femaleCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirror of the first box: it sets gender to 0 and unchecks the first box.
                if (isChecked) {
                    maleCB.setChecked(false);
                    isFemale = true;
                    isMale = false;
                    gender = 0;
                } else {
                    isFemale = false;
                }
            }
        });
        genderLayout.addView(femaleCB);

        TextView femaleTV = new TextView(mAct);
        LinearLayout.LayoutParams femaleTVParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, bannerlongside / 13);
        femaleTV.setLayoutParams(femaleTVParams);
        femaleTV.setPadding(0, 0, 0, 0);
        femaleTV.setTextSize(48);
        femaleTV.setGravity(Gravity.CENTER_VERTICAL);
        float femaleTVHeight = adjustTvTextHeightSize(femaleTV, bannershortside / 15, thirdLineRemind);
        femaleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, femaleTVHeight);
        femaleTV.setText(fifthMissCbxTxt);
        femaleTV.setTextColor(Color.BLACK);
        genderLayout.addView(femaleTV);


        //Birthday
        LinearLayout birthdayLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams birthdayLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannershortside / 9);
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            birthdayLayout.setOrientation(LinearLayout.HORIZONTAL);

        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            birthdayLayout.setOrientation(LinearLayout.VERTICAL);

        }
        birthdayLayoutParams.setMargins(0, 0, 0, bannershortside / 120);
        birthdayLayout.setLayoutParams(birthdayLayoutParams);

        editLayout.addView(birthdayLayout);

        //1 Title
        TextView birthdayTV = new TextView(mAct);
        LinearLayout.LayoutParams birthdayTVParams = new LinearLayout.LayoutParams(
                bannershortside / 2,
                ViewGroup.LayoutParams.MATCH_PARENT);
        birthdayTV.setLayoutParams(birthdayTVParams);
        birthdayTV.setPadding(0, 0, 0, 0);
        birthdayTV.setTextSize(44);
        birthdayTV.setGravity(Gravity.CENTER_VERTICAL);
        birthdayTVParams.gravity = Gravity.CENTER_VERTICAL;
        float birthdayTVHeight = adjustTvTextHeightSize(birthdayTV, bannershortside / 16, thirdLineRemind);
        birthdayTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, birthdayTVHeight);
        birthdayTV.setText("2. " + fifthBirthTxt);
        birthdayTV.setTextColor(Color.BLACK);
        birthdayLayout.addView(birthdayTV);


        Button birthdayBT = new Button(mAct);
        LinearLayout.LayoutParams birthdayBTParams = new LinearLayout.LayoutParams(
                bannerlongside / 6, ViewGroup.LayoutParams.MATCH_PARENT);
        birthdayBT.setLayoutParams(birthdayBTParams);
        birthdayBT.setPadding(0, 0, 0, 0);
        birthdayBT.setTextSize(42);
        birthdayBT.setGravity(Gravity.CENTER);

        birthdayBT.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "btn_click_vip")));
        float birthdayBTHeight = adjustTvTextHeightSize(birthdayBT, bannershortside / 16, thirdLineRemind);
        birthdayBT.setTextSize(TypedValue.COMPLEX_UNIT_PX, birthdayBTHeight);
        birthdayBT.setTextColor(Color.WHITE);
        birthdayBT.setText(NPUtil.getStringFromXml(mAct, "np_vip_survey_birthday_btn"));
        birthdayLayout.addView(birthdayBT);

        final TextView dayshowTV = new TextView(mAct);
        LinearLayout.LayoutParams dayshowTVParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, bannerlongside / 14);
        dayshowTVParams.weight = 1.0f;
        dayshowTV.setLayoutParams(birthdayTVParams);
        dayshowTV.setPadding(0, 0, 0, 0);
        dayshowTV.setTextSize(48);
        dayshowTV.setGravity(Gravity.CENTER_VERTICAL);
        float dayshowTVHeight = adjustTvTextHeightSize(dayshowTV, bannershortside / 16, thirdLineRemind);
        dayshowTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, birthdayTVHeight);
        dayshowTV.setTextColor(Color.BLACK);
        birthdayLayout.addView(dayshowTV);

        birthdayBT.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Calendar c = Calendar.getInstance();
                GregorianCalendar gc = new GregorianCalendar();
                final int mMonth = c.get(Calendar.MONTH);
                final int mYear = 2008;
                final int mDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                Bundle bundle = new Bundle();
                bundle.putString("selectDateTitle", "SelectDate");
                bundle.putString("selectDateBtn1", "OK");
                bundle.putString("selectDateBtn2", "OK");
                DatePickerDialog dlg = new DatePickerDialog(new ContextThemeWrapper(mAct, android.R.style.Theme_Holo_Light_Dialog_NoActionBar), null, mYear, 1, mDayOfMonth) {
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);

                        // Rebuilds the pickers container with only the month and day pickers, each
                        // looked up by its platform id name. Any lookup can fail, so each result
                        // is null-checked, and the year view is hidden afterwards.
                        LinearLayout mSpinners = findViewById(
                                getContext().getResources().getIdentifier("android:id/pickers", null, null));
                        if (mSpinners != null) {
                            // Remove all views in the ViewGroup
                            NumberPicker mMonthSpinner = findViewById(
                                    getContext().getResources().
                                            getIdentifier("android:id/month", null, null));
                            NumberPicker mDaySpinner = findViewById(
                                    getContext().getResources().
                                            getIdentifier("android:id/day", null, null));

                            mSpinners.removeAllViews();

                            // Add only the desired Pickers
                            if (mMonthSpinner != null) {
                                mSpinners.addView(mMonthSpinner);
                            }

                            if (mDaySpinner != null) {
                                mSpinners.addView(mDaySpinner);
                            }
                        }

                        View yearPickerView = findViewById(
                                getContext().getResources().
                                        getIdentifier("android:id/year", null, null));
                        if (yearPickerView != null) {
                            yearPickerView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        super.onDateChanged(view, year, month, day);
                        setTitle(NPUtil.getStringFromXml(mAct, "np_vip_survey_birthday_btn"));

                        // The picker month is zero based, so one is added. For example, month 2
                        // and day 9 store birthDay "3-9" and show "3 - 9" with the month and day
                        // hints.
                        int fmonth = month + 1;
                        birthDay = String.valueOf(fmonth) + "-" + String.valueOf(day);
                        dayshowTV.setText("  " + fmonth + " - " + day + " (" + fifthMonthTxt + " - " + fifthDayTxt + ")");
                    }
                };
                dlg.setTitle(NPUtil.getStringFromXml(mAct, "np_vip_survey_birthday_btn"));
                dlg.show();
            }
        });

        //age
        LinearLayout ageLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams ageLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannershortside / 8);
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            ageLayout.setOrientation(LinearLayout.HORIZONTAL);

        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            ageLayout.setOrientation(LinearLayout.VERTICAL);

        }
        ageLayoutParams.setMargins(0, 0, 0, bannershortside / 120);
        ageLayout.setLayoutParams(ageLayoutParams);
        editLayout.addView(ageLayout);

        TextView ageTV = new TextView(mAct);
        LinearLayout.LayoutParams ageTVParams = new LinearLayout.LayoutParams(
                bannershortside / 2, bannerlongside / 14);
        ageTV.setLayoutParams(ageTVParams);
        ageTV.setPadding(0, 0, 0, 0);
        ageTV.setTextSize(44);
        ageTV.setGravity(Gravity.CENTER_VERTICAL);
        float ageTVHeight = adjustTvTextHeightSize(ageTV, bannershortside / 16, thirdLineRemind);
        ageTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ageTVHeight);
        ageTV.setText("3. " + fifthAgeTxt);
        ageTV.setTextColor(Color.BLACK);
        ageLayout.addView(ageTV);


        Spinner ageSPN = new Spinner(mAct);
        LinearLayout.LayoutParams ageSPNParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ageSPN.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_menu"));
        ageSPN.setLayoutParams(ageSPNParams);

        ageLayout.addView(ageSPN);

        TextView ageshowTV = new TextView(mAct);
        LinearLayout.LayoutParams ageshowTVParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, bannerlongside / 14);
        ageshowTV.setLayoutParams(ageshowTVParams);
        ageshowTV.setPadding(0, 0, 0, 0);
        ageshowTV.setTextSize(48);
        ageshowTV.setGravity(Gravity.CENTER_VERTICAL);
        float ageshowTVTVHeight = adjustTvTextHeightSize(ageshowTV, bannershortside / 16, thirdLineRemind);
        ageshowTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ageshowTVTVHeight);
        ageshowTV.setTextColor(Color.BLACK);
        ageLayout.addView(ageshowTV);



        int drop_down_item_id = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
        //adapter
        int spinner_item_id = mAct.getResources().getIdentifier("np_spinner_item", "layout", mAct.getPackageName());

        ArrayAdapter ageAdapter = null;
        // Every pass wraps the same growing list, emptied first, so only the adapter from the last
        // pass is kept. It holds one entry per age range in JSON order, so spinner position p
        // matches AgeIdCodeArray[p]. With an empty age range array no adapter is set.
        list.clear();
        for (int p = 0; p < AgeFromCodeArray.length; p++) {
            ageAdapter = new ArrayAdapter(mAct, spinner_item_id, getData(AgeFromCodeArray[p], AgeToCodeArray[p])) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The closed spinner shows its text in black.
                    TextView tv = (TextView) super.getView(position, convertView, parent);
                    tv.setTextColor(Color.BLACK);
                    return tv;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
                    tv.setTextColor(Color.GRAY);
                    // In the drop-down, only the row at mSelectedIndex is black; every other row
                    // is grey.
                    if (position == mSelectedIndex) {
                        tv.setTextColor(Color.BLACK);
                    }
                    return tv;
                }
            };
            ageAdapter.setDropDownViewResource(drop_down_item_id);
        }

        if (ageAdapter != null)
            ageSPN.setAdapter(ageAdapter);

        ageSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {

                // Records the position for the drop-down colouring, turns the shown text black and
                // stores the matching age id. This relies on spinner position p matching
                // AgeIdCodeArray[p].
                mSelectedIndex = position;
                TextView tv = (TextView) parent.getChildAt(0);
                tv.setTextColor(Color.BLACK);

                ageID = AgeIdCodeArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //email
        LinearLayout emailLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams emailLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannerlongside / 15);
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            emailLayout.setOrientation(LinearLayout.HORIZONTAL);

        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            emailLayout.setOrientation(LinearLayout.VERTICAL);

        }
        emailLayoutParams.setMargins(0, 0, 0, bannershortside / 120);
        emailLayout.setLayoutParams(emailLayoutParams);

        editLayout.addView(emailLayout);

        TextView emailTV = new TextView(mAct);
        LinearLayout.LayoutParams emailTVParams = new LinearLayout.LayoutParams(
                bannershortside / 2, bannerlongside / 13);
        emailTV.setLayoutParams(emailTVParams);
        emailTV.setPadding(0, 0, 0, 0);
        emailTV.setTextSize(44);
        emailTV.setGravity(Gravity.CENTER_VERTICAL);
        float emailTVHeight = adjustTvTextHeightSize(emailTV, bannershortside / 16, thirdLineRemind);
        emailTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, emailTVHeight);
        emailTV.setText("4." + fifthMailTxt);
        emailTV.setTextColor(Color.BLACK);
        emailLayout.addView(emailTV);

        LinearLayout clearEmailLinearLayout = new LinearLayout(mAct);
        clearEmailLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        clearEmailLinearLayout.setPadding(0, 0, 0, 0);
        clearEmailLinearLayout
                .setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_edittext_border"));
        clearEmailLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams clearEmailRelativeLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, bannerlongside / 15);
        // Weight 4 gives the email box most of its row.
        clearEmailRelativeLayoutParams.weight = 4.0f;
        clearEmailLinearLayout.setLayoutParams(clearEmailRelativeLayoutParams);
        emailLayout.addView(clearEmailLinearLayout);

        clearEmailEditText = null;
        clearEmailEditText = new EditText(mAct);
        clearEmailEditText.setBackground(null);
        LinearLayout.LayoutParams clearEmailEditTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, bannerlongside / 15);
        clearEmailEditTextParams.setMargins(0, 0, 0, 0);
        clearEmailEditTextParams.weight = 1.0f;
        clearEmailEditText.setLayoutParams(clearEmailEditTextParams);
        clearEmailEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineTVHeight);
        clearEmailEditText.setHint(NPUtil.getStringFromXml(mAct, "np_vip_survey_email"));
        clearEmailEditText.setSingleLine(true);
        clearEmailEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        clearEmailEditText.setTextColor(Color.BLACK);
        clearEmailLinearLayout.addView(clearEmailEditText);

        ImageButton clearEmailButton = new ImageButton(mAct);
        LinearLayout.LayoutParams clearEmailButtonParams = new LinearLayout.LayoutParams(
                bannershortside / 14, bannershortside / 14);
        clearEmailButtonParams.gravity = Gravity.CENTER_VERTICAL;
        clearEmailButton.setLayoutParams(clearEmailButtonParams);
        clearEmailButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "vip_clear2"));
        clearEmailButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clearEmailEditText.setText("");
            }
        });
        clearEmailLinearLayout.addView(clearEmailButton);

        //privacy
        LinearLayout checkprivacyLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams checkprivacyLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannerlongside / 13);
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            emailLayout.setOrientation(LinearLayout.HORIZONTAL);

        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            emailLayout.setOrientation(LinearLayout.VERTICAL);

        }
        checkprivacyLayoutParams.setMargins(0, 0, 0, 0);
        checkprivacyLayout.setLayoutParams(checkprivacyLayoutParams);
        editLayout.addView(checkprivacyLayout);

        // Joins the five privacy parts with two anchors. For example, parts A to E give "A<a
        // href=member>B</a>C<a href=privacy>D</a>E", where the targets are NPPlayGameSDK.MemberURL
        // and NPPlayGameSDK.PrivacyURL.
        String openSce_TACPPStr = fifthPrivacyPermission_1
                + "<a href=\""
                + NPPlayGameSDK.MemberURL
                + "\">"
                + fifthPrivacyPermission_2
                + "</a>"
                + fifthPrivacyPermission_3
                + "<a href=\""
                + NPPlayGameSDK.PrivacyURL
                + "\">"
                + fifthPrivacyPermission_4
                + "</a>"
                + fifthPrivacyPermission_5;

        surveyCB = null;
        surveyCB = new CheckBox(mAct);
        LinearLayout.LayoutParams surveyCBParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        surveyCB.setLayoutParams(surveyCBParams);
        surveyCB.setScaleX(.6f);
        surveyCB.setScaleY(.6f);

        // Starts checked, matching the initial value of isSurveyCheck.
        surveyCB.setChecked(true);
        surveyCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isSurveyCheck = true;
                } else {
                    isSurveyCheck = false;
                }
            }
        });
        checkprivacyLayout.addView(surveyCB);

        TextView surveycheckTV = new TextView(mAct);
        LinearLayout.LayoutParams surveycheckTVParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        surveycheckTV.setLayoutParams(surveycheckTVParams);
        surveycheckTV.setPadding(0, 0, 0, 0);
        surveycheckTV.setTextSize(28);
        surveycheckTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        surveycheckTV.setGravity(Gravity.CENTER_VERTICAL);
        float surveycheckTVHeight = adjustTvTextHeightSize(femaleTV, bannershortside / 17, thirdLineRemind);
        surveycheckTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, surveycheckTVHeight);
        // The joined string is parsed as HTML, and LinkMovementMethod makes its two anchors
        // respond to taps. It replaces the scrolling method set a few lines above.
        surveycheckTV.setText(Html.fromHtml(openSce_TACPPStr));
        surveycheckTV.setMovementMethod(LinkMovementMethod.getInstance());
        surveycheckTV.setTextColor(Color.BLACK);
        checkprivacyLayout.addView(surveycheckTV);

        //Button
        LinearLayout buttonLinearLayout = new LinearLayout(mAct);
        // The submit row is a fifth of the long side wide and a tenth of the short side tall,
        // centred.
        LinearLayout.LayoutParams buttonLinearLayoutParams = new LinearLayout.LayoutParams(
                bannerlongside / 5, bannershortside / 10);
        buttonLinearLayoutParams.setMargins(0, bannershortside / 150, 0, bannershortside / 100);
        buttonLinearLayoutParams.gravity = Gravity.CENTER;
        buttonLinearLayout.setLayoutParams(buttonLinearLayoutParams);

        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            buttonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            buttonLinearLayout.setOrientation(LinearLayout.VERTICAL);
        }
        vipContentLinearLayout.addView(buttonLinearLayout);

        // The submit button is a local variable, so the nextPageBtn field still refers to the
        // phone step's button.
        Button nextPageBtn = new Button(mAct);
        nextPageBtn.setPadding(0, bannershortside / 60, 0,
                bannershortside / 60);
        nextPageBtn.setId(Button.generateViewId());
        nextPageBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "btn_click_vip")));
        LinearLayout.LayoutParams nextPageBtnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            nextPageBtnParams.setMargins(0, 0, 0, 0);
        }
        nextPageBtnParams.weight = 1.0f;
        nextPageBtnParams.gravity = Gravity.CENTER;
        nextPageBtn.setLayoutParams(nextPageBtnParams);

        nextPageBtn.setTextSize(50);
        // The submit text is fitted to a tenth of the short side.
        float nextPageBtnHeight = adjustTvTextHeightSize(nextPageBtn, bannershortside / 10, sendPhoneBtnTxt);
        nextPageBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextPageBtnHeight);

        nextPageBtn.setText(fifthCheckTxt);
        nextPageBtn.setTextColor(Color.parseColor("#FFFFFF"));
        nextPageBtn.setTypeface(Typeface.DEFAULT_BOLD);
        buttonLinearLayout.addView(nextPageBtn);

        nextPageBtn.setOnClickListener(new android.view.View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Checks run in this order: email filled, nickname filled, a gender chosen, a
                // birthday shown, privacy checked, and finally an email address found in the text.
                // Only the first failure is toasted, and nothing is sent.
                if (clearEmailEditText.getText().toString() == null || clearEmailEditText.getText().toString().equals("")) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "please enter E-mail address", Toast.LENGTH_SHORT).show();
                }
                else if (clearEditText.getText().toString() == null || clearEditText.getText().toString().equals("")) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "please enter Nickname", Toast.LENGTH_SHORT).show();
                } else if (isMale || isFemale) {
                    if (dayshowTV.getText().toString() == null || dayshowTV.getText().toString().equals("")) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "please choose birthday", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!isSurveyCheck)
                            Toast.makeText(FacebookSdk.getApplicationContext(), "please check privacy", Toast.LENGTH_SHORT).show();
                        else {

                            // Linkify.addLinks returns true when it finds at least one email
                            // address in the field, and it adds link spans to the field's text.
                            // Text that merely contains an address somewhere also passes.
                            if (Linkify.addLinks(clearEmailEditText.getText(), Linkify.EMAIL_ADDRESSES)) {

                                if (vipProgressDialog == null)
                                    vipProgressDialog = NPVIPProgressDialog.createDialog(mAct);
                                vipProgressDialog.setCancelable(false);
                                vipProgressDialog.show();

                                // Sends the survey answers. A code 1 reply of type
                                // PhoneAccountInfoQuesAdd then parses the gift code and opens the
                                // gift step.
                                npvipHttpClient
                                        .phoneAccountInfoQuesAdd(
                                                AuthHttpClient.AppID,
                                                LocalData.getNPUid(mAct, true),
                                                clearEditText.getText().toString().trim(),
                                                gender,
                                                birthDay,
                                                ageID,
                                                clearEmailEditText.getText().toString().trim());

                            } else {

                                Toast.makeText(FacebookSdk.getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();

                            }


                        }

                    }
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "please check gender", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Replaces the content of the container with the gift step. It shows a caption, the gift code
     * in a framed box with a label and a copy button, and a note that appears for one language
     * setting only.
     */
    private void GiftView(String giftnum) {
        baseLodingRelativeLayout.removeAllViews();
        titleView.setText(titleArray[3]);

        LinearLayout vipContentLinearLayout = new LinearLayout(mAct);
        RelativeLayout.LayoutParams vipContentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        vipContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vipContentLinearLayout.setLayoutParams(vipContentParams);
        vipContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseLodingRelativeLayout.addView(vipContentLinearLayout);


        LinearLayout contentLinearLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams contentLinearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLinearLayoutParams.weight = 1.0f;
        contentLinearLayout.setLayoutParams(contentLinearLayoutParams);
        contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        vipContentLinearLayout.addView(contentLinearLayout);


        TextView contentTV = new TextView(mAct);
        LinearLayout.LayoutParams contentTVParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTVParams.setMargins(0, bannershortside / 20, 0, bannershortside / 10);
        contentTV.setLayoutParams(contentTVParams);
        contentTVParams.gravity = Gravity.CENTER;
        contentTV.setGravity(Gravity.CENTER);
        contentTV.setText(sixthCaptionTxt_1 + sixthCaptionTxt_2);
        contentTV.setTextColor(Color.parseColor("#000000"));
        contentTV.setTextSize(53);
        contentTV.setTypeface(Typeface.DEFAULT_BOLD);
        // The caption size is fitted to a thirteenth of the short side and reused by the code and
        // its label.
        float contentTitleHeight = adjustTvTextHeightSize(contentTV, bannershortside / 13, vipTitle);
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTitleHeight);
        contentLinearLayout.addView(contentTV);

        RelativeLayout giftLayout = new RelativeLayout(mAct);
        LinearLayout.LayoutParams giftLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                bannershortside / 8);

        giftLayout.setLayoutParams(giftLayoutParams);
        contentLinearLayout.addView(giftLayout);


        FrameLayout giftFrameLayout = new FrameLayout(mAct);
        // A generated id lets the label and the copy button be placed relative to this frame.
        giftFrameLayout.setId(FrameLayout.generateViewId());
        giftFrameLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_btn"));
        RelativeLayout.LayoutParams giftFrameLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        giftFrameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        giftFrameLayout.setLayoutParams(giftFrameLayoutParams);
        giftLayout.addView(giftFrameLayout);

        final TextView giftTextView = new TextView(mAct);
        giftTextView.setFocusable(false);
        giftTextView.setFocusableInTouchMode(false);

        giftTextView.setTextColor(Color.parseColor("#2E2E2E"));
        giftTextView.setBackground(null);
        FrameLayout.LayoutParams giftTextViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftTextViewParams.gravity = Gravity.CENTER;
        giftTextViewParams.setMargins(bannershortside / 60, 0, bannershortside / 60, 0);
        giftTextView.setLayoutParams(giftTextViewParams);

        giftTextView.setSingleLine(true);
        giftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTitleHeight);
        // A null giftnum shows as empty text.
        giftTextView.setText(giftnum);
        giftFrameLayout.addView(giftTextView);

        TextView giftTV = new TextView(mAct);
        giftTV.setTextColor(Color.parseColor("#666666"));

        RelativeLayout.LayoutParams giftTVParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Landscape puts the label to the left of the code box; portrait puts it above, aligned to
        // the box's left edge.
        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            giftTVParams.addRule(RelativeLayout.LEFT_OF, giftFrameLayout.getId());
            giftTVParams.addRule(RelativeLayout.CENTER_VERTICAL);
            giftTVParams.setMargins(0, 0, bannershortside / 60, 0);
        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            giftTVParams.setMargins(0, 0, 0, bannershortside / 60);
            giftTVParams.addRule(RelativeLayout.ABOVE, giftFrameLayout.getId());
            giftTVParams.addRule(RelativeLayout.ALIGN_LEFT, giftFrameLayout.getId());
        }
        giftTV.setLayoutParams(giftTVParams);
        giftTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTitleHeight);
        giftTV.setText(sixthGiftTxt);
        giftLayout.addView(giftTV);

        Button giftcopyBT = new Button(mAct);
        RelativeLayout.LayoutParams giftcopyBTParams = new RelativeLayout.LayoutParams(
                bannerlongside / 11, bannershortside / 10);

        if (vipBindingOrientation == NP_LANDSCAPE_ORIENTATION) {
            giftcopyBTParams.addRule(RelativeLayout.RIGHT_OF, giftFrameLayout.getId());
            giftcopyBTParams.addRule(RelativeLayout.CENTER_VERTICAL);
            giftcopyBTParams.setMargins(bannershortside / 60, 0, bannershortside / 60, 0);
        } else if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            giftcopyBTParams.setMargins(0, 0, 0, bannershortside / 60);
            giftcopyBTParams.addRule(RelativeLayout.RIGHT_OF, giftFrameLayout.getId());
        }

        giftcopyBTParams.setMargins(0, 0, bannershortside / 60, 0);
        giftcopyBT.setLayoutParams(giftcopyBTParams);
        giftcopyBT.setPadding(0, 0, 0, 0);
        giftcopyBT.setTextSize(42);

        giftcopyBT.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "btn_click_vip")));
        float birthdayBTHeight = adjustTvTextHeightSize(giftcopyBT, bannershortside / 16, thirdLineRemind);
        giftcopyBT.setTextSize(TypedValue.COMPLEX_UNIT_PX, birthdayBTHeight);
        giftcopyBT.setTextColor(Color.WHITE);
        giftcopyBT.setText(sixthCopyBtn);
        giftcopyBT.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies only when the displayed code is not empty, so a missing code copies
                // nothing.
                if (!(giftTextView.getText().toString().compareTo("") == 0) || giftTextView.getText().toString().length() != 0) {
                    copyToClipboard("GiftCopy", giftTextView.getText().toString());
                }
            }
        });
        giftLayout.addView(giftcopyBT);


        LinearLayout LineinfLinearLayout = new LinearLayout(mAct);
        LineinfLinearLayout.setId(LinearLayout.generateViewId());
        LinearLayout.LayoutParams pregiftLinearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pregiftLinearLayoutParams.setMargins(0, bannershortside / 10, 0, bannershortside / 90);
        pregiftLinearLayoutParams.gravity = Gravity.CENTER;
        LineinfLinearLayout.setLayoutParams(pregiftLinearLayoutParams);
        contentLinearLayout.addView(LineinfLinearLayout);

        TextView LineinfTV = new TextView(mAct);
        LinearLayout.LayoutParams LineinfTVParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LineinfTVParams.setMargins(bannershortside / 120, bannershortside / 90, bannershortside / 120, bannershortside / 90);
        LineinfTV.setLayoutParams(LineinfTVParams);
        LineinfTV.setGravity(Gravity.CENTER);
        LineinfTVParams.gravity = Gravity.CENTER;

        LineinfTV.setText(sixthLineTxt);

        // The note appears only when the stored language value parses to 1; otherwise it is
        // removed from the layout.
        if (Integer.parseInt(LocalData.getNPLanuage(mAct, true)) == 1) {
            LineinfTV.setVisibility(View.VISIBLE);
        } else {
            LineinfTV.setVisibility(View.GONE);
        }

        LineinfTV.setTextColor(Color.parseColor("#000000"));
        LineinfTV.setTextSize(40);
        float pregiftTitleHeight = adjustTvTextHeightSize(LineinfTV, bannershortside / 15, vipTitle);
        LineinfTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, pregiftTitleHeight);
        LineinfTV.setTypeface(Typeface.DEFAULT_BOLD);
        LineinfLinearLayout.addView(LineinfTV);

    }

    /**
     * Measure TextView text change size in order to fit in the TextView
     */
    public static float adjustTvTextHeightSize(TextView tv, int maxHeight, String text) {
        // Starts from the view's current paint size and lowers it 2 px at a time until the font's
        // ascent-to-descent span fits maxHeight, less padding and a 10 px allowance; it returns a
        // pixel size. For example, maxHeight 83 with no padding leaves 73, so a 90 px paint whose
        // span exceeds 73 tries 88, 86 and so on. Space of zero or less returns 20 at once.
        int avaiHeight = maxHeight - tv.getPaddingTop() - tv.getPaddingBottom() - 10;
        Log.d("abc", "avaiHeight = " + avaiHeight);
        if (avaiHeight <= 0) {
            return 20;
        }
        // A copy of the paint is measured, so the view's own text size is not changed while sizes
        // are tried.
        TextPaint textPaintClone = new TextPaint(tv.getPaint());
        float trySize = textPaintClone.getTextSize();
        while (true) {
            if (((textPaintClone.getFontMetrics().descent - textPaintClone.getFontMetrics().ascent) > avaiHeight)) {
                Log.d("abc", "height12 = " + (textPaintClone.getFontMetrics().descent - textPaintClone.getFontMetrics().ascent));
                trySize -= 2;
                textPaintClone.setTextSize(trySize);
            } else {
                break;
            }
        }

        return trySize;
    }

    /**
     * Parses the page data reply into the text fields and arrays. It then opens the survey step if
     * the user was already bound, or the phone step otherwise. All eight arrays must be present;
     * if one is missing, parsing stops with a log, no step is shown and the spinner stays.
     */
    private void processVIPJsonData(String Data, int vipCommandType) {

        try {
            JSONObject obj = new JSONObject(Data);
            JSONArray page1 = obj.getJSONArray("Page1");
            JSONArray page2 = obj.getJSONArray("Page2");
            JSONArray page3 = obj.getJSONArray("Page3");
            JSONArray page4 = obj.getJSONArray("Page4");
            JSONArray page5 = obj.getJSONArray("Page5");
            JSONArray page6 = obj.getJSONArray("Page6");
            JSONArray areaCode = obj.getJSONArray("AreaCode");
            JSONArray ageRange = obj.getJSONArray("AgeRange");

            try {
                // Arrays are sized to their JSON arrays and filled in order. If an entry lacks a
                // key, the exception is logged and parsing of the page texts continues with the
                // arrays only partly filled.
                AreaArray = new String[areaCode.length()];
                AreaCodeArray = new String[areaCode.length()];
                DescriptionArray = new String[areaCode.length()];
                AgeFromCodeArray = new String[ageRange.length()];
                AgeToCodeArray = new String[ageRange.length()];
                AgeIdCodeArray = new int[ageRange.length()];
                for (int i = 0; i < areaCode.length(); i++) {
                    AreaArray[i] = areaCode.getJSONObject(i).getString("Area");
                    AreaCodeArray[i] = areaCode.getJSONObject(i).getString("AreaCode");
                    DescriptionArray[i] = areaCode.getJSONObject(i).getString("Description");
                }

                for (int p = 0; p < ageRange.length(); p++) {
                    AgeFromCodeArray[p] = ageRange.getJSONObject(p).getString("AgeFrom");
                    AgeToCodeArray[p] = ageRange.getJSONObject(p).getString("AgeTo");
                    AgeIdCodeArray[p] = ageRange.getJSONObject(p).getInt("AgeID");
                }
            } catch (Exception e) {
                Log.e("", "Exception e = " + e.toString());
            }

            // Index 0 is a local string, followed by the big titles of Page2, Page5 and Page6.
            // BindingView, CommunicationView and GiftView read them at indexes 1, 2 and 3.
            titleArray = null;
            titleArray = new String[]{NPUtil.getStringFromXml(mAct, "np_vip_title"),
                    page2.getJSONObject(0).getString("BigTitle"),
                    page5.getJSONObject(0).getString("BigTitle"),
                    page6.getJSONObject(0).getString("BigTitle")};
            // Each page keeps its texts in the first object of its array.
            vipImageURL = page1.getJSONObject(0).getString("EventBNUrl");
            checkBoxTxt = page1.getJSONObject(0).getString("CheckText");
            nextPageTxt = page1.getJSONObject(0).getString("ButtonText1");

            secondContentTitle = page2.getJSONObject(0).getString("MainTitle");
            secondPhoneTitle = page2.getJSONObject(0).getString("SubTitle1");
            secondSmsTitle = page2.getJSONObject(0).getString("SubTitle2");
            sendPhoneBtnTxt = page2.getJSONObject(0).getString("ButtonText1_1");
            sendVerificationPhoneBtnTxt = page2.getJSONObject(0).getString("ButtonText2_1");
            TextBox_Placeholder1 = page2.getJSONObject(0).getString("TextBox_Placeholder1");
            TextBox_Placeholder2 = page2.getJSONObject(0).getString("TextBox_Placeholder2");

            ButtonText3 = page2.getJSONObject(0).getString("ButtonText3");
            ButtonText2_2 = page2.getJSONObject(0).getString("ButtonText2_2");
            ButtonText2_3 = page2.getJSONObject(0).getString("ButtonText2_3");
            ButtonText1_3 = page2.getJSONObject(0).getString("ButtonText1_3");

            thirdContentTitle = page3.getJSONObject(0).getString("MainTitle");
            thirdLineHint = page3.getJSONObject(0).getString("TextBox_Placeholder1");
            thirdLineRemind = page3.getJSONObject(0).getString("SubTitle1");
            thirdRemainTitle = page3.getJSONObject(0).getString("SubTitle2");
            thirdRemainTxt = page3.getJSONObject(0).getString("Note");
            sendDataBtnTxt = page3.getJSONObject(0).getString("ButtonText1");

            CommunicationSoftWare = page3.getJSONObject(0).getString("CommunicationSoftWare");

            fourthContentTitle = page4.getJSONObject(0).getString("MainTitle");
            fourthGiftTxt = page4.getJSONObject(0).getString("SubTitle1");
            fourthCloseBtnTxt = page4.getJSONObject(0).getString("ButtonText1");
            EventBNUrl = page4.getJSONObject(0).getString("EventBNUrl");
            GiftName = page4.getJSONObject(0).getString("GiftName");

            fifthContentTitle = page5.getJSONObject(0).getString("BigTitle");

            fifthMailTxt = page5.getJSONObject(0).getString("CommunicationSoftWare");
            fifthNicknameTxt = page5.getJSONObject(0).getString("MainTitle");
            fifthBirthTxt = page5.getJSONObject(0).getString("SubTitle1");
            fifthMrCbxTxt = page5.getJSONObject(0).getString("ButtonText1_1");
            fifthMissCbxTxt = page5.getJSONObject(0).getString("ButtonText1_2");
            fifthAgeAboveSpnTxt = page5.getJSONObject(0).getString("ButtonText1_3");
            fifthAgeTxt = page5.getJSONObject(0).getString("SubTitle2");
            fifthMonthTxt = page5.getJSONObject(0).getString("ButtonText2_1");
            fifthDayTxt = page5.getJSONObject(0).getString("ButtonText2_2");
            fifthAgeBelowSpnTxt = page5.getJSONObject(0).getString("ButtonText2_3");
            fifthCheckTxt = page5.getJSONObject(0).getString("CheckText");
            fifthBindinggift_1 = page5.getJSONObject(0).getString("TextBox_Placeholder1");
            fifthBindinggift_2 = page5.getJSONObject(0).getString("TextBox_Placeholder2");
            fifthPrivacyPermission_1 = page5.getJSONObject(0).getString("ButtonText3_1");
            fifthPrivacyPermission_2 = page5.getJSONObject(0).getString("ButtonText3_2");
            fifthPrivacyPermission_3 = page5.getJSONObject(0).getString("ButtonText3_3");
            fifthPrivacyPermission_4 = page5.getJSONObject(0).getString("ButtonText3_4");
            fifthPrivacyPermission_5 = page5.getJSONObject(0).getString("ButtonText3_5");

            sixthContentTitle = page6.getJSONObject(0).getString("BigTitle");

            sixthCaptionTxt_1 = page6.getJSONObject(0).getString("MainTitle");
            sixthCaptionTxt_2 = page6.getJSONObject(0).getString("SubTitle1");
            sixthLineTxt = page6.getJSONObject(0).getString("SubTitle2");
            sixthGiftTxt = page6.getJSONObject(0).getString("ButtonText1");
            sixthCopyBtn = page6.getJSONObject(0).getString("ButtonText2");

            // bindready was set by the CheckBinded reply that requested this data, so it already
            // reflects the binding state here.
            if (bindready)
                CommunicationView();
            else
                BindingView(NPToolListVIPType.VIP_BINDING);

        } catch (Exception e) {
            Log.i("VIPClient", e.toString());
        }
    }

    /**
     * Writes str to the clipboard, then reads it back through copyFromClipboard. It toasts
     * copy_err if nothing came back and copy_success otherwise.
     */
    private void copyToClipboard(String label, String str) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mAct
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(str);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mAct
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, str);
            clipboard.setPrimaryClip(clip);
        }

        if (copyFromClipboard().length() == 0)
            mAct.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(
                            mAct,
                            NPUtil.getStringFromXml(mAct, "copy_err"),
                            Toast.LENGTH_LONG).show();
                }
            });
        else
        mAct.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(
                        mAct,
                        NPUtil.getStringFromXml(mAct, "copy_success"),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns the clipboard text as a plain string; copyToClipboard uses it only to test whether
     * anything was stored.
     */
    private String copyFromClipboard() {
        String s;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mAct
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < clipboard.getPrimaryClip().getItemCount(); i++)
                sb.append(clipboard.getPrimaryClip().getItemAt(i).getText());
            s = sb.toString();
        } else {
            ClipboardManager clipboard = (ClipboardManager) mAct
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            s = clipboard.getText().toString();
        }
        return s;
    }

    /**
     * Appends to the shared list field and returns that same list, so one call per age range
     * builds one growing list. A range starting at "0" shows its upper bound plus the below text,
     * and any other one ending at "255" shows its lower bound plus the above text. Any other range
     * shows "from - to"; for example "18" and "24" give "18 - 24".
     */
    private ArrayList<String> getData(String AgeFrom, String Ageto) {
        if (AgeFrom.equals("0"))
            list.add(Ageto + fifthAgeBelowSpnTxt);
        else if (Ageto.equals("255"))
            list.add(AgeFrom + fifthAgeAboveSpnTxt);
        if (!AgeFrom.equals("0") && !Ageto.equals("255"))
            list.add(AgeFrom + " - " + Ageto);

        return list;

    }

    /**
     * Receives window events: code 899 when the panel should close, either after the gift step or
     * after flow 1's final check, and code 0 from the back button before the gift step.
     */
    public interface OnBindingWindowsStateListener {
        void onEvent(int code, String message);
    }

}
