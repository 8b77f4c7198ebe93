/*
 * Loads the app's feature flags, account-type lists, splash type and ROM login mode once and
 * serves them from one lazily created shared instance. `init` first fills every field from Android
 * resources in `initRes`. Only when the `ConfigStore` flag "isChange" is true does it then
 * override the ROM type, the login, register and retrieve type arrays, the splash type and
 * login-to-home from stored values. Most methods are plain getters, while the register and ROM
 * queries derive answers from `typeRegister` and `romLoginType`. `isRegisterHaveEmail` is the only
 * flag `init` never loads; it changes only through its setter.
 */
package com.gartera.config;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.lordara.base.utils.StringUtils;
import com.lordara.base.utils.SystemPropertyUtils;
import com.gartera.sdk.R;
import com.gartera.util.JsonUtil;
import com.gartera.util.store.ConfigStore;

public class AppConfig4 {

    /**
     * Created on the first `getInstance` call and reused afterwards.
     */
    private static AppConfig4 instance;

    /**
     * Holds one of the `SPLASH_TYPE_*` codes; `isHave18Restricted` reads it.
     */
    private int typeSplash = -1; // 启动页类型

    private boolean isHavePackage = true;
    private boolean isHaveLock = true;
    private boolean isFree;
    private boolean isLoginToHome = true;
    private boolean isPackagePurchaseOfQR = true;
    // 系统自带
    private boolean isUserSystemTypeface = false;
    private boolean mIsChangeStatusBar;

    private boolean isHideInvitationCodeView;

    private boolean isRegisterHaveEmail = true;
    private String registerEmailExcludeAreas = "";

    /**
     * Compared against the `ROM_TYPE_*` codes; any value other than 1 or 2 means no ROM login.
     */
    private int romLoginType;
    /**
     * These three arrays hold `ACCOUNT_TYPE_*` codes and stay null until `init` runs.
     */
    private int[] typeLogin;
    private int[] typeRegister;
    private int[] typeRetrieve;

    private boolean searchByT9;
    private int T9Type = T9_TYPE_ENGLISH;

    private boolean isGarteraSdk = false;
    private boolean isHaveBoot = false;
    private boolean isHaveStartReceiver = false;

    private boolean areaCodeByDialog = true;

    private boolean isForceBindPhone = false;
    private boolean isHappyHome;

    private String defaultInvitationCode = null;

    private boolean isShowQrcodePay = false;

    private boolean isHomeShowServerImage;
    private boolean isZTE;
    private boolean isShowLoginQrCode;

    private boolean isVr = false;

    private String padTvAction = "";
    private String padUnlockAction = "";

    private boolean isPad = false;
    private boolean isShowPackagePrompt;
    // 设备授权
    private boolean isShowLicense;
    private boolean isCanPassLicense;

    /*
     * 启动页配置
     */
    //默认
    public static final int SPLASH_TYPE_DEFAULT = -1;
    //启动图标
    public static final int SPLASH_TYPE_ICON = 1;
    //全屏图片
    public static final int SPLASH_TYPE_IMAGE = 2;

    // 18禁
    public static final int SPLASH_TYPE_18 = 3;
    //正在加载
    public static final int SPLASH_TYPE_LOADING = 4;
    public static final int SPLASH_TYPE_GARTERA = 0;


    /*
     * rom 登录配置
     */
    // 无 rom 登录
    public static final int ROM_TYPE_NONE = 0;
    public static final int ROM_TYPE_OLD = 1;
    public static final int ROM_TYPE_NEW = 2;

    /*
     * 账号类型配置
     */
    // 无
    public static final int ACCOUNT_TYPE_NONE = 0;
    // 手机号注册
    public static final int ACCOUNT_TYPE_PHONE = 1;
    // 邮箱注册
    public static final int ACCOUNT_TYPE_EMAIL = 2;
    // 第三方登录注册
    public static final int ACCOUNT_TYPE_OTHER = 3;
    // 扫码登录注册
    public static final int ACCOUNT_TYPE_QRCODE = 4;
    // 自动注册登录
    public static final int ACCOUNT_TYPE_AUTO = 5;

    // 手机号免验证码注册登录
    public static final int ACCOUNT_TYPE_PHONE_NOCODE = 6;
    /*
     * 输入法
     */
    // 英文
    public static final int T9_TYPE_ENGLISH = 0;
    // 韩文
    public static final int T9_TYPE_KR = 1;

    private AppConfig4() {
    }

    /**
     * `synchronized` keeps two threads from creating separate instances, but `init` is not called
     * here, so the array getters return null until someone calls `init`.
     */
    public static synchronized AppConfig4 getInstance() {
        if (instance == null) {
            instance = new AppConfig4();
        }
        return instance;
    }

    /**
     * Resources are read first so that stored values applied by `initSp` can override them;
     * without "isChange" the resource values stand.
     */
    public void init(Context context) {
        initRes(context);

        ConfigStore configStore = new ConfigStore();
        boolean isChange = configStore.getBoolean("isChange");
        if (isChange) {
            initSp(configStore);
        }
    }

