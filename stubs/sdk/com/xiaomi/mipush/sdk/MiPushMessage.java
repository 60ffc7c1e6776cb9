// Stand-in for the Mi push SDK (com.xiaomi.mipush.sdk): a received push message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * This stub keeps only content, topic and alias, whereas the Mi push SDK's message also carries a
 * message id, title, description and extras.
 */
public class MiPushMessage implements Serializable {

    private String content;
    private String topic;
    private String alias;

    public MiPushMessage(String content, String topic, String alias) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }
}
