/*
 * Handles the reply of a URL fetch for one id and decides whether to add the given relayers to it
 * as peers through Rlp.addPeer. When sync is true the reply is read as a JSON list of RlpSync
 * entries and only qualifying ones are counted. Otherwise it is read as a list of any entries and
 * all are counted. A count under 5, or an empty reply, allows adding. Adding also needs more than
 * one relayer and the isAddRelay config flag. Status text goes to a Handler that only receives it.
 */
package com.gartera.h.relay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ipmacro.ppcore.Rlp;
import com.gartera.bean.ppcore.Relayer;
import com.gartera.bean.ppcore.RlpSync;
import com.gartera.config.AppConfig3;
import com.gartera.net.UrlFetcher;
import com.gartera.util.LogUtil;

import java.util.List;

public class RelayRegistrar implements UrlFetcher.Callback {
    private boolean sync;
    private MessageHandler handler;
    private String id;
    private List<Relayer> list;

    public RelayRegistrar(String id, List<Relayer> list, boolean sync) {
        this.id = id;
        this.list = list;
        this.sync = sync;
        // Created in the constructor, so the Handler uses the Looper of the constructing thread.
        handler = new MessageHandler();
    }


    @Override
    public void onResult(String content) {
        LogUtil.ignore("httpCallBack:" + id + "\t" + content);
        if (!TextUtils.isEmpty(content)) {
            if (sync) {
                parseSync(content);
            } else {
                parseRlpSession(content);
            }
        } else {
            // An empty reply is treated like a low count, so the relays are still added.
            handler.sendText("else");
            addRelays(true);
        }

    }

    private void parseRlpSession(String content) {
        List<Object> rlpSess = new Gson().fromJson(content, new TypeToken<List<Object>>() {
        }.getType());

        int rlpSessSize = 0;
        if (rlpSess != null) {
            rlpSessSize = rlpSess.size();
        }
        LogUtil.ignore("rlpSess  size:" + rlpSessSize);
        handler.sendText("rlpSess size:" + rlpSessSize);
        // Three sessions give true and the relays are added, while five or more give false and
        // nothing is added.
        addRelays(rlpSessSize < 5);
    }

    private void parseSync(String content) {
        int syncSize = 0;
        List<RlpSync> entries = new Gson().fromJson(content, new TypeToken<List<RlpSync>>() {
        }.getType());
        // Only entries whose p is longer than 6 characters, whose t is positive and whose d is not
        // 1 are counted. A null result counts as 0.
        if (entries != null) {
            for (RlpSync rlpSync : entries) {
                if (rlpSync.p.length() > 6 && rlpSync.t > 0 && rlpSync.d != 1) {
                    syncSize++;
                }
            }
        }
        LogUtil.ignore("sync  size:" + syncSize);
        addRelays(syncSize < 5);
    }

    private void addRelays(boolean isPass) {
        LogUtil.ignore("isAdd:" + isPass);
        // With isPass false nothing is added, even when the list qualifies.
        if (!isPass) {
            return;
        }
        // A list of exactly one relayer takes the same path as null and adds nothing.
        if (list != null && list.size() > 1) {
            LogUtil.ignore("list:" + list.size());
            if (!AppConfig3.getInstance().isAddRelay()) {
                LogUtil.ignore("config is return");
                return;
            }
            LogUtil.ignore("add:");
            for (Relayer relayer : list) {
                // Each relayer is added as a peer of this registrar's id.
                Rlp.addPeer(id, relayer.getPeerId(), relayer.getApp(), relayer.getIp(), relayer.getPort(), false);
            }
        } else {
            LogUtil.ignore("list is null");
        }
    }


    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String content = (String) msg.obj;
        }

        private void sendText(String content) {
            // Each text goes out as a new Message with what 0 and the text as obj.
            Message msg = new Message();
            msg.obj = content;
            sendMessage(msg);
        }
    }

}
