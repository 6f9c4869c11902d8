package com.aldatia.qatool;

interface IEventAidlInterface {
    void logEvent(String packageName, String eventName, String value);
}
