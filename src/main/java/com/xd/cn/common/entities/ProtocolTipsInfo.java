/*
 * The texts for the ask-agree dialog, with title going in its title view and content in its body
 * view.
 */
package com.xd.cn.common.entities;

public class ProtocolTipsInfo {
    public String title;
    public String content;
    /**
     * The link line; each protocol's name in it becomes a link, and the 《…》 part is coloured.
     */
    public String linkTip;

    public ProtocolTipsInfo(String title, String content, String linkTip) {
        this.title = title;
        this.content = content;
        this.linkTip = linkTip;
    }
}
