/*
 * Hidden debug screen for overriding app configuration values. It opens only when the launching
 * intent carries an extra, keyed by one string resource, whose value equals another string
 * resource; otherwise it closes at once. Each row shows a label, the current value from AppConfig4
 * or AppConfig3 as the input hint, and a note. Save writes only the rows that hold text to
 * ConfigStore, records an isChange flag and re-initialises AppConfig4. The other buttons restart
 * the app, clear the isChange flag, or switch logging through a receiver.
 */
package com.gartera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartera.config.AppConfig3;
import com.gartera.config.AppConfig4;
import com.gartera.util.store.ConfigStore;
import com.gartera.util.LogUtil;
import com.gartera.sdk.R;

import java.util.Arrays;

public class GarteraTestActivity extends Activity implements View.OnClickListener {

    /**
     * Becomes true when any row with text is saved, and later saves on this screen never set it
     * back to false, so isChange stays true once one value has been written.
     */
    private boolean configChanged = false;

    ConfigStore configStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String checkText = getResources().getString(R.string.debug_gartera_test_config_key);
        String configKey = getIntent().getStringExtra(checkText);
        String configValue = getResources().getString(R.string.debug_gartera_test_config_value);

        // A missing extra gives null, and equals(null) is false, so the screen finishes.
        if (!configValue.equals(configKey)) {
            finish();
            return;
        }

        configChanged = false;
        setContentView(R.layout.activity_gartera_test);
        findViewById(R.id.gartera_test_save).setOnClickListener(this);
        findViewById(R.id.gartera_test_reboot).setOnClickListener(this);
        findViewById(R.id.gartera_test_rest).setOnClickListener(this);
        findViewById(R.id.gartera_test_log).setOnClickListener(this);

