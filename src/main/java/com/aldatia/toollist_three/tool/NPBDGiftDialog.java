/*
 * Builds a birthday-gift dialog entirely in code. The dialog is dimmed, has no title, keeps a
 * fixed size, and shows a greeting, a gift code with a copy button, two info lines and a tick box
 * for not showing it again this month. The constructor must run processBundle for the texts and
 * StartCount for the banner sides before initMainUI, because initMainUI reads both to size and
 * fill every view. isRemindMonth is shared by the tick-box listener and the close button. Closing
 * with the box ticked stores the current year and month through LocalData. An HTTP client's
 * listener dismisses the progress dialog, then either rebuilds the UI after a successful
 * CheckBirthdaySerial reply or shows the reply message as a toast.
 */
package com.aldatia.toollist_three.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;
import com.aldatia.vip_three.NPVIPProgressDialog;

import java.util.Calendar;

/**
 * Every view is created and laid out in code from pixel sizes based on bannershortside and
 * bannerlongside, with no layout XML. The sizes are fixed when the dialog is built.
 */
public class NPBDGiftDialog extends Dialog {
    /**
     * Orientation codes compared against the orientation field when placing the gift title and
     * copy button. These fields are public static and not final, so other code can reassign them.
     */
    public static int NP_LANDSCAPE_ORIENTATION = 2;
    public static int NP_PORTRAIT_ORIENTATION = 1;
    /**
     * Used only by the one-argument constructor, so by default the dialog is laid out for
     * landscape.
     */
    private static int DefaultScreenOrientation = NP_LANDSCAPE_ORIENTATION;
    /**
     * Stored from the constructor argument and may be null.
     */
    private OnBDGiftListener mlistener = null;
    private Activity mAct;
    private NPVIPHttpClient npvipHttpClient = null;
    private NPVIPProgressDialog vipProgressDialog = null;
    /**
     * True means the tick box is unticked. The tick-box listener flips it, initMainUI reads it to
     * pick the box image, and the close button saves the year and month only when it is false.
     */
    private boolean isRemindMonth = true;
    private boolean isLoading = false;
    private int orientation = -1;
    /**
     * Set to 9 by every constructor except the full one. Inside the HTTP listener the name is
     * shadowed by the callback's own type parameter.
     */
    private int type = 0;
    private String vipTitle = "";
    private boolean isTestState = false;
    /**
     * The dialog's width and height in pixels. They stay at -1 until StartCount fills them, which
     * is why the constructor checks that both are positive before applying them to the window.
     */
    private int vip_dialog_Height = -1;
    private int vip_dialog_Width = -1;
    /**
     * The short and long sides returned by NPResolutionCounter, independent of orientation. Almost
     * every size, margin and text height in the layout is an integer fraction of these.
     */
    private int bannershortside = -1;
    private int bannerlongside = -1;
    private String BirthdayText1 = "";
    private String BirthdayText2 = "";
    private String GiftTitle = "";
    private String BirthdayText4 = "";
    private String BirthdayText5 = "";
    private String copy = "";
    private String Gift = "";
    private String Checknotshow = "";
    private String GiftName = "";

    private float titleTextHeight = 0;
    private float qTextHeight = 0;
    private float btnTextHeight = 0;

    private RelativeLayout baseRelativeLayout = null;//dialog final layout
    private LinearLayout baseLinearLayout = null;//dialog content layout
    private RelativeLayout baseContentRelativeLayout = null;//dialog base content layout

    /**
     * Replaced on every UI build. The tick-box listener reads this field rather than a captured
     * local, so after a rebuild it updates the image that is showing.
     */
    private ImageView checkBoxImage = null;

    /**
     * Gets a numeric code and a message. The constructor stores the implementation in mlistener.
     */
    public interface OnBDGiftListener {
        public void onEvent(int code, String Message);
    }

    /**
     * Uses an empty Bundle, so every text falls back to its default in processBundle. Test mode is
     * off, orientation is the default (landscape), the theme is Holo Light and there is no
     * listener.
     */
    public NPBDGiftDialog(@NonNull Activity act) {
        this(act, false, new Bundle(), DefaultScreenOrientation, android.R.style.Theme_Holo_Light, null);
    }

