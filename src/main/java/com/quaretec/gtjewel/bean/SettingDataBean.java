/*
 * Wraps app setting values in a nested SubjectBean, stored as the subject of this BaseDataBean
 * subclass. The outer bean only holds the reference, so subject is null until set, and code
 * reading settings should check it before calling the nested getters.
 */
package com.quaretec.gtjewel.bean;

/**
 * An object of setting data.
 *
 */

public class SettingDataBean extends BaseDataBean {

    public SubjectBean subject;

    public SubjectBean getSubject() {
        return subject;
    }

    public void setSubject(SubjectBean subject) {
        this.subject = subject;
    }

    /**
     * Declared static so it can be created without an outer SettingDataBean instance. Its six app_
     * fields are plain strings with matching accessors and no checks, and because app_version is
     * text, comparing versions needs parsing by the caller.
     */
    public static class SubjectBean {
        public String app_android;
        public String app_help;
        public String app_ios;
        public String app_service;
        public String app_support;
        public String app_version;

        public String getApp_android() {
            return app_android;
        }

        public String getApp_help() {
            return app_help;
        }

        public String getApp_ios() {
            return app_ios;
        }

        public String getApp_service() {
            return app_service;
        }

        public String getApp_support() {
            return app_support;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_android(String app_android) {
            this.app_android = app_android;
        }

        public void setApp_help(String app_help) {
            this.app_help = app_help;
        }

        public void setApp_ios(String app_ios) {
            this.app_ios = app_ios;
        }

        public void setApp_service(String app_service) {
            this.app_service = app_service;
        }

        public void setApp_support(String app_support) {
            this.app_support = app_support;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }
    }
}
