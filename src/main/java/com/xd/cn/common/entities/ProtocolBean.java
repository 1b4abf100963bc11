/*
 * One protocol: its name is the key for its stored accepted version and the text its link span
 * covers, and link is the page opened for it.
 */
package com.xd.cn.common.entities;

public class ProtocolBean {
    public String name;
    public String version;
    public String link;

    public ProtocolBean(String name, String version, String link) {
        this.name = name;
        this.version = version;
        this.link = link;
    }
}