    /**
     * Same defaults as the one-argument constructor, but with the caller's orientation and
     * listener.
     */
    public NPBDGiftDialog(@NonNull Activity act, int screenOrientation, OnBDGiftListener onBDGiftListener) {
        this(act, false, new Bundle(), screenOrientation, android.R.style.Theme_Holo_Light, onBDGiftListener);
    }

    public NPBDGiftDialog(@NonNull Activity act, boolean isTest, Bundle dataBundle, int screenOrientation, int style, OnBDGiftListener onBDGiftListener) {
        // Delegates with type fixed at 9.
        this(act, 9, isTest, dataBundle, screenOrientation, style, onBDGiftListener);
    }

    /**
     * The order of steps matters. Texts and sizes are prepared first because initMainUI reads
     * them. The window attributes are applied after the content is set. The HTTP client is created
     * last.
     */
    public NPBDGiftDialog(@NonNull Activity act, int type, boolean isTest, Bundle dataBundle, int screenOrientation, int style, OnBDGiftListener onBDGiftListener) {
        super(act, style);
        this.type = type;
        this.mAct = act;
        this.orientation = screenOrientation;
        this.isTestState = isTest;
        this.mlistener = onBDGiftListener;
        // Must come before initMainUI, which puts these texts into its TextViews.
        processBundle(dataBundle);
        // Must come before initMainUI and before the window sizing below, since both read the
        // banner sides and dialog dimensions computed here.
        StartCount();
        // Android requires window features to be requested before content is added, and initMainUI
        // calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除標題
        setCanceledOnTouchOutside(false);
        initMainUI();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // If StartCount left either size at -1, the window keeps the size the theme gives it.
        if (vip_dialog_Width > 0 && vip_dialog_Height > 0) {
            params.width = vip_dialog_Width;
            params.height = vip_dialog_Height;
        }
        params.gravity = Gravity.CENTER;
        // The dim amount takes effect together with FLAG_DIM_BEHIND, added two lines below.
        params.dimAmount = 0.4f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//dim the content behind the dialog
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        createBDGiftHttpClient();
    }

