package com.zalnotix.p2p;

import java.io.Serializable;

/**
 * P2P download parameters of an update (AppVInfo.p2p). No P2P way is built in: tasks given these
 * download over HTTP.
 */
public class P2PParams implements Serializable {
}