    private void initRes(Context context) {
        Resources resources = context.getResources();

        typeLogin = resources.getIntArray(R.array.type_array_login);
        typeRegister = resources.getIntArray(R.array.type_array_register);
        typeRetrieve = resources.getIntArray(R.array.type_array_password);

        isHaveLock = resources.getBoolean(R.bool.is_have_lock);
        isLoginToHome = resources.getBoolean(R.bool.is_login_to_home);
        isFree = resources.getBoolean(R.bool.isFree);

        isHavePackage = resources.getBoolean(R.bool.is_have_package);
        mIsChangeStatusBar = resources.getBoolean(R.bool.is_can_change_status);

        isHideInvitationCodeView = resources.getBoolean(R.bool.is_hide_invitation_code_view);
        isPackagePurchaseOfQR = resources.getBoolean(R.bool.is_package_purchase_of_qr);

        isUserSystemTypeface = resources.getBoolean(R.bool.is_user_system_typeface);
        registerEmailExcludeAreas = resources.getString(R.string.register_email_exclude_areas);
        romLoginType = resources.getInteger(R.integer.rom_login_type);

        searchByT9 = resources.getBoolean(R.bool.is_search_byT9);
        T9Type = resources.getInteger(R.integer.T9_language_type);

        isGarteraSdk = resources.getBoolean(R.bool.is_gartera_sdk);
        isHaveBoot = resources.getBoolean(R.bool.is_have_boot);
        isHaveStartReceiver = resources.getBoolean(R.bool.is_have_start_receiver);

        areaCodeByDialog = resources.getBoolean(R.bool.area_code_by_dialog);
        isForceBindPhone = resources.getBoolean(R.bool.is_force_bind_phone);

        typeSplash = resources.getInteger(R.integer.type_splash);
        defaultInvitationCode = resources.getString(R.string.invitation_code_default);

        isShowQrcodePay = resources.getBoolean(R.bool.is_show_qrcode_pay);
        isHappyHome = resources.getBoolean(R.bool.is_happy_home);
        isVr = resources.getBoolean(R.bool.is_vr);
        padTvAction = resources.getString(R.string.pad_tv_action);
        padUnlockAction = resources.getString(R.string.pad_unlock_action);
        //是否是平板
        isPad = resources.getBoolean(R.bool.is_pad);

        isShowLoginQrCode = resources.getBoolean(R.bool.is_show_login_qr_code);

        isShowPackagePrompt = resources.getBoolean(R.bool.is_show_package_prompt);
        isShowLicense = resources.getBoolean(R.bool.is_show_license);
        isCanPassLicense = resources.getBoolean(R.bool.is_can_pass_license);
        // An empty platform value is checked before `contains`, so it yields false rather than a
        // match.
        String boardPlatform = SystemPropertyUtils.get("ro.board.platform");
        isZTE = !StringUtils.isEmpty(boardPlatform) && boardPlatform.contains("zx");
        isHomeShowServerImage = resources.getBoolean(R.bool.is_home_show_server_image);

        // Logs the whole configuration as JSON through `toString`.
        Log.v("AppConfig", toString());
    }

    public boolean isHomeShowServerImage() {
        return isHomeShowServerImage;
    }

    public boolean isZTE() {
        return isZTE;
    }

    public boolean isShowLoginQrCode() {
        return isShowLoginQrCode;
    }

    public String getPadUnlockAction() {
        return padUnlockAction;
    }

    public boolean isPad() {
        return isPad;
    }

    public String getPadTvAction() {
        return padTvAction;
    }

    /**
     * An empty value and the literal text "null" both count as no code, so a resource string
     * "null" returns false.
     */
    public boolean isHaveDefaultInvitationCode() {
        return !StringUtils.isEmpty(defaultInvitationCode) && !"null".equals(defaultInvitationCode);
    }

    public boolean isVr() {
        return isVr;
    }

    public String getDefaultInvitationCode() {
        return defaultInvitationCode;
    }

    public boolean isForceBindPhone() {
        return isForceBindPhone;
    }

    public boolean isHideInvitationCodeView() {
        return isHideInvitationCodeView;
    }

    public int getT9Type() {
        return T9Type;
    }

    public boolean isAreaCodeByDialog() {
        return areaCodeByDialog;
    }

    public boolean isHappyHome() {
        return isHappyHome;
    }

    public boolean isChangeStatusBar() {
        return mIsChangeStatusBar;
    }

    public int getTypeSplash() {
        return typeSplash;
    }

    public boolean isHaveStartReceiver() {
        return isHaveStartReceiver;
    }

    public boolean isGarteraSdk() {
        return isGarteraSdk;
    }

    public boolean isSearchByT9() {
        return searchByT9;
    }

    public boolean isUserSystemTypeface() {
        return isUserSystemTypeface;
    }