    /**
     * Reuses an existing client if there is one and always installs a new listener. Calling this
     * again replaces the old listener instead of adding a second one.
     */
    private void createBDGiftHttpClient() {
        Log.e("", "createVIPHttpClient");
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(final int Code, final String Message, String jsonData, int type) {

                Log.e("NPVIPLog", "Code = " + Code);
                // Any pending progress dialog is closed first, whatever the result code.
                if (vipProgressDialog != null && vipProgressDialog.isShowing()) {
                    vipProgressDialog.dismiss();
                }
                switch (Code) {
                    // Code 1 is the only success path. Here type is the callback parameter, not
                    // the field. For a CheckBirthdaySerial reply the whole view tree is rebuilt
                    // and set again, and isRemindMonth carries over. Other successful command
                    // types do nothing.
                    case 1:
                        if (type == NPVIPCommandType.CheckBirthdaySerial.getIntValue()) {
                            initMainUI();
                        }
                        break;
                    default:
                        // Posted to the UI thread so the toast works whichever thread delivers the
                        // callback.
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
     * Bundle.getString with a default returns that default when the key is missing or its value is
     * null. An empty bundle therefore yields every default text, and an empty string that is
     * actually stored is kept as-is.
     */
    private void processBundle(Bundle dataBundle) {
        BirthdayText1 = dataBundle.getString("BirthdayText1", "XXXGAMEHUB祝您生日快樂~!");
        BirthdayText2 = dataBundle.getString("BirthdayText2", "GAMEHUB準備了生日禮物：");
        GiftTitle = dataBundle.getString("GiftTitle", "生日禮物序號：");
        BirthdayText4 = dataBundle.getString("BirthdayText4", "一個序號只能兌換一次。");
        BirthdayText5 = dataBundle.getString("BirthdayText5", "這是您的專屬禮物請不要提供給別人喔");
        copy = dataBundle.getString("copy", "拷貝");
        Gift = dataBundle.getString("Gift", "xxxxxxxxxx");
        Checknotshow = dataBundle.getString("Checknotshow", "已兌換獎勵了，本月不再顯示");
        GiftName = dataBundle.getString("GiftName", "TEST123456789");

    }

    /**
     * Always passes the longer screen side first, then maps the returned short and long banner
     * sides back onto width and height. For example, a 1920x1080 landscape screen sends (1920,
     * 1080) and gets width = bannerlongside, height = bannershortside. A 1080x1920 portrait screen
     * sends the same pair but gets width = bannershortside.
     */
    private void StartCount() {
        DisplayMetrics metrics = new DisplayMetrics();
        mAct.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics != null) {
            int ScreenHeight = metrics.heightPixels;
            int ScreenWidth = metrics.widthPixels;
            Bundle ratioBundle;
            if (ScreenHeight > ScreenWidth) {
                ratioBundle = NPResolutionCounter.countbannerratio("", ScreenHeight, ScreenWidth);
            } else {
                ratioBundle = NPResolutionCounter.countbannerratio("", ScreenWidth, ScreenHeight);
            }
            // Bundle.getInt returns 0 when the key is absent, which would make the dialog sizes 0
            // and make the constructor skip resizing the window.
            bannershortside = ratioBundle.getInt("bannershortside");
            bannerlongside = ratioBundle.getInt("bannerlongside");
            Log.d("vip", "bannershortside = " + bannershortside + " , bannerlongside = " + bannerlongside);
            //先抓到系統螢幕尺寸後，設定出來會有長短邊，然後運用直橫式算長寬，確定長短邊塞入正確位置
            if (ScreenHeight > ScreenWidth) {
                vip_dialog_Width = bannershortside;
                vip_dialog_Height = bannerlongside;
            } else {
                vip_dialog_Width = bannerlongside;
                vip_dialog_Height = bannershortside;
            }
        }
    }

    /**
     * Throws away and rebuilds the whole view tree on each call, resetting the layout fields. The
     * final setContentView swaps the new tree in, so it is also used to refresh the dialog after a
     * successful server reply.
     */
    private void initMainUI() {
        // Used only as sample text when adjustTvTextHeightSize fits text heights. The text that is
        // actually displayed comes from the bundle.
        vipTitle = " 安安你好";

        baseRelativeLayout = null;
        baseRelativeLayout = new RelativeLayout(mAct);
        RelativeLayout.LayoutParams baseRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        baseRelativeLayout.setLayoutParams(baseRelativeLayoutParams);

        baseLinearLayout = null;
        baseLinearLayout = new LinearLayout(mAct);
        // The root fills the window while this column takes the exact dialog size and stays
        // centered, so the background image covers only the dialog area.
        RelativeLayout.LayoutParams baseLinearLayoutParams = new RelativeLayout.LayoutParams(vip_dialog_Width, vip_dialog_Height);
        baseLinearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        baseLinearLayout.setLayoutParams(baseLinearLayoutParams);
        baseLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseLinearLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "birthgift_bg_land"));
        baseRelativeLayout.addView(baseLinearLayout);

        //closebtn
        RelativeLayout titleLayout = new RelativeLayout(mAct);
        // Integer arithmetic; for example, with bannershortside = 660 the title bar is 660*2/11 =
        // 120 px tall with a 22 px bottom margin.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannershortside * 2 / 11);
        titleLayoutParams.setMargins(0, 0, 0, bannershortside / 30);
        titleLayout.setLayoutParams(titleLayoutParams);
        baseLinearLayout.addView(titleLayout);

        ImageButton vip_clearBtn = new ImageButton(mAct);
        // A square button; with bannershortside = 660 it is 660/14 = 47 px per side, since the
        // fraction is truncated.
        RelativeLayout.LayoutParams vip_clearBtnParams = new RelativeLayout.LayoutParams(bannershortside / 14, bannershortside / 14);
        vip_clearBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vip_clearBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        vip_clearBtnParams.setMargins(0, 0, bannershortside / 80, 0);
        vip_clearBtn.setLayoutParams(vip_clearBtnParams);
        vip_clearBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_clear"));
        titleLayout.addView(vip_clearBtn);
        vip_clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the box is ticked, the stored birth year and month are cleared and the
                // current year and month are saved as strings. Calendar.MONTH counts from 0, so
                // the increment turns March (2) into "3".
                if(!isRemindMonth) {
                    Calendar c = Calendar.getInstance();

                    int mYear = c.get(Calendar.YEAR); // 获取当前年份
                    int mMonth = c.get(Calendar.MONTH);// 获取当前月份
                    mMonth++;
                    LocalData.clearBirthYear(mAct);
                    LocalData.clearBirthMonth(mAct);

                    LocalData.saveBirthGiftYear(mAct, Integer.toString(mYear));
                    LocalData.saveBirthGiftMonth(mAct, Integer.toString(mMonth));
                }
                // Dismisses whether or not anything was saved.
                dismiss();
            }
        });
        baseContentRelativeLayout = null;
        baseContentRelativeLayout = new RelativeLayout(mAct);
        LinearLayout.LayoutParams baseContentParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the content area take all the height left below the title bar.
        baseContentParams.weight = 1;
        baseContentRelativeLayout.setLayoutParams(baseContentParams);
        baseLinearLayout.addView(baseContentRelativeLayout);
        baseContentRelativeLayout.addView(vipFirstPageContent());
        setContentView(baseRelativeLayout);
    }


    /**
     * Builds the content column: greeting, gift-code row, two info lines, then the tick-box row.
     * Returns it for initMainUI to attach. Several listeners it creates write to the dialog's
     * fields.
     */
    private ViewGroup vipFirstPageContent() {
        LinearLayout vipContentLinearLayout = new LinearLayout(mAct);
        RelativeLayout.LayoutParams vipContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vipContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vipContentLinearLayout.setLayoutParams(vipContentParams);
        vipContentLinearLayout.setOrientation(LinearLayout.VERTICAL);

        //linearlayout
        LinearLayout contentLinearLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams contentLinearLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLinearLayoutParams.weight = 1;
        contentLinearLayout.setLayoutParams(contentLinearLayoutParams);
        contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        vipContentLinearLayout.addView(contentLinearLayout);

        //Title Text
        TextView contentTV = new TextView(mAct);
        LinearLayout.LayoutParams contentTVParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentTVParams.setMargins(0, bannershortside / 40, 0, bannershortside / 50);
        contentTV.setLayoutParams(contentTVParams);
        contentTVParams.gravity = Gravity.CENTER;
        contentTV.setGravity(Gravity.CENTER);
        // The first text sits on its own line, and the second text runs straight into the gift
        // name with no separator.
        contentTV.setText(BirthdayText1 + "\n" + BirthdayText2 + GiftName);
        contentTV.setTextColor(Color.parseColor("#000000"));
        // The size of 55 is provisional. It is replaced below by a pixel height fitted to
        // bannershortside/14, and that same height is reused for the gift code and gift title so
        // all three match.
        contentTV.setTextSize(55);
        contentTV.setTypeface(Typeface.DEFAULT_BOLD);

        float contentTitleHeight = NPToolUtils.adjustTvTextHeightSize(contentTV, bannershortside / 14, vipTitle);
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTitleHeight);
        contentLinearLayout.addView(contentTV);

        //gift layout
        RelativeLayout giftLayout = new RelativeLayout(mAct);
        // The gift row gets a fixed height of an eighth of the short side, e.g. 82 px when
        // bannershortside is 660.
        LinearLayout.LayoutParams giftLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannershortside / 8);
        giftLayout.setLayoutParams(giftLayoutParams);
        contentLinearLayout.addView(giftLayout);

        //FrameLayout
        FrameLayout giftFrameLayout = new FrameLayout(mAct);
        //要設定FrameLayout一個ID，才能用addRule對齊
        giftFrameLayout.setId(View.generateViewId());
        giftFrameLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_btn"));
        RelativeLayout.LayoutParams giftFrameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        giftFrameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        giftFrameLayout.setLayoutParams(giftFrameLayoutParams);
        giftLayout.addView(giftFrameLayout);

        //giftTextView
        final TextView giftTextView = new TextView(mAct);
        // Not focusable, so the code can only be shown and copied, not edited.
        giftTextView.setFocusable(false);
        giftTextView.setFocusableInTouchMode(false);//不能更改
        giftTextView.setTextColor(Color.parseColor("#2E2E2E"));
        giftTextView.setBackground(null);
        FrameLayout.LayoutParams giftTextViewParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        giftTextViewParams.gravity = Gravity.CENTER;
        giftTextViewParams.setMargins(bannershortside / 60, 0, bannershortside / 60, 0);
        giftTextView.setLayoutParams(giftTextViewParams);
        // Single line, so a long code stays on one line inside the framed background.
        giftTextView.setSingleLine(true);
        giftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTitleHeight);
        giftTextView.setText(Gift);
        giftFrameLayout.addView(giftTextView);
        //gift text Tittle
        TextView giftTV = new TextView(mAct);
        giftTV.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams giftTVParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // In landscape the title sits left of the code box and is vertically centered. In portrait
        // it sits above the box, aligned to its left edge. Any other orientation value adds no
        // rule, so the title lands at the row's top-left.
        if (orientation == NP_LANDSCAPE_ORIENTATION) {
            giftTVParams.addRule(RelativeLayout.LEFT_OF, giftFrameLayout.getId());
            giftTVParams.addRule(RelativeLayout.CENTER_VERTICAL);
            giftTVParams.setMargins(0, 0, bannershortside / 60, 0);
        } else if (orientation == NP_PORTRAIT_ORIENTATION) {
            giftTVParams.setMargins(0, 0, 0, bannershortside / 60);
            giftTVParams.addRule(RelativeLayout.ABOVE, giftFrameLayout.getId());
            giftTVParams.addRule(RelativeLayout.ALIGN_LEFT, giftFrameLayout.getId());
        }
        giftTV.setLayoutParams(giftTVParams);
        giftTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTitleHeight);
        giftTV.setText(GiftTitle);
        giftLayout.addView(giftTV);

        //拷貝按鈕
        Button giftcopyBT = new Button(mAct);
        // Width comes from the long side and height from the short side, e.g. 1280/11 = 116 px by
        // 660/10 = 66 px.
        RelativeLayout.LayoutParams giftcopyBTParams = new RelativeLayout.LayoutParams(bannerlongside / 11, bannershortside / 10);
        if (orientation == NP_LANDSCAPE_ORIENTATION) {
            giftcopyBTParams.addRule(RelativeLayout.RIGHT_OF, giftFrameLayout.getId());
            giftcopyBTParams.addRule(RelativeLayout.CENTER_VERTICAL);
            giftcopyBTParams.setMargins(bannershortside / 60, 0, bannershortside / 60, 0);
        } else if (orientation == NP_PORTRAIT_ORIENTATION) {
            giftcopyBTParams.setMargins(0, 0, 0, bannershortside / 60);
            giftcopyBTParams.addRule(RelativeLayout.RIGHT_OF, giftFrameLayout.getId());
        }
        // These margins apply in every orientation and replace whatever margins the branch above
        // set.
        giftcopyBTParams.setMargins(bannershortside / 90, 0, bannershortside / 60, 0);
        giftcopyBT.setLayoutParams(giftcopyBTParams);
        giftcopyBT.setPadding(0, 0, 0, 0);
        giftcopyBT.setTextSize(42);
        giftcopyBT.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "btn_click_vip")));
        // As with the title, the provisional size is replaced with a height fitted to
        // bannershortside/16.
        float birthdayBTHeight = NPToolUtils.adjustTvTextHeightSize(giftcopyBT, bannershortside / 16, vipTitle);
        giftcopyBT.setTextSize(TypedValue.COMPLEX_UNIT_PX, birthdayBTHeight);
        giftcopyBT.setTextColor(Color.WHITE);

        giftcopyBT.setText(copy);
        giftcopyBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only when the shown code is not empty. An empty code makes the click do
                // nothing.
                if (giftTextView.getText().toString().compareTo("") == 0 || giftTextView.getText().toString().length() == 0) {
                } else {
                    copyToClipboard("GiftCopy", giftTextView.getText().toString());
                }
            }
        });
        giftLayout.addView(giftcopyBT);


        //preget information title layout
        LinearLayout LineinfLinearLayout = new LinearLayout(mAct);
        LineinfLinearLayout.setId(View.generateViewId());
        LinearLayout.LayoutParams pregiftLinearLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pregiftLinearLayoutParams.setMargins(0, bannershortside / 90, 0, bannershortside / 90);
        pregiftLinearLayoutParams.gravity = Gravity.CENTER;
        LineinfLinearLayout.setLayoutParams(pregiftLinearLayoutParams);
        contentLinearLayout.addView(LineinfLinearLayout);

        TextView LineinfTV = new TextView(mAct);
        LinearLayout.LayoutParams LineinfTVParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LineinfTVParams.setMargins(bannershortside / 120, bannershortside / 90, bannershortside / 120, bannershortside / 60);
        LineinfTV.setLayoutParams(LineinfTVParams);
        LineinfTV.setGravity(Gravity.CENTER);
        LineinfTVParams.gravity = Gravity.CENTER;
        LineinfTV.setText(BirthdayText4 + "\n" + BirthdayText5);
        LineinfTV.setTextColor(Color.parseColor("#000000"));
        LineinfTV.setTextSize(45);
        // Fitted to bannershortside/14, the same target as the greeting, after a provisional size
        // of 45.
        float pregiftTitleHeight = NPToolUtils.adjustTvTextHeightSize(LineinfTV, bannershortside / 14, vipTitle);
        LineinfTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, pregiftTitleHeight);
        LineinfTV.setTypeface(Typeface.DEFAULT_BOLD);
        LineinfLinearLayout.addView(LineinfTV);

        //check box layout
        LinearLayout checkLinearLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams checkLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannershortside / 8);
        checkLinearLayout.setLayoutParams(checkLinearLayoutParams);
        checkLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        checkLinearLayout.setGravity(Gravity.CENTER);
        checkLinearLayoutParams.gravity = Gravity.CENTER;
        checkLinearLayout.setClickable(true);
        // The whole row is the touch target. Each tap swaps the image and flips isRemindMonth, and
        // nothing is saved until the close button is pressed.
        checkLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isRemindMonth) {
                    checkBoxImage.setImageDrawable(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "vipcheckbox_tick")));
                    isRemindMonth = false;
                } else {
                    checkBoxImage.setImageDrawable(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "vipcheckbox")));
                    isRemindMonth = true;
                }
            }
        });
        contentLinearLayout.addView(checkLinearLayout);

        checkBoxImage = null;
        checkBoxImage = new ImageView(mAct);
        // A fresh tick image shows isRemindMonth, so a rebuild keeps the user's tick.
        checkBoxImage.setImageDrawable(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, isRemindMonth ? "vipcheckbox" : "vipcheckbox_tick")));
        checkBoxImage.setLayoutParams(new LinearLayout.LayoutParams(bannershortside / 15, bannershortside / 15));
        checkLinearLayout.addView(checkBoxImage);

        TextView checkBoxText = new TextView(mAct);
        LinearLayout.LayoutParams checkBoxTextParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        checkBoxTextParams.setMargins(bannershortside / 40, 0, 0, 0);
        checkBoxText.setLayoutParams(checkBoxTextParams);
        // Fitted to bannershortside/12 using the sample title, before the real text is set.
        float checkBoxTextHeight = NPToolUtils.adjustTvTextHeightSize(checkBoxText, bannershortside / 12, vipTitle);
        checkBoxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkBoxTextHeight);
        checkBoxText.setTextColor(Color.parseColor("#2E2E2E"));
        checkBoxText.setGravity(Gravity.CENTER);
        checkBoxTextParams.gravity = Gravity.CENTER;
        checkBoxText.setTypeface(Typeface.DEFAULT_BOLD);
        checkBoxText.setText(Checknotshow);
        checkLinearLayout.addView(checkBoxText);


        return vipContentLinearLayout;
    }

    //copy string to ClipBoard
    @SuppressLint("NewApi")
    private void copyToClipboard(String label, String text) {

        // Writes the text through the legacy text clipboard below Honeycomb, and otherwise as a
        // labeled plain-text ClipData. It then reads the clipboard back with copyFromClipboard and
        // shows the copy_err or copy_success string resource depending on whether the read-back
        // text is empty.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            //noinspection deprecation
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        }
        // Success is judged by what can be read back, not by whether the write call returned
        // normally.
        if (copyFromClipboard().length() == 0) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "copy_err"), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "copy_success"), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    //copy string from ClipBoard
    private String copyFromClipboard() {
        // Starts empty and returns whatever text is read back. One branch joins the text of every
        // item of the primary clip in order, and the other takes the clipboard's single text
        // value.
        String text = "";
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuffer stringBuffer = new StringBuffer();
            // Calls getPrimaryClip again on every pass and appends each item's text in index
            // order. getText on an item can return null, and StringBuffer appends a null as the
            // text "null".
            for (int i = 0; i < clipboard.getPrimaryClip().getItemCount(); i++) {
                stringBuffer.append(clipboard.getPrimaryClip().getItemAt(i).getText());
            }
            text = stringBuffer.toString();
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            text = clipboard.getText().toString();
        }
        return text;
    }

}
