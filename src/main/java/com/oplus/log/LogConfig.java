/*
 * Holds mutable logger settings with defaults already filled in: empty strings, level 1, mode 1, a
 * maxLength of 7, and a formatter whose header, body and footer are all empty. The listener and
 * value provider start as null until set. Each setter stores its value unchecked, and each getter
 * returns whatever was stored last.
 */
package com.oplus.log;

import com.oplus.log.listener.LogListener;

public class LogConfig {
    //配置项tag
    private String tag = "";
    /**
     * Default used until setMaxLength is called.
     */
    private int maxLength = 7;
    //日志等级
    private int level = 1;
    //日志配置模式
    private int mode = 1;
    //自定义格式化
    private Formatter formatter = new Formatter() {
        @Override
        public final String getHeader() {
            return "";
        }

        @Override
        public final String getBody() {
            return "";
        }

        @Override
        public final String getFooter() {
            return "";
        }
    };
    //事件监听器
    private LogListener listener;
    //文件的名字
    private String fileName = "";
    //文件名前缀
    private String prefix = "";
    //Label
    private String label = "";
    //Domain
    private String domain = "";
    //日志值获取接口
    private ValueProvider valueProvider;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Formatter getFormatter() {
        return this.formatter;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLevel() {
        return this.level;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTag() {
        return this.tag;
    }

    public LogListener getListener() {
        return this.listener;
    }

    public int getMode() {
        return this.mode;
    }

    public String getFileName() {
        return this.fileName;
    }

    public ValueProvider getValueProvider() {
        return this.valueProvider;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * This overload is the only way to set the value provider, despite its name; a bare null
     * argument is ambiguous between the two overloads and needs a cast.
     */
    public void setListener(ValueProvider valueProvider) {
        this.valueProvider = valueProvider;
    }

    /**
     * Replaces the event listener; the value provider is left unchanged.
     */
    public void setListener(LogListener listener) {
        this.listener = listener;
    }


    /**
     * Supplies the three text pieces a log entry can carry; the default instance returns empty
     * strings for all of them.
     */
    public static interface Formatter {
        public String getHeader();

        public String getBody();

        public String getFooter();
    }

    /**
     * Single-method hook that yields a string value on demand.
     */
    public static interface ValueProvider {
        public String getValue();
    }
}
