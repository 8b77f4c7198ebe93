/*
 * Keeps the current user's identity, credentials, display values, AES key and iv, and package
 * lists in one lazily created process-wide instance. Fields are filled through setters,
 * saveAccount or setCredentials. reset blanks them, and logout also clears the stored account,
 * login data, HTTP token and core login state first. isLoggedIn needs a non-empty account and
 * serial number and the separate sessionReady flag. setEffectivePackages flags each package
 * effective and strips their keys from a per-account cache string. markPackageActive moves a
 * package from the expired list to the front of the effective one.
 */
package com.gartera.session;

import com.gartera.bean.response.bean.PackagesBean;
import com.gartera.bean.sdk.AccountBean;
import com.gartera.config.AppConfig;
import com.gartera.util.PPCoreUtil;
import com.gartera.util.store.LocalStore;
import com.gartera.util.store.LoginSession;
import com.gartera.util.storage.PackageKeys;
import com.zalnotix.base.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class UserSession {
    private static UserSession instance;
    private String serialNumber;    // 唯一标示
    private String account;       // 账号
    private String password;       // 密码
    private String areaCode;        //手机国际区号
    private String secondaryToken;
    private int accountType;       // 账号类型
    private int pageIndex = 0;
    private float scale;
    private List<Integer> selectedIds;
    private boolean tvMode;

    private List<PackagesBean> effectivePackages;
    private List<PackagesBean> expiredPackages;
    private String key;
    private String iv;
    private boolean sessionReady = false;

    private UserSession() {
    }

    /**
     * Synchronized, so two threads making the first call cannot create two instances.
     */
    public synchronized static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void saveAccount(AccountBean account) {
        // Going through the setter also passes the serial number to DeviceSerial.
        setSerialNumber(account.getSn());
        setAreaCode(account.getAreaCode());
        setAccount(account.getAccount());
        setPassword(account.getPassword());
        setAccountType(account.getType());
    }

    public void logout() {
        //置空账号、密码
        LocalStore.getInstance().putString("Account", "");

        new LoginSession().clear();

        HttpClient.getInstance().clearToken();
        setPassword("");
        PPCoreUtil.logout();
        //清空用户信息
        reset();
    }

    /**
     * Fields are set to empty strings rather than null. That is enough for isLoggedIn to return
     * false, since sessionReady, pageIndex and tvMode are not touched here.
     */
    public void reset() {
        serialNumber = "";
        account = "";
        password = "";
        areaCode = "";
        secondaryToken = "";
        accountType = 0;
        scale = 0;
        selectedIds = null;
        key = "";
        iv = "";
        // Also turns off the lock setting in AppConfig.
        AppConfig.getInstance().setOpenLock(false);

        // Each list is cleared before being dropped, so a caller still holding a list from a
        // getter sees it empty.
        if (effectivePackages != null) {
            effectivePackages.clear();
            effectivePackages = null;
        }
        if (expiredPackages != null) {
            expiredPackages.clear();
            expiredPackages = null;
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getSecondaryToken() {
        return secondaryToken;
    }

    public void setSecondaryToken(String secondaryToken) {
        this.secondaryToken = secondaryToken;
    }


    public void setTvMode(boolean tvMode) {
        this.tvMode = tvMode;
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        // Passed to DeviceSerial first, so both places hold the same serial number.
        com.lordara.base.device.DeviceSerial.setSerialNumber(serialNumber);
        this.serialNumber = serialNumber;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    // The balance is shown as the scale.
    public void setBalance(float balance) {
        setScale(balance);
    }

    public void setChannelList(List<Integer> channelList) {
        // Channel lists and selected ids share the one field, so each setter replaces what the
        // other stored.
        setSelectedIds(channelList);
    }

    // The AES key and iv of the user-info and token-check replies.
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public void setSessionReady(boolean ready) {
        sessionReady = ready;
    }

    public boolean isLoggedIn() { //判断是否处于登录状态
        // All three conditions must hold; account and serial number count only when neither null
        // nor empty.
        return this.account != null && !this.account.equals("")
                && this.serialNumber != null && !this.serialNumber.equals("")
                && sessionReady;
    }

    public boolean isLoginUrl(String url) {
        // Passes when url is one of these paths or a full URL that holds one.
        return url.contains("/v3/common/login") || url.contains("/v3/common/newRomLogin")
                || url.contains("/v3/common/sdkLogin") || url.contains("/v3/common/romLogin");
    }

    public List<PackagesBean> getEffectivePackages() {
        return effectivePackages;
    }

    public boolean hasEffectivePackages() {
        // False for both a null list and an empty list.
        return effectivePackages != null && effectivePackages.size() > 0;
    }

    public void setEffectivePackages(List<PackagesBean> packages) {
        // The caller's list is changed in place and stored by reference. Every bean in it is
        // flagged effective before the cache is updated.
        if (packages != null && packages.size() > 0) {
            for (int i = 0; i < packages.size(); i++) {
                packages.get(i).setEffective(true);
            }
        }
        this.effectivePackages = packages;
        saveEffectivePackages();
    }

    public List<PackagesBean> getExpiredPackages() {
        return expiredPackages;
    }

    public void setExpiredPackages(List<PackagesBean> expiredPackages) {
        this.expiredPackages = expiredPackages;
    }

    /**
     * Only the first entry with a matching id is removed from each list. Example: effective [A id
     * 3, B id 5], expired [C id 7], original has id 5, so B is removed and the list becomes
     * [original, A], and expired stays unchanged. When there is no effective list, a new one is
     * made through setEffectivePackages.
     */
    public void markPackageActive(PackagesBean original) {
        if (effectivePackages != null && effectivePackages.size() > 0) {
            for (int i = 0; i < effectivePackages.size(); i++) {
                if (original.getId() == effectivePackages.get(i).getId()) {
                    effectivePackages.remove(i);
                    break;
                }
            }
            original.setEffective(true);
            // Inserted at index 0, so the package activated last comes first.
            effectivePackages.add(0, original);
        } else {
            List<PackagesBean> eps = new ArrayList<>();
            eps.add(original);
            setEffectivePackages(eps);
        }
        if (expiredPackages != null && expiredPackages.size() > 0) {
            for (int i = 0; i < expiredPackages.size(); i++) {
                if (original.getId() == expiredPackages.get(i).getId()) {
                    expiredPackages.remove(i);
                    break;
                }
            }
        }
        saveEffectivePackages();
    }

    // Removes the keys of the effective packages from the stored per-account cache.
    private void saveEffectivePackages() {
        if (this.effectivePackages != null && this.effectivePackages.size() > 0) {
            LocalStore pp = LocalStore.getInstance();
            // The key uses the current account. If account is still null, concatenation gives
            // "account_null".
            String accountKey = "account_" + account;
            String cache = pp.getString(accountKey);

            for (PackagesBean packages1 : effectivePackages) {
                String key = PackageKeys.build(packages1.getId());

                // replace removes every occurrence of the key. Example: cache "k1k2k3" and key
                // "k2" give "k1k3", and the store is written after each removal.
                if (cache.contains(key)) {
                    cache = cache.replace(key, "");
                    pp.putString(accountKey, cache);
                }
            }
        }
    }

    /**
     * Unlike saveAccount, leaves the serial number and DeviceSerial unchanged.
     */
    public void setCredentials(String areaCode, String account, String password, int accountType) {
        setAreaCode(areaCode);
        setAccount(account);
        setPassword(password);
        setAccountType(accountType);
    }

    @Override
    public String toString() {
        // The password is shown as "***" when set and as null when absent, so it is never written
        // out.
        return "Session{" +
                ", sn='" + serialNumber + '\'' +
                ", account='" + account + '\'' +
                ", password='" + (password == null ? null : "***") + '\'' +
                ", areaCodeNum='" + areaCode + '\'' +
                ", accountType=" + accountType +
                '}';
    }
}
