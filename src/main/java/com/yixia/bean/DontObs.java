package com.yixia.bean;

/**
 * Marks a bean that is filled from JSON by field name: its fields keep their names, and it travels in
 * intents and bundles whole.
 */
public interface DontObs extends java.io.Serializable {
}