        configStore = new ConfigStore();
        showHelpText();
        fillItems();
    }

    /**
     * Current values go into the hints, not the text, so the fields start empty and Save skips
     * every row the user leaves untouched.
     */
    private void fillItems() {
        AppConfig4 config = AppConfig4.getInstance();
        AppConfig3 oldConfig = AppConfig3.getInstance();
        setItem(R.id.gartera_test_rom, "是否为ROM版", config.getRomLoginType() + "",
                "0、不是ROM版，1、旧后台ROM版，2、新后台ROM版。" +
                        "\n" +
                        "如果为ROM，则登录、注册、找回密码的配置将失效");
        setItem(R.id.gartera_test_login, "登录*", Arrays.toString(config.getTypeLogin()), "1、手机，2、邮箱，3、其他，");
        setItem(R.id.gartera_test_register, "注册*", Arrays.toString(config.getTypeRegister()),
                "0、无注册功能，|1、手机，2、邮箱，| 5、自动注册（仅手机版有效）");
        setItem(R.id.gartera_test_password, "找回密码*", Arrays.toString(config.getTypeRetrieve()), "1手机，2邮箱，");
        setItem(R.id.gartera_test_splash, "加载页", config.getTypeSplash() + "",
                "0、gartera  1、由下而上icon动画  2、静态图片  3、成人界面  4、小型加载圈");
        setItem(R.id.gartera_test_to_home, "是否进入首页", config.isLoginToHome() + "", "1、true（进入首页），2、false（进入直播）");
        setItem(R.id.gartera_test_tv_small, "直播小屏播放", oldConfig.isSmallTv() + "",
                "1、true（小屏播放），2、false（全屏播放）");
        setItem(R.id.gartera_test_tv_video_view_play, "点播使用原生播放", oldConfig.getVodPlayType() + "",
                "0、P2P 播放  1、true（使用原生播放器），2、false（使用vc播放器）");
        setItem(R.id.gartera_test_vod_episode, "点播分集排序", oldConfig.getVodEpisodeOrder() + "",
                "0、升序，1、降序");
    }

    private void saveConfig() {
        saveIntItem(R.id.gartera_test_rom, "Rom");
        saveStringItem(R.id.gartera_test_login, "login");
        saveStringItem(R.id.gartera_test_register, "register");
        saveStringItem(R.id.gartera_test_password, "password");
        saveIntItem(R.id.gartera_test_splash, "splash");
        saveBooleanItem(R.id.gartera_test_to_home, "toHome");
        saveBooleanItem(R.id.gartera_test_tv_small, "isSmall");
        saveIntItem(R.id.gartera_test_tv_video_view_play, "isVideoView");
        saveIntItem(R.id.gartera_test_vod_episode, "vodEpisode");
        // Written after all the rows, so it reflects whether any row had text in this save or an
        // earlier one.
        configStore.putBoolean("isChange", configChanged);
        // Re-initialised only after every put, then fillItems refreshes the hints from AppConfig4
        // and AppConfig3.
        AppConfig4.getInstance().init(this);
        fillItems();
    }

    /**
     * Every item row uses the same child ids, so the label, edit box and note are looked up inside
     * the row layout given by itemLayoutId.
     */
    private void setItem(int itemLayoutId, String name, String defHint, String hintText) {
        ((TextView) findViewById(itemLayoutId).findViewById(R.id.gartera_test_item_name)).setText(name);
        EditText edit = findViewById(itemLayoutId).findViewById(R.id.gartera_test_item_edit);
        edit.setHint(defHint);
        // A field takes what it holds: digits, and commas between the values of an item marked * (see the help text).
        edit.setKeyListener(DigitsKeyListener.getInstance(name.endsWith("*") ? "0123456789," : "0123456789"));
        ((TextView) findViewById(itemLayoutId).findViewById(R.id.gartera_test_item_hint)).setText(hintText);
    }

    private void showHelpText() {
        // Lists the multi-choice rules and the current LogUtil flags. The flags are read once when
        // the screen opens and are not refreshed after the log button is pressed.
        StringBuffer buffer = new StringBuffer();
        buffer.append("注意：").append("\n").
                append("1、如果是能够多选的项目，每个值之间使用英文状态下的逗号隔开，有 * 标志的为可以多选").append("\n").
                append("2、如果后面备注出现以 | 隔开的选项，每个 | 隔开的选项不能同时选择").append("\n").
                append("\t\t").append("例如备注为： 1|2,3  不能同时选择 1,2 或 1,3 或 1,2,3 \n").
                append("\t\t\t\t\t\t").append("只能是选择 1 或 2 或 3 或 2,3").
                append("3、只需填写选项的数字以及分割用的逗号，如果不是多选，则不需要逗号").append("\n").
                append("4、当前log状态：").append(LogUtil.isLogSuppressed()).append("\t").
                append("false为显示，true为隐藏").append("\n").
                append("\t\t").append("isShow：").append(LogUtil.isForceLog()).append("\n").
                append("\t\t").append("isDebug：").append(LogUtil.isLogEnabled());
        ((TextView) findViewById(R.id.gartera_test_info)).setText(buffer);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gartera_test_save) {
            saveConfig();
        } else if (id == R.id.gartera_test_reboot) {
            // Restarts the app's own entry screen: the intent is limited to this package, and
            // CLEAR_TASK together with NEW_TASK starts it in a fresh task.
            Intent intent = new Intent("com.gartera.action.START_APP");
            intent.setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.gartera_test_rest) {
            // Clears only the flag; the values written by saveConfig are not removed here.
            configStore.putBoolean("isChange", false);
            AppConfig4.getInstance().init(this);
        } else if (id == R.id.gartera_test_log) {
            LogUtil.enableByReceiver(this,
                    getResources().getInteger(R.integer.gartera_log_receiver));
        }
    }

    private String readItemText(int itemLayoutId) {
        return String.valueOf(((EditText) findViewById(itemLayoutId).findViewById(R.id.gartera_test_item_edit)).getText());
    }

    /**
     * Blank rows are skipped. The key listener admits only digits in these rows, so parseInt gets
     * an unsigned number; for example, "2" stores 2.
     */
    private void saveIntItem(int itemLayoutId, String key) {
        String value = readItemText(itemLayoutId);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        configChanged = true;
        configStore.putInt(key, Integer.parseInt(value));
    }

    /**
     * Used for the * rows, which may hold comma-separated values such as "1,2"; the text is stored
     * as typed.
     */
    private void saveStringItem(int itemLayoutId, String key) {
        String value = readItemText(itemLayoutId);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        configChanged = true;
        configStore.putString(key, value);
    }

    private void saveBooleanItem(int itemLayoutId, String key) {
        String value = readItemText(itemLayoutId);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        configChanged = true;
        // Only 1 maps to true; any other number, such as the 2 in the row notes, stores false.
        int n = Integer.parseInt(value);
        if (n == 1) {
            configStore.putBoolean(key, true);
        } else {
            configStore.putBoolean(key, false);
        }
    }


}
