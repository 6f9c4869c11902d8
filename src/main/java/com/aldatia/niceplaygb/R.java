package com.aldatia.niceplaygb;

public final class R {
    public static final class drawable {
        public static final int iap_progress_round = 2130837662;
        public static final int rolling0001 = 2130837718;
        public static final int rolling0002 = 2130837719;
        public static final int rolling0003 = 2130837720;
        public static final int rolling0004 = 2130837721;
        public static final int rolling0005 = 2130837722;
        public static final int rolling0006 = 2130837723;
        public static final int rolling0007 = 2130837724;
        public static final int rolling0008 = 2130837725;
        public static final int rolling0009 = 2130837726;
        public static final int rolling0010 = 2130837727;
        public static final int rolling0011 = 2130837728;
        public static final int rolling0012 = 2130837729;
        public static final int rolling0013 = 2130837730;
        public static final int rolling0014 = 2130837731;
        public static final int rolling0015 = 2130837732;
        public static final int rolling0016 = 2130837733;
        public static final int rolling0017 = 2130837734;
        public static final int rolling0018 = 2130837735;
        public static final int rolling0019 = 2130837736;
        public static final int rolling0020 = 2130837737;
    }

    public static final class id {
        public static final int LinearLayout2 = 2131361973;
        public static final int btn_confirm = 2131361972;
        public static final int buy_item_bt = 2131361966;
        public static final int check_billing_support_bt = 2131361965;
        public static final int check_purchase_data_bt = 2131361967;
        public static final int data_tv = 2131361968;
        public static final int dialogBackground = 2131361970;
        public static final int id_tv_loadingmsg = 2131361975;
        public static final int loadingImageView = 2131361974;
        public static final int test_gas_bt = 2131361964;
        public static final int test_iab_bt = 2131361963;
        public static final int text_content = 2131361971;
    }

    public static final class layout {
        public static final int activity_main = 2130903067;
        public static final int activity_nice_play_gbilling_by_aidl__v3 = 2130903068;
        public static final int custom_dialog = 2130903070;
        public static final int custom_progressdialog = 2130903071;
    }

    public static final class style {
        public static final int CustomDialog = 2131231115;
        public static final int CustomProgressDialog = 2131231116;
    }
}
