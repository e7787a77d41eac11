/*
 * Holds two text fields with getters only and no setter or constructor, so both stay null until
 * something fills them.
 */
package cn.com.brivetor.yellowiptv.entity;

/**
 * 更新服务器的应答，"200" 表示有新版本，link 为下载地址
 */
public class UpgradeInfo {
    private String status;
    private String link;

    public String getStatus() {
        return status;
    }

    public String getLink() {
        return link;
    }
}
