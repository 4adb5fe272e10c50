package com.norbevex.commonadapter.library.model;

/**
 * 可同步属性的模型
 */
public interface SyncModel {

    /**
     * Sets the default values of the @Sync fields before they are first cached.
     */
    void initDefaults();
}