    public boolean isPackagePurchaseOfQR() {
        return isPackagePurchaseOfQR;
    }

    public boolean isLoginToHome() {
        return isLoginToHome;
    }

    public boolean isHaveLock() {
        return isHaveLock;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isHavePackage() {
        return isHavePackage;
    }

    public String getRegisterEmailExcludeAreas() {
        return registerEmailExcludeAreas;
    }

    public boolean isRegisterHaveEmail() {
        return isRegisterHaveEmail;
    }

    /**
     * True only when the splash type is `SPLASH_TYPE_18` (3).
     */
    public boolean isHave18Restricted(){
        return typeSplash == SPLASH_TYPE_18;
    }
    public void setRegisterHaveEmail(boolean registerHaveEmail) {
        isRegisterHaveEmail = registerHaveEmail;
    }

    public boolean isHaveBoot() {
        return isHaveBoot;
    }

    public int[] getTypeLogin() {
        return typeLogin;
    }

    public int[] getTypeRegister() {
        return typeRegister;
    }

    /**
     * False only when the array is exactly {`ACCOUNT_TYPE_NONE`}: {0} gives false, {0,1} gives
     * true, and an empty array also gives true. `typeRegister` must already be loaded by `init`.
     */
    public boolean isHaveRegister() {
        return typeRegister.length != 1 || typeRegister[0] != ACCOUNT_TYPE_NONE;
    }

    /**
     * Linear scan; any position counts, so {1,4} returns true.
     */
    public boolean isQrCodeRegister() {
        for (int type : typeRegister) {
            if (type == ACCOUNT_TYPE_QRCODE) return true;
        }
        return false;
    }

    /**
     * Checks for null first, so it returns false before `init`; {5} gives true, {5,1} gives false.
     */
    public boolean isOnlyAutoRegister() {
        return typeRegister != null && typeRegister.length == 1 && typeRegister[0] == ACCOUNT_TYPE_AUTO;
    }

    /**
     * True if auto registration appears anywhere, unlike `isOnlyAutoRegister` which needs it to be
     * the sole entry.
     */
    public boolean isAutoRegister() {
        for (int type : typeRegister) {
            if (type == ACCOUNT_TYPE_AUTO) return true;
        }
        return false;
    }

    /**
     * Same scan pattern, matching `ACCOUNT_TYPE_PHONE_NOCODE` (6).
     */
    public boolean isPhoneNoCodeRegister() {
        for (int type : typeRegister) {
            if (type == ACCOUNT_TYPE_PHONE_NOCODE) return true;
        }
        return false;
    }

    public int[] getTypeRetrieve() {
        return typeRetrieve;
    }

    /**
     * True for `ROM_TYPE_OLD` (1) or `ROM_TYPE_NEW` (2); 0 and any other value give false.
     */
    public boolean isRomLogin() {
        return ROM_TYPE_NEW == romLoginType || ROM_TYPE_OLD == romLoginType;
    }

    public int getRomLoginType() {
        return romLoginType;
    }

    public boolean isNewRom() {
        return ROM_TYPE_NEW == romLoginType;
    }

    public boolean isOldRom() {
        return ROM_TYPE_OLD == romLoginType;
    }

    public boolean isShowQrcodePay() {
        return isShowQrcodePay;
    }

    /**
     * Each current value, already loaded from resources, is passed as the fallback, so a key the
     * store does not hold keeps its resource value.
     */
    private void initSp(ConfigStore configStore) {
        romLoginType = configStore.getInt("Rom", romLoginType);
        typeLogin = getIntegerArray(configStore, typeLogin, "login");
        typeRegister = getIntegerArray(configStore, typeRegister, "register");
        typeRetrieve = getIntegerArray(configStore, typeRetrieve, "password");
        // 启动页
        typeSplash = configStore.getInt("splash", typeSplash);

        isLoginToHome = configStore.getBoolean("toHome", isLoginToHome);
    }

    // 读取逗号分隔的整数列表，未配置时返回原值
    private int[] getIntegerArray(ConfigStore configStore, int[] cache, String key) {
        // Example: "1,4" becomes {1,4}. Entries are not trimmed, so "1, 4" makes
        // `Integer.parseInt` throw `NumberFormatException`.
        String types = configStore.getString(key);
        int[] temp = null;
        if (!TextUtils.isEmpty(types)) {
            String[] typeString = types.split(",");
            int length = typeString.length;
            temp = new int[length];
            for (int i = 0; i < length; i++) temp[i] = Integer.parseInt(typeString[i]);
        }
        // An empty or missing string returns the `cache` array itself, not a copy.
        return null == temp ? cache : temp;
    }

    public boolean isShowLicense() {
        return isShowLicense;
    }

    public boolean isCanPassLicense() {
        return isCanPassLicense;
    }

    public boolean isShowPackagePrompt() {
        return isShowPackagePrompt;
    }

    /**
     * Serializes every field through `JsonUtil`; `init` uses this for its log line.
     */
    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
